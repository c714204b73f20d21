/*
 * Edits freshly captured photos and saves them as a new document. start sends the items, the first
 * index to show and the burst flag. initData reads them back, and createAdapter uses the flag.
 * Saving copies every remaining item, in pager order, into a new DataBean titled from the title
 * field. Deleting an item removes it from the camera image cache, and nothing happens when the
 * last item is deleted.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.AutoCropPhotoEditAdapter;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;

public class PhotoEditForNewPhotosActivity extends PhotoEditActivity {

    public static void start(ArrayList<ImageItemBean> data, int index, boolean isBurstMode) {
        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent(context, PhotoEditForNewPhotosActivity.class);
        intent.putExtra("intent_extra_data_document", data);
        // initData reads this back; it is 0 when absent.
        intent.putExtra("intent_extra_data_display_index", index);
        intent.putExtra(
                "intent_extra_data_edit_photo_is_burst_mode",
                isBurstMode);
        context.startActivity(intent);
        StatisticsHelper.getInstance().uploadBehavior(
                "f000_ss_edit_show",
                "",
                "",
                "1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The title field starts with DataBean's default title.
        titleEditText.setText(DataBean.defaultTitle());
    }

    @Override
    protected void initData() {
        // The burst flag passed to start() defaults to false. createAdapter
        // reads it.
        isBurstMode = getIntent().getBooleanExtra(
                "intent_extra_data_edit_photo_is_burst_mode",
                false);
        initialPosition = getIntent().getIntExtra(
                "intent_extra_data_display_index",
                0);
    }

    @Override
    protected ArrayList<ImageItemBean> createItemList() {
        // The intent's list becomes the pager items as is.
        return getIntent()
                .getParcelableArrayListExtra("intent_extra_data_document");
    }

    @Override
    PhotoEditAdapter createAdapter(ArrayList<ImageItemBean> list) {
        // Auto-crop applies only when the global setting and burst mode are both on. With the
        // setting on but burst mode false, the plain adapter is used, and the same happens when
        // the extra is missing, since it defaults to false.
        return ScannerSetting.cameraAutoCrop && isBurstMode
                ? new AutoCropPhotoEditAdapter(list)
                : new PhotoEditAdapter(list);
    }

    @Override
    protected void onLastItemDeleted() {
        // do nothing
    }

    @Override
    public void onPaletteClick() {
        // Opened from the item's path and name; no document bean is looked up here.
        PhotoPaletteActivity.startWithFile(
                this,
                photoAdapter.getImagePath(photoPager.getCurrentItem()),
                photoAdapter.getImageName(photoPager.getCurrentItem()),
                photoAdapter.getItems().get(photoPager.getCurrentItem()).filterType);
        super.onPaletteClick();
    }

    @Override
    protected void onSaveComplete() {
        ArrayList<ImageItemBean> items = photoAdapter.getItems();
        int count = items.size();

        // The title is read from the field when saving.
        DataBean dataBean = DataBean.createWithTitle(titleEditText.getText().toString());

        // Each item is added in pager order with its path, name, points and filter.
        for (int i = 0; i < count; i++) {
            dataBean.addImage(
                    items.get(i).path,
                    items.get(i).name,
                    items.get(i).points,
                    items.get(i).filterType);
        }
        // Runs right away, with no delete step to wait for.
        saveDocument(dataBean);
    }

    /**
     * A deleted item is dropped from CameraHelper's image list, with PhotoEditHelper finding the
     * entry.
     */
    @Override
    protected void processItem(ImageItemBean item) {
        // 相机缓存
        PhotoEditHelper.removeImageItem(
                CameraHelper.getInstance().getImageItems(), item);
    }
}
