/*
 * Reads from DataProvider when run, choosing the query by a mode fixed at construction. Listing
 * every document delivers its result through notifyCancel. Listing one document's images delivers
 * through notifySuccess.
 */
package com.obmeren.superpro.model;

import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.utils.common.Observable;

import java.util.List;

public class QueryModel extends Observable<List<ImageBean>, Integer, List<DocumentBean>> {

    public static QueryModel createQueryAll() {
        // The -1 id is never read in this mode.
        return new QueryModel(MODE_QUERY_ALL, -1);
    }

    public static QueryModel createQueryByDocument(long documentId) {
        return new QueryModel(MODE_QUERY_DOCUMENT, documentId);
    }

    private int mode;
    private long documentId;
    private static final int MODE_QUERY_ALL = 0x1;
    private static final int MODE_QUERY_DOCUMENT = 0x2;

    /**
     * Private, so the two factories are the only way to pair a mode with an id.
     */
    private QueryModel(int mode, long documentId) {
        this.mode = mode;
        this.documentId = documentId;
    }

    @Override
    public void run() {
        switch (mode) {
            case MODE_QUERY_ALL : // 查询所有document
                notifyCancel(DataProvider.getInstance().listDocuments());
            break;
            case MODE_QUERY_DOCUMENT : //查询指定document的所有ImageBean
                notifySuccess(DataProvider.getInstance().listImages(documentId));
            break;
        }
    }
}
