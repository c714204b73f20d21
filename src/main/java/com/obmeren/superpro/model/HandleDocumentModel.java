/*
 * Carries out one document or image change, chosen by an action code, and reports through the
 * Observable notify methods. Each create method builds a model for one action and fills only the
 * fields that action reads. run switches on the action, deletes files or writes through
 * DataProvider, and ends with notifyCancel carrying the handled data. Saving a DataBean either
 * creates a new document numbered one past the current maxima or appends images to an existing
 * document; buildImageBeans assigns ids and pages, moves files and sets paths for each image.
 */
package com.obmeren.superpro.model;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.helper.ImageHelper;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.utils.common.Observable;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class HandleDocumentModel extends Observable<Object, Object, Object> {

    public static HandleDocumentModel createSaveDocument(DataBean dataBean) {
        HandleDocumentModel model = new HandleDocumentModel(ACTION_SAVE_DOCUMENT);
        model.dataBean = dataBean;
        return model;
    }

    public static HandleDocumentModel createSaveImages(List<ImageBean> images) {
        HandleDocumentModel model = new HandleDocumentModel(ACTION_UPDATE_IMAGES);
        model.images = images;
        return model;
    }

    public static HandleDocumentModel createDeleteImages(List<ImageBean> images) {
        HandleDocumentModel model = new HandleDocumentModel(ACTION_DELETE_IMAGES);
        model.images = images;
        return model;
    }

    public static HandleDocumentModel createDeleteDocument(long documentId) {
        HandleDocumentModel model = new HandleDocumentModel(ACTION_DELETE_DOCUMENT);
        model.documentId = documentId;
        return model;
    }

    public static HandleDocumentModel createDeleteDocuments(DocumentBean... documents) {
        HandleDocumentModel model = new HandleDocumentModel(ACTION_DELETE_DOCUMENTS);
        model.documents = documents;
        return model;
    }

    public static HandleDocumentModel createUpdateTitle(long documentId, String title) {
        HandleDocumentModel model = new HandleDocumentModel(ACTION_MODIFY_TITLE);
        model.documentId = documentId;
        model.title = title;
        return model;
    }

    /**
     * Codes that run switches on; a code with no matching case does nothing. No factory uses
     * ACTION_UPDATE_DOC_TIME, so it is reached only through the public constructor.
     */
    public static final int ACTION_SAVE_DOCUMENT = 0x1;
    public static final int ACTION_DELETE_IMAGES = 0x2;
    public static final int ACTION_DELETE_DOCUMENTS = 0x3;
    public static final int ACTION_MODIFY_TITLE = 0x4;
    public static final int ACTION_UPDATE_DOC_TIME = 0x5;
    public static final int ACTION_DELETE_DOCUMENT = 0x6;
    public static final int ACTION_UPDATE_IMAGES = 0x7;

    /**
     * Only the fields the chosen action reads are set; the others stay null or 0.
     */
    private int action;
    private DataBean dataBean;
    private List<ImageBean> images;
    private DocumentBean[] documents;
    private long documentId;
    private String title;



    public HandleDocumentModel(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case ACTION_SAVE_DOCUMENT:
                boolean res;
                // documentId -1 (from createWithTitle) means no document exists yet, so one is
                // built here from the title.
                if (dataBean.isNewDocument()) {
                    DocumentBean documentBean = new DocumentBean();
                    documentBean.title = dataBean.title;
                    long maxId = DataProvider.getInstance().getMaxDocumentId();
                    // If the largest stored document id is 7, the new document gets 8; its page
                    // number is derived the same way from the largest document page number.
                    documentBean.id = maxId + 1;
                    long maxPageNum = DataProvider.getInstance().getMaxDocumentPageNum();
                    documentBean.pageNum = maxPageNum + 1;
                    // Starting values 0 and 0 give the first image id 0 and page 0, the second id
                    // 1 and page 1, and so on.
                    documentBean.images.addAll(buildImageBeans(documentBean.id, 0, 0));
                    documentBean.lastModified = System.currentTimeMillis();
                    // The document is inserted in a one-element array, and res holds whether the
                    // insert succeeded.
                    res = DataProvider.getInstance().insertDocuments(new DocumentBean[]{documentBean});
                } else {
                    // For an existing document, image ids and page numbers continue after that
                    // document's current maxima.
                    long maxImageId = DataProvider.getInstance()
                            .getMaxImageId(dataBean.documentId);
                    // The +1 makes new pages follow the last one: if the document's highest page
                    // is 3, added images get pages 4, 5 and so on.
                    long maxImagePageNum = DataProvider.getInstance()
                            .getMaxImagePageNum(dataBean.documentId) + 1;
                    List<ImageBean> imageBeans = buildImageBeans(dataBean.documentId,
                            maxImageId, maxImagePageNum);
                    // insertImages takes an array, so the list is copied into one of matching
                    // size.
                    ImageBean[] array = new ImageBean[imageBeans.size()];
                    array = imageBeans.toArray(array);
                    res = DataProvider.getInstance().insertImages(array);
                }
                // Success or failure is reported first; notifyCancel then follows in both cases,
                // so observers always get it last.
                if (res) {
                    notifySuccess(dataBean);
                } else {
                    notifyFailure(dataBean);
                }
                notifyCancel(dataBean);
                break;
            case ACTION_DELETE_IMAGES:
                // For each image, its data, raw and thumbnail files are deleted before its row,
                // one row per call.
                for (ImageBean image : images) {
                    FileUtil.deleteFile(image.dataPath);
                    FileUtil.deleteFile(image.rawPath);
                    FileUtil.deleteFile(image.thumbPath);
                    DataProvider.getInstance().deleteImages(new long[]{image.id});
                }
                notifyCancel(images);
                break;
            case ACTION_UPDATE_IMAGES:
                DataProvider.getInstance().updateImages(images);
                notifyCancel(images);
                break;
            case ACTION_DELETE_DOCUMENTS:
                // Only images held in each bean's images list lose their files; all document rows
                // are then removed in one call.
                for (DocumentBean document : documents) {
                    for (ImageBean image : document.images) {
                        FileUtil.deleteFile(image.dataPath);
                        FileUtil.deleteFile(image.rawPath);
                        FileUtil.deleteFile(image.thumbPath);
                    }
                }
                DataProvider.getInstance().deleteDocuments(documents);
                notifyCancel(documents);
                break;
            case ACTION_DELETE_DOCUMENT:
                // Only the id is held, so the document's images are read from DataProvider to find
                // the files to delete. This local list shadows the images field.
                List<ImageBean> images = DataProvider.getInstance()
                        .listImages(documentId);
                for (ImageBean image : images) {
                    FileUtil.deleteFile(image.dataPath);
                    FileUtil.deleteFile(image.rawPath);
                    FileUtil.deleteFile(image.thumbPath);
                }
                DataProvider.getInstance().deleteDocument(documentId);
                notifyCancel(documentId);
                break;

            case ACTION_MODIFY_TITLE:
                DataProvider.getInstance().updateDocumentTitle(documentId, title);
                notifyCancel(documentId);
                break;
            case ACTION_UPDATE_DOC_TIME:
                DataProvider.getInstance().updateDocumentModifiedTime(documentId);
                notifyCancel(documentId);
                break;
        }
    }

    /**
     * Turns each ImageInfo of dataBean, in list order, into an ImageBean for documentId. Ids and
     * page numbers count up from the given starting values. For each image, a free file id is
     * chosen and the files are moved to paths built from that id.
     */
    private List<ImageBean> buildImageBeans(long documentId, long maxImageId, long maxPageNum) {
        List<ImageBean> imageBeans = new ArrayList<>();
        for (int i = 0; i < dataBean.imageInfos.size(); i++) {
            DataBean.ImageInfo info = dataBean.imageInfos.get(i);
            ImageBean imageBean = new ImageBean();
            // Post-increment: the first image takes the passed value itself, e.g. 5 gives ids 5,
            // 6, 7 for three images.
            imageBean.id = maxImageId++;
            imageBean.pageNum = maxPageNum++;
            imageBean.documentId = documentId;
            imageBean.points = info.points;
            imageBean.filterType = info.filterType;

            // maxPageNum is already incremented here, so an image placed on page 4 passes 5 to
            // findAvailableId.
            long simpleId = ImageHelper.findAvailableId(documentId, maxPageNum);
            // On a successful move, all three paths are built under the data, raw and thumbnail
            // directories from documentId and simpleId.
            if (ImageHelper.moveImageFiles(documentId, simpleId, info)) {
                imageBean.dataPath = ImageHelper
                        .buildImagePath(LockerEnv.Path.dataPath, documentId, simpleId);
                imageBean.rawPath = ImageHelper
                        .buildImagePath(LockerEnv.Path.rawPath, documentId, simpleId);
                imageBean.thumbPath = ImageHelper
                        .buildImagePath(LockerEnv.Path.thumbPath, documentId, simpleId);
            } else { // 保留传入的路径
                imageBean.dataPath = info.dataPath;
                imageBean.rawPath = info.rawPath;
                // The thumbnail path always points into the document's thumbnail directory, even
                // when the other files were not moved.
                imageBean.thumbPath = ImageHelper
                        .buildImagePath(LockerEnv.Path.thumbPath, documentId, simpleId);
            }
            imageBeans.add(imageBean);
        }
        return imageBeans;
    }
}
