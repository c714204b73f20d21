/*
 * Reuses the camera screen to add photos to an existing document. The static start packs a copy of
 * the current pages, the document id taken from the first page and the title into the intent, and
 * onCreate reads them back before the camera setup runs. After shooting, the photo editor receives
 * the existing pages first with the new shots appended, along with the original pages, id and
 * title; the crop editor opens only the first new shot. Backing out removes the original pages
 * from the camera cache.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

public class DocumentCameraActivity extends CameraActivity {
    private ArrayList<ImageBean> originalImages;
    private Long documentId;
    private String documentTitle;

    public static void start(List<ImageBean> originalList, String documentTitle) {
        ArrayList<ImageBean> images = new ArrayList<>();
        images.addAll(originalList);
        Intent intent = new Intent(ApplicationHelper.getContext(), DocumentCameraActivity.class);
        intent.putExtra("intent_extra_data_from_original_document", images);
        intent.putExtra("intent_extra_data_create_new_document", false);
        // originalList must hold at least one page, because get(0) supplies the document id.
        intent.putExtra("intent_extra_data_create_document_id", originalList.get(0).documentId);
        intent.putExtra("intent_extra_data_create_document_title", documentTitle);
        ApplicationHelper.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields are already set when the
        // superclass's onCreate runs; a missing id becomes -1.
        originalImages = getIntent().getParcelableArrayListExtra("intent_extra_data_from_original_document");
        documentId = getIntent().getLongExtra("intent_extra_data_create_document_id", -1);
        documentTitle = getIntent().getStringExtra("intent_extra_data_create_document_title");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        //设置拍照模式的类型
        modeSelector.setMode(1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //清除缓存的图片
        CameraHelper.removeImagesFromCache(originalImages);
    }

    @Override
    protected void handleDeletedImage(ImageBean imageBean) {
        // Deletions are applied to originalImages, the list openPhotoEditor later builds the
        // editor's page list from.
        PhotoEditHelper.removeImage(originalImages, imageBean);
    }

        //拍照之后的裁剪界面的实现
    @Override
    protected void openTailorEditor() {
        // Nothing opens when the camera holds no shots; otherwise only the first shot goes to the
        // single-page crop editor with this document's id.
        if (CameraHelper.getInstance().getImageItems() != null
                && CameraHelper.getInstance().getImageItems().size() > 0)
            SingleModePhotoTailorActivity.start(this, CameraHelper.getInstance().getImageItems().get(0), documentId);
    }



    @Override
    public void openPhotoEditor(boolean autoCrop, boolean closeAfterOpening) {
        //拍完照之后需要先加上原有的照片信息
        ArrayList<ImageItemBean> imageItems = new ArrayList<>();
        // Existing pages come first in stored order, each rebuilt with rotation 0 and both flags
        // false, then new shots follow; three old pages and two shots give five items, with
        // indexes 3 and 4 new.
        if (originalImages != null) {
            for (ImageBean bean : originalImages) {
                //原图的旋转度置为0
                imageItems.add(new ImageItemBean(bean.dataPath, bean.rawPath, 0, bean.filterType, false, bean.points,false));
            }
        }
        //将拍照照片信息插入到集合的尾部
        imageItems.addAll(CameraHelper.getInstance().getImageItems());
        //开启文档照片编辑页面（文档id和当前文档名称）
        PhotoEditForDocumentNewPhotoActivity.start(imageItems, originalImages, documentId, documentTitle);
    }
}
