/*
 * Base screen for reviewing captured pages before they are saved as a document: a ViewPager shows
 * the pages, and toolbar and button-row actions rotate, crop, filter or delete the current page.
 * Subclasses supply the data and the outcome through the abstract hooks, which onCreate calls in a
 * fixed order: initData runs before the layout exists, then the pager and adapter are built from
 * createItemList and createAdapter. Crop and filter results come back from other screens as local
 * broadcasts and are applied to the current page. Saving crops and rotates every cropped page on a
 * thread pool. The main-thread Handler then polls until the pool ends and calls onSaveComplete.
 */
package com.obmeren.superpro.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.CustomToolBar;
import com.obmeren.superpro.ui.widget.PhotoEditButtonView;
import com.obmeren.superpro.ui.widget.PhotoEditPagerIndicator;
import com.obmeren.superpro.ui.widget.PhotoEditViewPagerItem;
import com.obmeren.superpro.ui.widget.ZoomImageView;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.Observer;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.ClickManager;
import com.obmeren.superpro.utils.tools.DrawUtils;
import com.obmeren.superpro.utils.tools.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * 图片后期编辑界面
 */
abstract class PhotoEditActivity extends BaseAppCompatActivity implements View.OnClickListener,
        PhotoEditButtonView.PhotoEditItemClickListener {

    /**
     * Read-only until enterEditMode enables the cursor and normal touch handling.
     */
    protected EditText titleEditText;
    protected ViewPager photoPager;
    protected PhotoEditAdapter photoAdapter;
    /**
     * Subclasses set initialPosition in initData; setupAdapter uses it as the first page shown.
     */
    protected boolean isBurstMode = false;
    protected int initialPosition;

    private CustomToolBar toolBar;
    /**
     * Set when saveAllImages starts; saveDocument measures the save time from it.
     */
    private long startTime;
    /**
     * Polling period, in milliseconds, for checking whether the save pool has finished.
     */
    private int checkIntervalMillis = 100;
    /**
     * Created with the activity on the main thread, so posted polling runs there and
     * onSaveComplete may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Called first in onCreate, before setContentView, so it must not look up views.
     */
    abstract void initData();

    abstract PhotoEditAdapter createAdapter(ArrayList<ImageItemBean> items);

    abstract ArrayList<ImageItemBean> createItemList();

    /**
     * Called with the page about to be deleted, before it is removed from the adapter.
     */
    abstract void processItem(ImageItemBean item);

    /**
     * Called on the main thread once every crop/rotate task from saveAllImages has ended.
     */
    abstract void onSaveComplete();

    /**
     * Called after the final page is removed, just before finish().
     */
    abstract void onLastItemDeleted();

    /**
     * Order matters: the toolbar and pager must exist before setupAdapter, and initData must have
     * set initialPosition before the adapter is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_photo_edit);
        initToolBar();
        initPhotoDisplay();
        setupAdapter();
        registerEditReceiver();
    }

    protected void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.tool_bar);
        titleEditText = toolBar.getTitleView();
        titleEditText.setCursorVisible(false);
        // Consuming every touch keeps the title from getting focus or the keyboard until edit mode
        // removes this listener.
        titleEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initPhotoDisplay() {
        // 初始化ViewPager
        photoPager = (ViewPager) findViewById(R.id.photo_display);
        // 24 dp gap between adjacent pages, converted to pixels.
        photoPager.setPageMargin(DrawUtils.dip2px(this, 24.0F));

        toolBar.findViewById(R.id.action_back).setOnClickListener(this);
        toolBar.findViewById(R.id.action_edit).setOnClickListener(this);
        toolBar.findViewById(R.id.action_save).setOnClickListener(this);
        toolBar.findViewById(R.id.action_confirm).setOnClickListener(this);
        ((PhotoEditButtonView) findViewById(R.id.photo_edit_button)).setItemClickListener(this);
    }

    /**
     * 创建Adapter
     */
    protected void setupAdapter() {
        photoAdapter = createAdapter(createItemList());
        photoPager.setAdapter(photoAdapter);
        // 设置当前页
        photoPager.setCurrentItem(initialPosition);
        ((PhotoEditPagerIndicator) findViewById(R.id.photo_indicator)).setViewPager(photoPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_back");
                onBackPressed();
                break;
            case R.id.action_edit:
                // here title is changing
                enterEditMode();
                break;
            // save
            case R.id.action_confirm:
                saveAllImages();
                break;

            default:
                break;
        }
    }


    @Override
    public void onTailorClick() {
        // Does nothing when no pages remain, since there is no current item to crop.
        if (photoAdapter.getItems().size() > 0) {
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_clip");
            PhotoTailorActivity.startWithItem(this, photoAdapter.getItem(photoPager.getCurrentItem()));
        }
    }

    @Override
    public void onPaletteClick() {
        // Only records the click; it opens nothing.
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_toning");
    }

    @Override
    public void onRotateClick() {
        // 限制点击频率
        if (ClickManager.getInstance().isClickAllowed()) {
            float scale = rotateCurrentPhoto(90);

            // The adapter records the extra 90 degrees and the display scale for the current page;
            // the degrees later drive the rotation in saveAllImages.
            photoAdapter.updateAdjustment(photoPager.getCurrentItem(), 90, scale);

            StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_rotate");
        }
    }

    @Override
    public void onDeleteClick() {
        confirmDeleteCurrent();
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_delete");
    }

    /**
     * Pages are tagged with their position, so the current page view is found by the current
     * index; it returns null if that view is not attached.
     */
    private ZoomImageView getCurrentZoomImageView() {
        ZoomImageView imageView = null;
        if (photoPager != null) {
            PhotoEditViewPagerItem pagerItem = (PhotoEditViewPagerItem) photoPager.findViewWithTag(photoPager.getCurrentItem());
            if (pagerItem != null) {
                imageView = (ZoomImageView) pagerItem.getImageView();
            }
        }
        return imageView;
    }

    /**
     * 旋转当前图片
     */
    private float rotateCurrentPhoto(float delta) {
        ZoomImageView imageView = getCurrentZoomImageView();
        float scale = 1.0f;
        if (imageView != null) {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                float toDegrees = imageView.getDegrees();
                toDegrees = toDegrees + delta;
                //获取展示画框
                Rect showFrame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(showFrame);

                //总的可展示的范围
                float contentWidth = imageView.getWidth();
                float contentHeight = imageView.getHeight();


                //图片源头的范围
                int intrinsicWidth = d.getIntrinsicWidth();
                int intrinsicHeight = d.getIntrinsicHeight();

                //基准缩放比例
                float stepInitScale = imageView.minZoom;
                //比内容大
                if (intrinsicWidth > contentWidth && intrinsicHeight > contentHeight) {
                    // Width and height are swapped against the view, because the image is being
                    // turned a quarter turn.
                    float scaleHeight = contentHeight * 1f / intrinsicWidth;
                    float scaleWidth = contentWidth * 1f / intrinsicHeight;

                    float min = Math.min(scaleHeight, scaleWidth);

                    scale = min / stepInitScale;

                }
                //高度超出,宽度未超出
                if (intrinsicHeight > contentHeight && intrinsicWidth <= contentWidth) {
                    float bigScale = contentWidth * 1f / intrinsicHeight;
                    scale = bigScale / stepInitScale;
                }

                //宽度超出,高度未超出
                if (intrinsicWidth > contentWidth && intrinsicHeight <= contentHeight) {
                    // Takes the tighter of the two swapped fits and the clamp below keeps it at
                    // most 1 before dividing by minZoom.
                    float bigScale = contentWidth * 1f / intrinsicHeight;
                    float smallScale = contentHeight * 1f / intrinsicWidth;

                    float min = Math.min(bigScale, smallScale);
                    min = Math.min(min, 1f); //取较小值,且不超过1
                    scale = min / stepInitScale;
                }

                //比展示区小
                if (intrinsicWidth <= contentWidth && intrinsicHeight <= contentHeight) {
                    scale = 1f;
                }


                AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                };

                // Upright or upside-down orientations use the unrotated fit, so the scale is
                // forced back to 1; the animation lasts 300 ms either way.
                if (toDegrees % 180 == 0) { // 表示是180整数
                    scale = 1f;
                    imageView.animateRotateAndScale(toDegrees, scale, 300, listenerAdapter);
                } else {
                    imageView.animateRotateAndScale(toDegrees, scale, 300, listenerAdapter);
                }
            }
        }
        return scale;
    }

    /**
     * Returns true at once when one page or fewer is left and the confirmation dialog is shown;
     * the deletion itself happens later, on the positive button.
     */
    protected boolean confirmDeleteLastPage() {
        boolean isLastPage = false;
        if (photoAdapter.getItems().size() <= 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PhotoEditActivity.this);
            builder.setTitle(R.string.document_delete_last_item_tips);
            builder.setPositiveButton(R.string.photo_edit_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_deletesure");
                    dialog.dismiss();
                    // The item is taken before removeCurrentPage so processItem gets the page that
                    // is being deleted.
                    ImageItemBean item = photoAdapter.getItem(photoPager.getCurrentItem());
                    processItem(item);
                    removeCurrentPage();
                    onLastItemDeleted();
                    finish();

                }
            });
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_deletecancel");
                    dialog.dismiss();
                }
            });
            builder.create().show();
            isLastPage = true;
        }
        return isLastPage;
    }

    /**
     * 删除当前图片
     */
    private void confirmDeleteCurrent() {
        if (!confirmDeleteLastPage()) {
            showDeleteItemDialog();

        }
    }

    /**
     * Deletes the current page without closing the screen, since other pages remain.
     */
    private void showDeleteItemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.document_delete_item_tips);

        builder.setPositiveButton(R.string.photo_edit_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_deletesure");
                dialog.dismiss();
                ImageItemBean item = photoAdapter.getItem(photoPager.getCurrentItem());
                processItem(item);
                removeCurrentPage();
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_deletecancel");
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 删除当前页并刷新
     */
    protected void removeCurrentPage() {
        photoAdapter.removeItem(photoPager.getCurrentItem());
        refreshIndicator();
    }

    /**
     * 刷新指示器
     */
    private void refreshIndicator() {
        ((PhotoEditPagerIndicator) findViewById(R.id.photo_indicator)).setViewPager(photoPager);
    }


    /**
     * 点击右边铅笔，可修改文档名称
     */
    private void enterEditMode() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_modify");
        titleEditText.setCursorVisible(true);
        titleEditText.requestFocus();
        titleEditText.setSelection(titleEditText.length());
        titleEditText.setOnTouchListener(null);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 保存文档
     */
    protected void saveDocument(DataBean dataBean) {
        HandleDocumentModel.createSaveDocument(dataBean).addObserver(new Observer<Object, Object, Object>() {
            @Override
            public void onFailure(Object error) {
            }

            @Override
            public void onCancel(Object msg) {
                CameraActivity.sendCloseBroadcast();
                LocalImageDataHelper.getInstance().clearAll();
                long endTime = System.currentTimeMillis();
                LogUtils.log("保存文档耗时= " + (endTime - startTime));
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_savesucces", "" + (endTime - startTime) / 1000);
                finish();
            }

            @Override
            public void onSuccess(Object msg) {
            }
        }).start();
    }

    /**
     * 通过比较图片名称和路径来查看图片是否处于编辑列表中
     *
     * @param items 被编辑图片列表
     * @param image 图片
     * @return 是否处于编辑列表中
     */
    protected boolean containsItem(ArrayList<ImageItemBean> items, ImageBean image) {
        boolean isInList = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(image.rawPath) && items.get(i).path.equals(image.dataPath)) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    /**
     * 裁剪、旋转所有已裁剪过的图片并保存，全部完成后回调onSaveComplete
     */
    protected void saveAllImages() {
        startTime = System.currentTimeMillis();
        final ArrayList<ImageItemBean> editItemList = photoAdapter.getItems();
        final ExecutorService service = Executors.newCachedThreadPool();
        for (final ImageItemBean item : editItemList) {
            // 如果有裁剪
            if (item.cropped) {
                service.submit(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap originBitmap;
                        // Normalises the accumulated rotation, so 450 becomes 90 and 360 becomes
                        // 0, which skips the rotation.
                        int degree = item.degrees % 360;
                        // Source order: the camera cache by name, then the file at name, then the
                        // file or cache entry at path.
                        originBitmap = CameraDataHelper.getInstance().loadBitmap(item.name);

                        // 从本地文件加载
                        if (originBitmap == null) {
                            originBitmap = BitmapFactory.decodeFile(item.name);
                        }

                        // 加载data路径的文件
                        if (originBitmap == null) {
                            originBitmap = BitmapFactory.decodeFile(item.path);
                            if (originBitmap == null) {
                                originBitmap = CameraDataHelper.getInstance().loadBitmap(item.path);
                            }
                            // 根据边角裁剪原始图片
                            if (originBitmap != null && item.points != null) {
                                // Corner cropping is applied only when falling back to the data
                                // path; a bitmap found by name is used as is.
                                originBitmap = SmartCropper.crop(originBitmap, item.points);
                            }
                        }
                        Bitmap resultBitmap = originBitmap;
                        // 判断是否有旋转过
                        if (degree != 0) {
                            resultBitmap = BitmapUtils.rotateBitmap(originBitmap, degree);
                        }

                        // 移除缓存
                        ImageLoaderManager.getInstance().removeBitmap(item.name);

                        // 保存处理好的图片
                        CameraDataHelper.getInstance().saveBitmap(item.name, resultBitmap);

                    }
                });
            }
        }
        // shutdown accepts no new tasks but lets submitted ones finish, which is what isTerminated
        // waits for below.
        service.shutdown();
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_edit_save", "" + editItemList.size());
        // Polls every checkIntervalMillis on the main thread; with no cropped pages the pool ends
        // at once and onSaveComplete runs on the first check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!service.isTerminated()) {
                    handler.postDelayed(this, checkIntervalMillis);
                } else {
                    onSaveComplete();
                }
            }
        });
    }

    /**
     * Applies crop or filter results to the page that is current when the broadcast arrives,
     * looked up by its position tag.
     */
    private BroadcastReceiver editReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int position = photoPager.getCurrentItem();
            PhotoEditViewPagerItem editItem = (PhotoEditViewPagerItem) photoPager.findViewWithTag(position);
            ImageView imageView = editItem.getImageView();
            switch (intent.getAction()) {
                // 调整过边角
                case "action_tailor_photo_update":
                    Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra("intent_extra_data_tailor_point");
                    // System.arraycopy checks each element's type, so the Parcelable array is
                    // copied into a Point array for the adapter.
                    Point[] points = new Point[parcelableArrayExtra.length];
                    System.arraycopy(parcelableArrayExtra, 0, points, 0, parcelableArrayExtra.length);
                    PhotoEditAdapter adapter = (PhotoEditAdapter) photoPager.getAdapter();
                    adapter.applyCorners(imageView, position, points);
                    break;
                case "action_palette_photo_update":
                    // The extra is an ordinal into FilterType.values(), defaulting to the first
                    // type.
                    ImageFilterTools.FilterType filterType = ImageFilterTools.FilterType.values()[intent.getIntExtra("intent_extra_data_filter_type", 0)];
                    boolean isReload = intent.getBooleanExtra("intent_extra_data_filter_reload_bitmap", false);

                    PhotoEditAdapter adapter2 = (PhotoEditAdapter) photoPager.getAdapter();
                    adapter2.applyFilter(imageView, position, filterType, isReload);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Static and based on the application context, so another screen can send corner points to
     * this editor without holding a reference to it.
     */
    public static void sendTailorUpdateBroadcast(Point[] points) {
        // 发送裁剪广播
        Intent broadcast = new Intent();
        broadcast.setAction("action_tailor_photo_update");
        broadcast.putExtra("intent_extra_data_tailor_point", points);
        LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).sendBroadcast(broadcast);
    }

    /**
     * filterTypeIndex must be a FilterType ordinal; the receiver indexes values() with it.
     */
    public static void sendFilterUpdateBroadcast(int filterTypeIndex, boolean isReload) {
        //发送调色广播
        Intent broadcast = new Intent();
        broadcast.setAction("action_palette_photo_update");
        broadcast.putExtra("intent_extra_data_filter_type", filterTypeIndex);
        broadcast.putExtra("intent_extra_data_filter_reload_bitmap", isReload);
        LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).sendBroadcast(broadcast);
    }

    /**
     * Paired with the unregister call in onDestroy.
     */
    private void registerEditReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_tailor_photo_update");
        filter.addAction("action_palette_photo_update");

        // In-app only, so other apps' broadcasts never reach the editor.
        LocalBroadcastManager.getInstance(this).registerReceiver(editReceiver, filter);
    }

    /**
     * Always returns true. Save starts saveAllImages, leaving the finish to onSaveComplete, while
     * the negative button discards the local image data and closes the screen.
     */
    protected boolean confirmSaveOnExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.burst_mode_save_photo_tips);

        builder.setPositiveButton(R.string.photo_edit_action_button_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAllImages();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LocalImageDataHelper.getInstance().clearAll();
                finish();
            }
        });

        builder.create().show();
        return true;
    }

}
