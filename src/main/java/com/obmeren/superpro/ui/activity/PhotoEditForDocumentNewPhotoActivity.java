/*
 * Opens the document editor for freshly captured photos that will join an existing document. start
 * passes the new items and the document's current photos as separate lists, so the inherited save
 * can add unmatched items as new images and update or delete the existing ones. It logs the
 * edit-screen event with value 1. It picks the auto-crop adapter whenever the global camera
 * auto-crop setting is on.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.AutoCropPhotoEditAdapter;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;

public class PhotoEditForDocumentNewPhotoActivity extends PhotoEditForDocumentPhotosActivity {

    public static void start(
            ArrayList<ImageItemBean> listInEdit,
            ArrayList<ImageBean> listInDoc,
            long documentId,
            String title) {
        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent(context, PhotoEditForDocumentNewPhotoActivity.class);
        intent.putExtra("intent_extra_data_document", listInEdit);
        intent.putExtra("intent_extra_data_from_original_document", listInDoc);
        intent.putExtra("intent_extra_data_create_document_id", documentId);
        // The index equals the number of photos already in the document.
        intent.putExtra("intent_extra_data_display_index", listInDoc.size());
        intent.putExtra("intent_extra_data_create_document_title", title);
        context.startActivity(intent);
        // Logged after startActivity returns; the last argument is 1 here, while the
        // document-photos entry sends 0.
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
    protected ArrayList<ImageItemBean> createItemList() {
        ArrayList<ImageItemBean> list = getIntent()
                .getParcelableArrayListExtra("intent_extra_data_document");
        // originalPhotos must be filled here, because the parent's onSaveComplete, processItem and
        // onPaletteClick match items against it.
        originalPhotos = getIntent().getParcelableArrayListExtra("intent_extra_data_from_original_document");
        return list;
    }

    @Override
    PhotoEditAdapter createAdapter(ArrayList<ImageItemBean> list) {
        // Burst mode is not consulted here; only the global auto-crop setting decides.
        return ScannerSetting.cameraAutoCrop ? new AutoCropPhotoEditAdapter(list) : new PhotoEditAdapter(list);
    }
}
