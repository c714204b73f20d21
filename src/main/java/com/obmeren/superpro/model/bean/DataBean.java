/*
 * Builds a batch of images to save. The factories fix the target document or a title for a new
 * one, and addImage appends ImageInfo entries in page order. Static helpers make an unused
 * temporary path in the cache directory and a default title from the current hour.
 */
package com.obmeren.superpro.model.bean;

import android.graphics.Point;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 图片信息列表及所属documentId；<br/>
 * 可调用{@link com.obmeren.superpro.model.HandleDocumentModel#createSaveDocument(DataBean)}将DataBean存至Document或新建Document；<br/>
 */
public class DataBean {
    public static DataBean createForDocument(long documentId) {
        return new DataBean(documentId);
    }

    public static DataBean createWithTitle(String title) {
        // -1 makes isNewDocument true, so saving this bean creates a new document with this title.
        DataBean dataBean = new DataBean(-1);
        dataBean.title = title;
        return dataBean;
    }

    @Deprecated
    public void addImage(String dataPath, String rawPath) {
       // Passes null points, so the stored ImageInfo has no corner points.
       addImage(dataPath, rawPath, null);
    }

    @Deprecated
    public void addImage(String dataPath, String rawPath, Point[] points) {
        // Uses the default filter type from ImageFilterTools.
        imageInfos.add(new ImageInfo(dataPath, rawPath, points, ImageFilterTools.getDefaultFilterType()));
    }

    public void addImage(String dataPath, String rawPath, Point[] points, ImageFilterTools.FilterType filterType){
        imageInfos.add(new ImageInfo(dataPath, rawPath, points, filterType));
    }

    public static String newTempFilePath() {
        String filePath;
        String fileName;
        // Draws random UUID names, with hyphens removed and ".jpg.tmp" added, until one is not
        // already present in the cache directory. The file itself is not created here.
        do {
            fileName = UUID.randomUUID().toString().replace("-", "") + ".jpg.tmp";
            filePath = LockerEnv.Path.cachePath + fileName;
        } while (FileUtil.exists(filePath));
        return filePath;
    }

    /**
     * 默认文档标题，月、日和小时作为标题名
     *
     * @return Doc MM-dd HH
     */
    public static String defaultTitle() {
        Date date = new Date();
        // Uses the default locale and time zone. Minutes are dropped, so all defaults made within
        // the same hour are equal.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH");
        return "Doc " + format.format(date);
    }

    public String title;//新建保存时的文档标题
    public long documentId;//document Id, -1 表示新建文档
    public List<ImageInfo> imageInfos = new ArrayList<>();//单张图片的各种路径，用做添加到Document的图片集合的映射

    private DataBean(long documentId) {
        this.documentId = documentId;
    }

    public boolean isNewDocument() {
        return documentId == -1;
    }

    /**
     * Inner, not static, so each ImageInfo holds a reference to the DataBean that created it.
     */
    public class ImageInfo {
        public ImageInfo(String dataPath, String rawPath, Point[] points, ImageFilterTools.FilterType filterType) {
            this.dataPath = dataPath;
            this.rawPath = rawPath;
            this.points = points;
            this.filterType = filterType;
        }

        public String dataPath;// modified image path
        public String rawPath;// raw image path
        public Point[] points;// four points
        public ImageFilterTools.FilterType filterType;
    }
}
