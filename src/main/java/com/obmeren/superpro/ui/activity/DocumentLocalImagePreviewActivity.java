/*
 * Lets the user review picked local images before adding them to an existing document. It takes
 * the same extras as the import picker. Saving merges the existing pages ahead of the picked
 * images, reports the import, opens the document photo editor and sends the close broadcast, the
 * same sequence as the picker's import completion.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

public class DocumentLocalImagePreviewActivity extends LocalImagePreviewActivity {
    private ArrayList<ImageBean> originalImages;
    private Long documentId;
    private String documentTitle;

    public static void start(List<ImageBean> originalList, String documentTitle) {
        ArrayList<ImageBean> images = new ArrayList<>();
        images.addAll(originalList);
        Intent intent = new Intent(ApplicationHelper.getContext(), DocumentLocalImagePreviewActivity.class);
        intent.putExtra("intent_extra_data_from_original_document", images);
        // Needs a non-empty originalList, since its first page supplies the document id.
        intent.putExtra("intent_extra_data_create_document_id", originalList.get(0).documentId);
        intent.putExtra("intent_extra_data_create_document_title", documentTitle);
        ApplicationHelper.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; documentId becomes -1 when the extra is missing.
        originalImages = getIntent().getParcelableArrayListExtra("intent_extra_data_from_original_document");
        documentId = getIntent().getLongExtra("intent_extra_data_create_document_id", -1);
        documentTitle = getIntent().getStringExtra("intent_extra_data_create_document_title");
        super.onCreate(savedInstanceState);
    }

    /**
     * 预览全部插入照片页之后的保存处理
     */
    @Override
    protected void saveAndEdit() {
        //添加原文档的图片
        ArrayList<ImageItemBean> imageItems = new ArrayList<>();
        if (originalImages != null) {
            for (ImageBean bean : originalImages) {
                // Each existing page is rebuilt with rotation 0 and both flags false, so the
                // editor shows it ahead of the new images.
                imageItems.add(new ImageItemBean(bean.dataPath, bean.rawPath, 0, bean.filterType, false, bean.points,false));
            }
        }

        imageItems.addAll(LocalImageDataHelper.getInstance().getImageItems());
        // The count covers picked images only, not the merged list; autoCrop on reports "0".
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_save", LocalImageDataHelper.getInstance().getImageItems().size() + "", autoCrop ? "0" : "1");
        PhotoEditForDocumentLocalImageActivity.start(imageItems, originalImages, documentId, documentTitle, autoCrop);
        LocalImageDataHelper.getInstance().sendCloseBroadcast();
    }
}
