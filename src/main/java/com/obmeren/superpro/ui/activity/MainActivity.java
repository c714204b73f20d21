/*
 * Runs the home screen, which lists saved documents, starts the camera and lets the user select
 * and delete documents. onCreate wires the views, requests permissions and registers a broadcast
 * receiver. onResume and that receiver both reload the list through refreshDocumentList. The
 * action-bar edit icon switches the list between normal and single (selection) mode, which also
 * shows or hides the bottom bar whose right button deletes. Back and the delete handler both have
 * to undo that mode switch, restoring the edit icon and hiding the bottom bar.
 */
package com.obmeren.superpro.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.fakefloatwindowad.FakeFloatWindowAdManager;
import com.obmeren.superpro.ads.fakeunlockad.FakeUnlockAdManager;
import com.obmeren.superpro.firebase.FirebaseStatisticHelper;
import com.obmeren.superpro.firebase.FirebaseUpdateHelper;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PermissionHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.QueryModel;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.widget.CustomActionBar;
import com.obmeren.superpro.ui.widget.CustomBottomBar;
import com.obmeren.superpro.ui.widget.DocumentSelectionView;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.Observer;
import com.obmeren.superpro.utils.tools.SpUtils;

import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, CustomActionBar.OnIconClickListener, CustomBottomBar.OnBottomBarClickListener {

    /**
     * Requested in onCreate under code 200, then again under code 201 from
     * onRequestPermissionsResult.
     */
    private static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Selection-capable document list; isSingleMode() tells whether the user is choosing documents
     * to delete.
     */
    private DocumentSelectionView<DocumentBean> documentListView;
    /**
     * Shown instead of the list when there are no documents to display.
     */
    private LinearLayout documentTipLayout;
    private CustomActionBar actionBar;
    private CustomBottomBar bottomBar;

    private PermissionHelper permissionHelper;


    /**
     * The bottom bar's left button is hidden, so its right button is the only action there and
     * serves as delete in selection mode.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        documentListView = (DocumentSelectionView) findViewById(R.id.document_list);
        actionBar = (CustomActionBar) findViewById(R.id.action_bar);
        actionBar.setIconClickListener(this);
        actionBar.setRightSecondIconVisible(true);
        actionBar.setRightSecondIconResource(R.drawable.action_bar_setting_icon);

        bottomBar = (CustomBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setClickListener(this);
        bottomBar.setLeftBtnVisible(false);

        documentTipLayout = (LinearLayout) findViewById(R.id.document_tip_layout);
        findViewById(R.id.camera).setOnClickListener(this);

        // Registered here and unregistered in onDestroy; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so the two calls must
        // stay paired.
        registerUpdateReceiver();

        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestMissingPermissions(permissions, 200);

        FirebaseStatisticHelper.logOpenEvent();

        // Runs on every return of the app to the foreground, not only on first launch.
        addBackForeGroundListener(new AppBackForeGroundListener() {
            @Override
            public void onEnterForeground() {
                FirebaseUpdateHelper.getInstance().showUpdateDialogIfNeeded();
            }
        });
    }

    /**
     * grantResults is not inspected, so any answer to the first request triggers the second.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200) {
            // Asks once more under another code, so a second denial ends it.
            permissionHelper.requestMissingPermissions(MainActivity.permissions, 201);
        }
    }

    /**
     * The list is reloaded on every resume, so documents saved in the camera or edit screens
     * appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.getInstance().uploadBehavior("f000_ss_main_show");
        refreshDocumentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(documentUpdateReceiver);
    }

    // 按键监听

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                // Both ad photo counters go up on every camera tap, before the camera screen
                // starts.
                updateTakePhotoCounts();
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_main_scan");
                CameraActivity.start(this);
                FakeFloatWindowAdManager.getInstance().requestAd();
                FakeUnlockAdManager.getInstance().requestAd();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves that mode and restores the edit icon and hidden
        // bottom bar; the activity stays open.
        if (documentListView.isSingleMode()) {
            documentListView.setNormalMode();
            actionBar.setRightIconResource(R.drawable.edit_icon);
            bottomBar.setVisibility(View.GONE);
        } else {
            // The caches are cleared only when back actually leaves the home screen, after the
            // base class has handled it.
            super.onBackPressed();
            // 清除拍摄参数缓存
            CameraDataHelper.getInstance().clearAll();
            // 清除伪装解锁广告缓存
            FakeUnlockAdManager.getInstance().clearAdModuleInfo();
            // 清除伪装浮窗广告缓存
            FakeFloatWindowAdManager.getInstance().clearAdModuleInfo();
        }
    }

    @Override
    public void onBackClick() {
        //  do nothing
    }

    /**
     * The same icon has three roles: enter selection mode, select all, or clear the selection when
     * everything is already selected.
     */
    @Override
    public void onRightIconClick() {
        if (documentListView.isSingleMode()) {
            if (documentListView.isAllSelected()) {
                documentListView.clearSelection();
            } else {
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_mainedit_all");
                documentListView.selectAll();
            }
        } else {
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_main_edit");
            documentListView.setSingleMode();
            actionBar.setRightIconResource(R.drawable.check_all);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRightSecondClick() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_main_settings");
        SettingActivity.start(this);
    }

    @Override
    public void onRightThirdClick() {
        // do nothing
    }

    @Override
    public void onRightFourthClick() {
        // do nothing
    }

    @Override
    public void onLeftBtnClick() {
        // do nothing
    }

    /**
     * Deletes the selected documents; with nothing selected it only shows a toast.
     */
    @Override
    public void onRightBtnClick() {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_mainedit_delete");
        if (documentListView.getSelectedList().size() == 0) {
            Toast.makeText(this, R.string.select_at_least_one_file, Toast.LENGTH_SHORT).show();
        } else {
            // Copies the selection into a fixed array, for example 3 selected documents give an
            // array of length 3, so the images can still be evicted after the selection is cleared
            // below.
            final DocumentBean[] documents = new DocumentBean[documentListView.getSelectedList().toArray().length];
            for (int i = 0; i < documents.length; i++) {
                documents[i] = (DocumentBean) documentListView.getSelectedList().toArray()[i];
            }
            // The model reports the finished deletion through onCancel, so all list updates happen
            // there; onSuccess and onFailure do nothing.
            HandleDocumentModel.createDeleteDocuments(documents).addObserver(new Observer<Object, Object, Object>() {
                @Override
                public void onCancel(Object msg) {
                    // removeAll has to run before clearSelection, because it uses the selected
                    // list to know what to drop.
                    documentListView.getDataList().removeAll(documentListView.getSelectedList());
                    documentListView.clearSelection();
                    documentListView.getAdapter().notifyDataSetChanged();

                    // When the last document is gone, selection mode ends and the bar icons are
                    // reset even if the list stays visible for the float window ad.
                    if (documentListView.getDataList().size() == 0) {
                        documentListView.setNormalMode();
                        // 伪装浮窗广告存在，不改变显示状态
                        if (!FakeFloatWindowAdManager.getInstance().hasAd()) {
                            documentListView.setVisibility(View.GONE);
                            documentTipLayout.setVisibility(View.VISIBLE);
                        }
                        actionBar.setRightIconResource(R.drawable.edit_icon);
                        bottomBar.setVisibility(View.GONE);
                    }
                    // 清除图片缓存
                    for (DocumentBean document : documents) {
                        for (ImageBean imageBean : document.images) {
                            imageBean.evictThumbnail();
                            imageBean.evictDataBitmap();
                            imageBean.evictRawBitmap();
                        }
                    }
                }

                @Override
                public void onSuccess(Object msg) {

                }

                @Override
                public void onFailure(Object msg) {

                }
            }).start();
        }
    }

    /**
     * 刷新列表广播
     */
    private BroadcastReceiver documentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter carries only this one action, so the check just guards the refresh.
            if (intent.getAction().equals("action_main_document_update")) {
                MainActivity.this.refreshDocumentList();
            }
        }
    };

    /**
     * Uses a context-wide registerReceiver with a plain action string, not LocalBroadcastManager.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_main_document_update");
        registerReceiver(documentUpdateReceiver, filter);
    }


    /**
     * Asynchronous query of all documents; the document list arrives through onCancel, onSuccess
     * carries an image list that is ignored, and failure codes are dropped.
     */
    private void refreshDocumentList() {
        QueryModel.createQueryAll().addObserver(new Observer() {
            @Override
            public void onSuccess(Object msg) {
                handleImages((List) msg);
            }

            @Override
            public void onCancel(Object msg) {
                updateDocumentList((List) msg);
            }

            @Override
            public void onFailure(Object msg) {
                handleFailure((Integer) msg);
            }

            public void handleFailure(Integer error) {
            }

            // Visibility order: a present float window ad forces the list to show; otherwise a
            // null or empty result shows the tip layout; otherwise the list.
            public void updateDocumentList(List<DocumentBean> documents) {
                documentListView.setDataList(documents);
                if (FakeFloatWindowAdManager.getInstance().hasAd()) {
                    // 伪装浮窗广告存在时，显示列表
                    documentListView.setVisibility(View.VISIBLE);
                    documentTipLayout.setVisibility(View.GONE);
                } else if (documents == null || documents.size() == 0) {
                    documentListView.setVisibility(View.GONE);
                    documentTipLayout.setVisibility(View.VISIBLE);
                } else {
                    documentListView.setVisibility(View.VISIBLE);
                    documentTipLayout.setVisibility(View.GONE);
                }
            }

            public void handleImages(List<ImageBean> images) {
                // 不做处理
            }
        }).start();
    }

    /**
     * Read-modify-write on two separate counters with default 0; for example a stored 4 becomes 5,
     * and an absent key becomes 1.
     */
    private void updateTakePhotoCounts() {
        // 伪装浮窗拍照计数加一
        int count = SpUtils.getSp("sp_default_main_process").getInt("take_photo_count_for_float_window_ad", 0);
        SpUtils.getSp("sp_default_main_process").putInt("take_photo_count_for_float_window_ad", count + 1);
        // 伪装解锁拍照计数加一
        int count2 = SpUtils.getSp("sp_default_main_process").getInt("take_photo_count_for_un_lock_ad", 0);
        SpUtils.getSp("sp_default_main_process").putInt("take_photo_count_for_un_lock_ad", count2 + 1);
    }

}
