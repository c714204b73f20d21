/*
 * Reuses the local-image picker to import gallery images into an existing document. start copies
 * the current pages and passes the first page's document id and the title, and onCreate restores
 * them before the picker setup runs. Preview hands the same pages to the preview screen. Finishing
 * the import opens the document photo editor with the existing pages ahead of the picked images,
 * then sends the close broadcast.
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

public class DocumentLocalImageActivity extends LocalImageActivity {
    private ArrayList<ImageBean> originalImages;
    private Long documentId;
    private String documentTitle;

    public static void start(List<ImageBean> originalList, String documentTitle) {
        ArrayList<ImageBean> images = new ArrayList<>();
        images.addAll(originalList);
        Intent intent = new Intent(ApplicationHelper.getContext(), DocumentLocalImageActivity.class);
        intent.putExtra("intent_extra_data_from_original_document", images);
        // Needs a non-empty list, since get(0) supplies the document id.
        intent.putExtra("intent_extra_data_create_document_id", originalList.get(0).documentId);
        intent.putExtra("intent_extra_data_create_document_title", documentTitle);
        ApplicationHelper.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the fields are set when the parent's setup runs; the id
        // becomes -1 when its extra is absent.
        originalImages = getIntent().getParcelableArrayListExtra("intent_extra_data_from_original_document");
        documentId = getIntent().getLongExtra("intent_extra_data_create_document_id", -1);
        documentTitle = getIntent().getStringExtra("intent_extra_data_create_document_title");
        super.onCreate(savedInstanceState);
    }

    /**
     * 预览已选择的本地图片
     */
    @Override
    protected void openPreview() {
        // Preview opens only when at least one local image is picked; documentId is not passed,
        // because the preview screen takes it again from the first original page.
        if (LocalImageDataHelper.getInstance().getLocalImages().size() > 0) {
            DocumentLocalImagePreviewActivity.start(originalImages, documentTitle);
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_preview");
        }
    }

    /**
     * 导入完成之后的再进行处理
     */
    @Override
    protected void onImportComplete() {
        ArrayList<ImageItemBean> imageItems = new ArrayList<>();
        if (originalImages != null) {
            for (ImageBean bean : originalImages) {
                // Original pages go first with rotation 0, then the picked images, e.g. 2 old
                // pages and 3 picks give 5 items.
                imageItems.add(new ImageItemBean(bean.dataPath, bean.rawPath, 0, bean.filterType, false, bean.points,false));
            }
        }

        imageItems.addAll(LocalImageDataHelper.getInstance().getImageItems());
        // Reports the number of picked images, plus "0" when autoCrop is on and "1" when off; e.g.
        // 3 picks with autoCrop give "3", "0".
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_save", LocalImageDataHelper.getInstance().getImageItems().size() + "", autoCrop ? "0" : "1");
        PhotoEditForDocumentLocalImageActivity.start(imageItems, originalImages, documentId, documentTitle, autoCrop);
        // Sent only after the editor has been launched with the merged list.
        LocalImageDataHelper.getInstance().sendCloseBroadcast();
    }
}
