/*
 * Shows the pages of one stored document and handles what the user can do with them. Each resume
 * reloads the page list by documentId and picks the document record out of the full document list.
 * The action bar opens a more menu, a share dialog or a PDF preview. An edit mode turns the right
 * icon into select-all and shows a bottom bar for deleting pages. Share and preview pass the
 * document record to ModelHandle and keep progressBar over progressMask until the model calls
 * back. Adding or importing pages hands the current page list to the camera or local-image
 * screens, which read the document id from its first page.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.helper.ShareHelper;
import com.obmeren.superpro.model.BaseModel;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.ModelHandle;
import com.obmeren.superpro.model.QueryModel;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.widget.CustomActionBar;
import com.obmeren.superpro.ui.widget.CustomBottomBar;
import com.obmeren.superpro.ui.widget.DocumentMorePopupView;
import com.obmeren.superpro.ui.widget.ImageSelectionView;
import com.obmeren.superpro.ui.widget.ShareModeDialog;
import com.obmeren.superpro.ui.widget.SweepGradientCircleProgressBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.Observer;
import com.obmeren.superpro.utils.tools.AppUtils;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.io.File;
import java.util.List;

public class DocumentActivity extends BaseAppCompatActivity implements View.OnClickListener, CustomActionBar.OnIconClickListener, CustomBottomBar.OnBottomBarClickListener {
    private PopupWindow morePopup;//右上角啊的更多弹出框对象
    /**
     * Read from the "documentId" extra in onCreate, 0 when absent; both queries in onResume and
     * the whole-document delete use it.
     */
    private long documentId;//当前文档ID
    private String documentTitle;//当前文档标题
    private ImageSelectionView<ImageBean> imageList;//图片列表
    private CustomActionBar actionBar;//文档列表顶部控件
    private CustomBottomBar bottomBar;//编辑状态下的图片列表底部控件
    private ImageView addPicIcon;//添加一页照片
    /**
     * Stays null until the createQueryAll callback in onResume finds the record whose id equals
     * documentId; share and preview pass this record to ModelHandle.
     */
    private DocumentBean document;//文档列表当前文档信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        //Android 6.0及以上使用浅色状态栏
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        documentId = getIntent().getLongExtra("documentId", 0);
        // The intent title is only a first value: onResume replaces it on the action bar and the
        // list header with the stored title once the document query answers.
        documentTitle = getIntent().getStringExtra("documentTitle");
        //当前界面的图片列表展示
        imageList = (ImageSelectionView<ImageBean>) findViewById(R.id.image_list);
        //当前界面的列表头（文档标题）
        imageList.setDocumentTitle(documentTitle);
        actionBar = (CustomActionBar) findViewById(R.id.action_bar);
        //顶部左侧的返回键
        actionBar.setLeftIconVisible(true);
        actionBar.setLeftIconResource(R.drawable.back_white);
        //设置顶部右侧：更多键、预览文档
        actionBar.setRightIconResource(R.drawable.action_icon_more);
        actionBar.setRightThirdIconResource(R.drawable.action_icon_preview_pdf);
        actionBar.setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        actionBar.setTitle(documentTitle);
        //显示“分享”、“预览文档”
        actionBar.setRightSecondIconVisible(true);
        actionBar.setRightThirdIConVisible(true);
        actionBar.setIconClickListener(this);
        bottomBar = (CustomBottomBar) findViewById(R.id.bottom_bar);
        // The left button is hidden and onLeftBtnClick is empty, so the right button (delete) is
        // the bottom bar's only action.
        bottomBar.setClickListener(this);
        bottomBar.setLeftBtnVisible(false);
        addPicIcon = (ImageView) findViewById(R.id.add_pic_icon);
        addPicIcon.setOnClickListener(this);

        // Share and preview set both views VISIBLE while a model runs and GONE in its result
        // callback.
        progressBar = (SweepGradientCircleProgressBar) findViewById(R.id.progress);
        progressMask = (RelativeLayout) findViewById(R.id.progress_mask);
        // The mask gets a click listener so it takes taps while work runs; onClick has no case for
        // its id, so those taps do nothing.
        progressMask.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        StatisticsHelper.getInstance().uploadBehavior("f000_ss_doc_show");
        super.onResume();
        // Marks the screen as in the foreground so a share dialog prepared in the background may
        // be shown; onPause clears it again.
        resumed = true;
        //查找存在于当前文档ID下图片列表信息，并设置到imageList中显示
        QueryModel.createQueryByDocument(documentId).addObserver(new Observer<List<ImageBean>, Integer, List<DocumentBean>>() {
            @Override
            public void onSuccess(List<ImageBean> result) {
                // A document with no pages ends the screen; the empty list is still handed to
                // imageList before the finish takes effect.
                if (result.size() <= 0) {
                    finish();
                }
                imageList.setDataList(result);//设置单页数据信息
            }

            @Override
            public void onCancel(List<DocumentBean> result) {

            }

            @Override
            public void onFailure(Integer result) {

            }
        }).start();

        //查找当前文档的信息设置到actionBar中
        QueryModel.createQueryAll().addObserver(new Observer<List<ImageBean>, Integer, List<DocumentBean>>() {
            @Override
            public void onSuccess(List<ImageBean> result) {

            }

            @Override
            public void onCancel(List<DocumentBean> result) {
                // Scans every document for the one with documentId; if none matches, document
                // keeps its previous value and the titles stay unchanged.
                for (DocumentBean performBean : result) {
                    if (performBean.id == documentId) {
                        document = performBean;
                        actionBar.setTitle(performBean.title);//设置列表的标题
                        imageList.setDocumentTitle(performBean.title);//设置列表头的标题
                    }
                }
            }

            @Override
            public void onFailure(Integer result) {

            }
        }).start();
    }


    /**
     * The two extras must use the same keys onCreate reads, and id should be a stored document id
     * since both queries in onResume depend on it.
     */
    public static void start(Context context, long id, String title) {
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.putExtra("documentId", id);
        intent.putExtra("documentTitle", title);
        context.startActivity(intent);
    }

    /**
     * 单击右侧（更多键）的出现一个更多的按钮框
     */
    @Override
    public void onRightIconClick() {
        // In edit mode the right icon acts as a select-all toggle (enterEditMode swaps its
        // drawable to check_all); outside edit mode it opens the more popup.
        if (imageList.isSingleMode()) {
            if (imageList.isAllSelected()) {
                imageList.clearSelection();
            } else {
                //上报用户行为 选中所有的图片页
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_docedit_all");
                imageList.selectAll();
            }
        } else {
            showMorePopup(DocumentActivity.this);
        }
    }

    /**
     * 点击编辑（单独编辑每个图片页）
     */
    protected void enterEditMode() {
        // Edit mode hides the add button and the share and preview icons and shows the bottom bar;
        // onBackPressed undoes exactly these steps.
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_edit");
        imageList.setSingleMode();
        addPicIcon.setVisibility(View.GONE);
        actionBar.setRightIconResource(R.drawable.check_all);
        actionBar.setRightSecondIconVisible(false);
        actionBar.setRightThirdIConVisible(false);
        bottomBar.setVisibility(View.VISIBLE);
    }


    /**
     * Shown over progressMask while share or preview generates files.
     */
    private SweepGradientCircleProgressBar progressBar;
    /**
     * Written when a share choice is confirmed and read later by the async result callbacks to
     * build the statistics label, e.g. jpg with the medium size gives "jpg_medium".
     */
    private String resolution,//分享文档的图片分辨率 （指向图片的压缩程度）
            fileType,//分享文档的文件类型   jpg或pdf
            sizeName;//分享文档的要上传数据的分辨率 名字
    private RelativeLayout progressMask;
    /**
     * True between onResume and onPause; checked before showing the share dialog when generation
     * finishes.
     */
    private boolean resumed;

    /**
     * 单击分享，首先弹出dialog展示选择的文件是图片（JPG和图片大小规格和文档大小）还是PDF（PDF和图片大小规格和文档大小）
     */
    @Override
    public void onRightSecondClick() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_share");
        // The mask goes up before any work so taps are blocked while high-resolution pages are
        // generated to measure the share size.
        progressMask.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        final ShareModeDialog dialog = new ShareModeDialog(this);
        final Window window = dialog.getWindow();
        //以原始方式生成图片
        ModelHandle.startImageModel(document, "high_resolution", new BaseModel.OnModelHandleListener() {
            @Override
            public void onResult(Object... objects) {
                progressBar.setVisibility(View.GONE);
                progressMask.setVisibility(View.GONE);
                // Each result object is a file path, and the sizes add up in whatever unit
                // FileUtil.getFileSize returns, e.g. pages of 400, 350 and 250 give 1000 shown in
                // the dialog.
                String[] dataPaths = new String[objects.length];
                long fileSize = 0L;
                //累计图片文件的大小
                for (int i = 0; i < objects.length; i++) {
                    dataPaths[i] = (String) objects[i];
                    fileSize += FileUtil.getFileSize(dataPaths[i]);
                }
                //设置选择面板的展示文件大小
                dialog.setFileSize(fileSize);
                //选择框的类型完全选中之后的处理
                dialog.setCallBack(new ShareModeDialog.ShareModeCallBack() {
                    @Override
                    public void onShareConfirmed(int mode, int size) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressMask.setVisibility(View.VISIBLE);
                        //处理对应分辨率
                        if (size == R.id.image_size_big) {
                            resolution = "high_resolution";
                            sizeName = "original";
                        } else if (size == R.id.image_size_medium) {
                            resolution = "middle_resolution";
                            sizeName = "medium";
                        } else if (size == R.id.image_size_small) {
                            resolution = "low_resolution";
                            sizeName = "small";
                        }
                        //生成对应的文档保存的分辨率图片的路径路径
                        if (mode == R.id.type_jpg) {
                            fileType = "jpg";
                            ModelHandle.startImageModel(document, resolution, new BaseModel.OnModelHandleListener() {
                                @Override
                                public void onResult(Object... objects) {
                                    //上报用户使用分享行为
                                    StatisticsHelper.getInstance().uploadBehavior("a000_ss_doc_sharecomplete", fileType + "_" + sizeName);
                                    progressBar.setVisibility(View.GONE);
                                    progressMask.setVisibility(View.GONE);
                                    String[] shareImagePaths = new String[objects.length];
                                    for (int i = 0; i < objects.length; i++) {
                                        shareImagePaths[i] = (String) objects[i];
                                    }
                                    //分享图片
                                    ShareHelper.shareImages(DocumentActivity.this, shareImagePaths);
                                }

                                @Override
                                public void onMessage(String s) {

                                }
                            });
                            //PDF模式的转换操作
                        } else if (mode == R.id.type_pdf) {
                            fileType = "pdf";
                            ModelHandle.startPdfModel(document, resolution, false, new BaseModel.OnModelHandleListener() {
                                @Override
                                public void onResult(Object... objects) {
                                    //上报用户使用分享行为
                                    StatisticsHelper.getInstance().uploadBehavior("a000_ss_doc_sharecomplete", fileType + "_" + sizeName);
                                    progressBar.setVisibility(View.GONE);
                                    progressMask.setVisibility(View.GONE);
                                    // The shared path is rebuilt from LockerEnv.Path.pdfPath and
                                    // document.title rather than read from the callback objects.
                                    String path = LockerEnv.Path.pdfPath + document.title + ".pdf";
                                    //分享PDF文件
                                    ShareHelper.shareFile(DocumentActivity.this, path);
                                }

                                @Override
                                public void onMessage(String s) {
                                }
                            });
                        }
                    }
                });

                // If the screen was paused before generation finished, resumed is false and the
                // dialog is not shown, though the progress views are already hidden.
                window.setWindowAnimations(R.style.dialogStyle);
                if (resumed) {
                    dialog.show();
                }
            }

            @Override
            public void onMessage(String s) {

            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * 点击文档预览使用的处理
     */
    @Override
    public void onRightThirdClick() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_preview");
        progressBar.setVisibility(View.VISIBLE);
        progressMask.setVisibility(View.VISIBLE);
        // Preview renders at high_resolution with the third argument true, and the viewer opens
        // the file under LockerEnv.Path.previewPath named after document.title, not the pdfPath
        // used for sharing.
        ModelHandle.startPdfModel(document, "high_resolution", true, new BaseModel.OnModelHandleListener() {
            @Override
            public void onResult(Object... objects) {
                progressBar.setVisibility(View.GONE);
                progressMask.setVisibility(View.GONE);
                //调用外部的PDF阅读器打开文档
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(LockerEnv.Path.previewPath, document.title + ".pdf")), "application/pdf");
                // When AppUtils.resolveActivity returns null the viewer is not started and a
                // no_reader toast appears instead.
                if (AppUtils.resolveActivity(DocumentActivity.this, intent) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(DocumentActivity.this, getString(R.string.no_reader), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMessage(String s) {

            }
        });
    }

    @Override
    public void onBackClick() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_back");
        // The back icon always closes the screen, even in edit mode, unlike the system back key.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key in edit mode only leaves edit mode and restores what enterEditMode
        // hid; outside edit mode it closes the screen as usual.
        if (imageList.isSingleMode()) {
            imageList.setNormalMode();
            addPicIcon.setVisibility(View.VISIBLE);
            actionBar.setRightIconResource(R.drawable.action_icon_more);
            actionBar.setRightSecondIconVisible(true);
            actionBar.setRightThirdIConVisible(true);
            bottomBar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onLeftBtnClick() {

    }

    @Override
    public void onRightFourthClick() {

    }

    /**
     * 删除选中的图片页
     */
    @Override
    public void onRightBtnClick() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_docedit_delete");
        if (imageList.getSelectedList().size() == 0) {
            Toast.makeText(DocumentActivity.this, R.string.select_at_least_one_file, Toast.LENGTH_SHORT).show();
        } else {
            //删除图片信息
            HandleDocumentModel.createDeleteImages(imageList.getSelectedList()).
                    addObserver(new Observer<Object, Object, Object>() {
                        @Override
                        public void onSuccess(Object result) {

                        }

                        // Completion of the delete is reported through onCancel; only then are the
                        // pages dropped from the in-memory list.
                        @Override
                        public void onCancel(Object result) {
                            // Holding the list's monitor keeps removal, bitmap eviction and the
                            // adapter refresh together against any other code that synchronizes on
                            // the same list.
                            synchronized (imageList.getDataList()) {
                                imageList.getDataList().removeAll(imageList.getSelectedList());
                                //清空内存里面图片信息
                                for (ImageBean imageBean : imageList.getSelectedList()) {
                                    imageBean.evictThumbnail();
                                    imageBean.evictDataBitmap();
                                    imageBean.evictRawBitmap();
                                }
                                imageList.resetSelection();
                                imageList.getAdapter().notifyDataSetChanged();

                                //如果图片全部删除的话就要执行该方法
                                if (imageList.getDataList().size() == 0) {
                                    //删除该路径上对应的图片文件和删除数据库里面的文档信息
                                    HandleDocumentModel.createDeleteDocument(documentId).addObserver(new Observer<Object, Object, Object>() {
                                        @Override
                                        public void onSuccess(Object result) {

                                        }

                                        @Override
                                        public void onCancel(Object result) {
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Object result) {

                                        }
                                    }).start();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Object result) {

                        }
                    }).start();
        }

    }

    /**
     * 点击添加图片进入拍照界面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic_icon:
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_scan");
                // The camera screen's start reads the document id from the first page, so this
                // needs a non-empty page list.
                DocumentCameraActivity.start(imageList.getDataList(), imageList.getDocumentTitle());
                break;
        }
    }

    /**
     * 点击右上角的按钮的更多出现的列表操作
     */
    private void showMorePopup(Context context) {
        // location[1] is the action bar's screen y, so the popup opens over the action bar at its
        // top-right corner.
        int[] location = new int[2];
        actionBar.getLocationOnScreen(location);
        final DocumentMorePopupView view = (DocumentMorePopupView) LayoutInflater.from(this).inflate(R.layout.document_more_popup_layout, null);
        view.setItemClickListener(new DocumentMorePopupView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 1 imports local images and 2 enters edit mode; any other position does
                // nothing and leaves the popup open.
                switch (position) {
                    //导入
                    case 1:
                        DocumentLocalImageActivity.start(imageList.getDataList(), imageList.getDocumentTitle());
                        StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_import");
                        morePopup.dismiss();
                        break;
                    //编辑
                    case 2:
                        enterEditMode();
                        morePopup.dismiss();
                        break;
                }
            }
        });
        // A new focusable popup is built on each call and replaces morePopup, which the item
        // handler dismisses.
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        //对popup放入到上面布局的右边
        morePopup.showAtLocation(actionBar, Gravity.TOP | Gravity.RIGHT, 0, location[1]);
    }
}
