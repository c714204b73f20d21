/*
 * Opens the document editor over images picked from local storage. start packs the items to edit,
 * the document's current photos, its id, its title and a burst flag into the intent, and the
 * inherited setup reads them back. The current photos become originalPhotos, and the inherited
 * save and delete logic compares the edited items against them. The burst flag decides which
 * adapter shows the items. Leaving without saving also empties the local image selection.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapterForDocumentLocalImage;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;

public class PhotoEditForDocumentLocalImageActivity extends PhotoEditForDocumentPhotosActivity {

    /**
     * Starts true and initData overwrites it from an extra that also defaults to true, so only an
     * explicit false selects the plain adapter.
     */
    protected boolean burstMode = true;

    public static void start(
            ArrayList<ImageItemBean> listInEdit,
            ArrayList<ImageBean> listInDoc,
            long documentId,
            String title,
            boolean burstMode) {
        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent(context, PhotoEditForDocumentLocalImageActivity.class);
        intent.putExtra("intent_extra_data_document", listInEdit);
        intent.putExtra("intent_extra_data_from_original_document", listInDoc);
        intent.putExtra("intent_extra_data_create_document_id", documentId);
        // The display index is the number of photos already in the document, not a position chosen
        // in listInEdit; for example, a document with 3 photos gives index 3.
        intent.putExtra("intent_extra_data_display_index", listInDoc.size());
        intent.putExtra("intent_extra_data_create_document_title", title);
        intent.putExtra(
                "intent_extra_data_edit_photo_is_burst_mode",
                burstMode);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // super.initData has already read the index, document id and title; this step adds only
        // the burst flag.
        burstMode = getIntent().getBooleanExtra(
                "intent_extra_data_edit_photo_is_burst_mode",
                true);
    }

    @Override
    protected ArrayList<ImageItemBean> createItemList() {
        ArrayList<ImageItemBean> list = getIntent()
                .getParcelableArrayListExtra("intent_extra_data_document");
        // Unlike the parent, the edited items come straight from the intent instead of being built
        // from originalPhotos, which is filled separately here.
        originalPhotos = getIntent().getParcelableArrayListExtra("intent_extra_data_from_original_document");
        return list;
    }

    @Override
    PhotoEditAdapter createAdapter(ArrayList<ImageItemBean> list) {
        return burstMode ? new PhotoEditAdapterForDocumentLocalImage(list, originalPhotos) : new PhotoEditAdapter(list);
    }

    @Override
    public void onBackPressed() {
        // Exit goes ahead only when confirmSaveOnExit returns false. The parent's cache removal is
        // skipped because this start never sets the clear-memory extra, and that extra defaults to
        // false.
        if (!confirmSaveOnExit()) {
            super.onBackPressed();
            LocalImageDataHelper.getInstance().clearAll();
        }
    }
}
