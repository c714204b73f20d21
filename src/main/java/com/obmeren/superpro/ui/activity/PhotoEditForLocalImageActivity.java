/*
 * Edits images picked from local storage and saves them as a brand-new document. start puts the
 * items, the first index to show and the burst flag into the intent. initData and createItemList
 * read them back, and the adapter receives the burst flag. Saving copies every remaining item, in
 * pager order, into a new DataBean titled from the title field. Deleting an item removes it from
 * the local image selection, and leaving without saving clears that selection entirely.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapterForLocalImage;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;

public class PhotoEditForLocalImageActivity extends PhotoEditActivity {

    /**
     * isBurstMode is stored by initData and then passed to the adapter.
     */
    public static void start(ArrayList<ImageItemBean> data, int index, boolean isBurstMode) {
        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent(context, PhotoEditForLocalImageActivity.class);
        intent.putExtra("intent_extra_data_document", data);
        // This is the item the pager shows first; initData reads it back with 0 as the default.
        intent.putExtra("intent_extra_data_display_index", index);
        intent.putExtra(
                "intent_extra_data_edit_photo_is_burst_mode",
                isBurstMode);
        context.startActivity(intent);
        // Logged with value 1 after the screen is started.
        StatisticsHelper.getInstance().uploadBehavior(
                "f000_ss_edit_show",
                "", "",
                "1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Exit goes ahead only when confirmSaveOnExit returns false. After the base handling, the
        // whole local image selection is cleared.
        if (!confirmSaveOnExit()) {
            super.onBackPressed();
            LocalImageDataHelper.getInstance().clearAll();
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The title field starts with DataBean's default title.
        titleEditText.setText(DataBean.defaultTitle());
    }

    @Override
    protected void initData() {
        // The burst flag defaults to false.
        isBurstMode = getIntent().getBooleanExtra(
                "intent_extra_data_edit_photo_is_burst_mode",
                false);
        initialPosition = getIntent().getIntExtra(
                "intent_extra_data_display_index",
                0);
    }

    @Override
    protected ArrayList<ImageItemBean> createItemList() {
        // The intent's list is used directly as the adapter's items; no originals are kept.
        ArrayList<ImageItemBean> list = getIntent()
                .getParcelableArrayListExtra("intent_extra_data_document");
        return list;
    }

    @Override
    PhotoEditAdapter createAdapter(ArrayList<ImageItemBean> list) {
        // Always the local-image adapter, whatever the burst flag; the flag only changes the
        // adapter's behaviour.
        return new PhotoEditAdapterForLocalImage(list, isBurstMode);
    }

    @Override
    protected void onLastItemDeleted() {
        // do nothing
    }

    @Override
    public void onPaletteClick() {
        // The palette is always opened from the current item's path and name; no document bean is
        // looked up here.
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

        // The title is read from the field at save time, so the user's edits to it are kept.
        DataBean dataBean = DataBean.createWithTitle(titleEditText.getText().toString());

        // Each item is added with its path, name, crop points and filter; for example, three items
        // give a document with three images in the same order.
        for (int i = 0; i < count; i++) {
            dataBean.addImage(
                    items.get(i).path,
                    items.get(i).name,
                    items.get(i).points,
                    items.get(i).filterType);
        }
        // saveDocument is called directly, with no delete task to wait for.
        saveDocument(dataBean);
    }

    /**
     * These items come from the local image selection, so deleting one removes it from there.
     */
    @Override
    protected void processItem(ImageItemBean item) {
        PhotoEditHelper.removeImageItem(
                LocalImageDataHelper.getInstance().getImageItems(), item);
    }
}
