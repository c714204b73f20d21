/*
 * Edits the photos of an existing document and writes the changes back. The document's ImageBeans
 * are kept as originalPhotos and turned into pager items. On save, each item is matched to an
 * original by the pair of data path and raw path: unmatched items are added as new images, matched
 * originals take the item's filter and points and are saved, and originals left without an item
 * are deleted. Deleting a pager item deletes its matching original at once, or removes it from the
 * camera cache when it has none. Subclasses reuse this flow and replace only how the item list and
 * adapter are made.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片编辑页
 */
public class PhotoEditForDocumentPhotosActivity extends PhotoEditActivity {

    /**
     * Read from the intent in initData; it is -1 when the extra is missing.
     */
    protected long documentId;
    protected ArrayList<ImageBean> originalPhotos;
    protected String documentTitle;
    /**
     * True only when the document-photos start sends the flag. It decides whether leaving removes
     * the originals from the camera image cache.
     */
    protected boolean clearMemoryOnExit = false;

    public static void start(List<ImageBean> originalPhotos, String title, int index) {
        // The caller's list is copied into a new ArrayList before it goes into the intent.
        ArrayList<ImageBean> data = new ArrayList<>();
        data.addAll(originalPhotos);

        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent(context, PhotoEditForDocumentPhotosActivity.class);
        intent.putExtra("intent_extra_data_from_original_document", data);
        intent.putExtra(
                "intent_extra_data_exit_photo_edit_clear_memory",
                true);
        intent.putExtra("intent_extra_data_display_index", index);
        intent.putExtra(
                "intent_extra_data_create_document_id",
                originalPhotos.get(0).documentId);
        intent.putExtra("intent_extra_data_create_document_title", title);
        context.startActivity(intent);
        // The last argument is 0 for this entry.
        StatisticsHelper.getInstance().uploadBehavior(
                "f000_ss_edit_show",
                "",
                "", "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Shows documentTitle as read from the intent; it is null if the title extra was absent.
        titleEditText.setText(documentTitle);
    }

    @Override
    protected void initData() {
        // Defaults for missing extras: clear-memory is false, the index is 0 and the document id
        // is -1. The title stays null.
        clearMemoryOnExit = getIntent().getBooleanExtra(
                "intent_extra_data_exit_photo_edit_clear_memory", false);
        initialPosition = getIntent().getIntExtra(
                "intent_extra_data_display_index",
                0);
        documentId = getIntent().getLongExtra(
                "intent_extra_data_create_document_id", -1L);
        documentTitle = getIntent()
                .getStringExtra("intent_extra_data_create_document_title");
    }

    @Override
    protected ArrayList<ImageItemBean> createItemList() {
        ArrayList<ImageItemBean> list = new ArrayList<>();
        originalPhotos = getIntent().getParcelableArrayListExtra("intent_extra_data_from_original_document");
        // Each original becomes one item, in the same order, carrying its data path, raw path,
        // filter and crop points. The 0 and both false arguments are the same for every item.
        for (ImageBean photo : originalPhotos) {
            ImageItemBean item = new ImageItemBean(
                    photo.dataPath,
                    photo.rawPath,
                    0,
                    photo.filterType,
                    false,
                    photo.points,
                    false);
            list.add(item);
        }
        return list;
    }

    @Override
    PhotoEditAdapter createAdapter(ArrayList<ImageItemBean> list) {
        // Always the plain adapter; subclasses override this to choose by setting or by burst
        // flag.
        return new PhotoEditAdapter(list);
    }

    @Override
    protected void onLastItemDeleted() {
        // Runs when the pager's last item is removed and sends the camera screen its close
        // broadcast.
        CameraActivity.sendCloseBroadcast();
    }

    @Override
    public void onPaletteClick() {
        ImageItemBean imageItemBean = photoAdapter.getItem(photoPager.getCurrentItem());
        // 寻找对应数据
        ImageBean current = findPhoto(originalPhotos, imageItemBean);
        // When the current item matches an original, the item's points are copied onto the bean
        // first, so the palette screen receives the edited crop. Otherwise the palette is opened
        // from the image path and name.
        if (current != null) {
            current.points = imageItemBean.points;
            PhotoPaletteActivity.startWithBean(
                    this,
                    current,
                    photoAdapter.getItems().get(photoPager.getCurrentItem()).filterType);
        } else {
            PhotoPaletteActivity.startWithFile(
                    this,
                    photoAdapter.getImagePath(photoPager.getCurrentItem()),
                    photoAdapter.getImageName(photoPager.getCurrentItem()),
                    photoAdapter.getItems().get(photoPager.getCurrentItem()).filterType);
        }

        // The base handling runs after the palette screen has been started.
        super.onPaletteClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the document-photos start sets this flag, so subclasses launched through their own
        // start skip the cache removal.
        if (clearMemoryOnExit) {
            // 对筛选过的图片进行内存回收
            CameraHelper.removeImagesFromCache(originalPhotos);
        }
    }

    @Override
    protected void processItem(ImageItemBean item) {
        final ImageBean image = PhotoEditHelper.findImage(
                originalPhotos, item);
        // A deleted item that maps to an original is removed from CameraDataHelper under both its
        // data and raw paths. Its bitmaps and thumbnail are evicted, the camera screen is told,
        // and a delete task is started for that one image.
        if (image != null) {
            CameraDataHelper.getInstance().removeData(image.dataPath);
            CameraDataHelper.getInstance().removeData(image.rawPath);
            image.evictDataBitmap();
            image.evictRawBitmap();
            image.evictThumbnail();
            CameraActivity.sendDeleteBroadcast(image);
            ArrayList<ImageBean> deleteImages = new ArrayList<>();
            deleteImages.add(image);
            HandleDocumentModel.createDeleteImages(deleteImages).start();
        } else {
            // 相机缓存
            PhotoEditHelper.removeImageItem(
                    CameraHelper.getInstance().getImageItems(), item);
        }
    }

    @Override
    protected void onSaveComplete() {
        // Example: originals A, B, C and items A, C, D after editing. D has no original and goes
        // into dataBean. A and C are matched, take their items' filter and points, and are saved.
        // B has no item and is deleted, and saveDocument then runs 100 ms later on the main
        // thread. With nothing removed, saveDocument runs at once.
        ArrayList<ImageItemBean> items = photoAdapter.getItems();
        int count = items.size();

        DataBean dataBean = DataBean.createForDocument(documentId);
        if (originalPhotos != null) {
            for (int i = 0; i < count; i++) {
                // Only items missing from originalPhotos go into dataBean, so the document save
                // adds just the new images.
                if (!containsPhoto(originalPhotos, items.get(i))) {
                    dataBean.addImage(items.get(i).path,
                            items.get(i).name,
                            items.get(i).points,
                            items.get(i).filterType);
                }
            }
        }
        // The bitmaps and thumbnails of every original are evicted before the save tasks start.
        for (ImageBean bean : originalPhotos) {
            bean.evictDataBitmap();
            bean.evictThumbnail();
            bean.evictRawBitmap();
        }

        // 更新标题
        HandleDocumentModel.createUpdateTitle(documentId, titleEditText.getText().toString()).start();

        ArrayList<ImageBean> matchPhotos = filterMatched(items);
        // 更新图片(filter,points)
        if (matchPhotos != null && matchPhotos.size() > 0) {
            // The task is started without waiting for it; filterMatched has already written each
            // item's filter and points into these beans.
            HandleDocumentModel.createSaveImages(matchPhotos).start();
        }

        // 删除原档中被清除的照片
        final ArrayList<ImageBean> removePhotos = getRemovedPhotos(items);
        if (removePhotos != null && removePhotos.size() > 0) {
            HandleDocumentModel.createDeleteImages(removePhotos).start();
            // When a delete task was started, saveDocument is posted to the main thread 100 ms
            // later instead of being called directly.
            ApplicationHelper.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    saveDocument(dataBean);
                }
            }, 100L);
        } else {
            saveDocument(dataBean);
        }
    }

    /**
     * Returns the originals that have an item with the same raw path (item name) and data path,
     * and writes that item's filter and points into each one. The inner loop stops at the first
     * match, so each original appears at most once. Returns null when originalPhotos is null, and
     * an empty list when nothing matches.
     */
    protected ArrayList<ImageBean> filterMatched(ArrayList<ImageItemBean> items) {
        ArrayList<ImageBean> photos;
        if (originalPhotos != null) {
            photos = new ArrayList<>();
            for (ImageBean photo : originalPhotos) {
                for (ImageItemBean imageItemBean : items) {
                    if (imageItemBean.name.equals(photo.rawPath) && imageItemBean.path.equals(photo.dataPath)) {
                        photo.filterType = imageItemBean.filterType;
                        photo.points = imageItemBean.points;
                        photos.add(photo);
                        break;
                    }
                }
            }
        } else {
            photos = null;
        }
        return photos;
    }

    /**
     * Both paths must match: a photo with the same data path but a different raw path counts as
     * absent.
     */
    protected boolean containsPhoto(ArrayList<ImageBean> photos, ImageItemBean item) {
        boolean result = false;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).rawPath.equals(item.name) && photos.get(i).dataPath.equals(item.path)) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * 获取原档中被清除的照片
     */
    protected ArrayList<ImageBean> getRemovedPhotos(ArrayList<ImageItemBean> items) {
        // Null when originalPhotos is null; otherwise the originals for which containsItem finds
        // no item, kept in their original order.
        ArrayList<ImageBean> removedPhotos;
        if (originalPhotos != null) {
            removedPhotos = new ArrayList<>();
            for (ImageBean photo : originalPhotos) {
                if (!containsItem(items, photo)) {
                    removedPhotos.add(photo);
                }
            }
        } else {
            removedPhotos = null;
        }
        return removedPhotos;
    }

    /**
     * The loop has no break, so with duplicate path pairs the last match wins. Returns null for a
     * null list or when nothing matches.
     */
    private ImageBean findPhoto(ArrayList<ImageBean> photos, ImageItemBean imageItemBean) {
        ImageBean target = null;
        if (photos != null) {
            for (ImageBean photo : photos) {
                if (photo.dataPath.equals(imageItemBean.path) && photo.rawPath.equals(imageItemBean.name)) {
                    target = photo;
                }
            }
        }
        return target;
    }

}
