/*
 * Reports settings and document counts as 102-protocol statistics. execute first reloads
 * ScannerSetting so that the stored auto-crop value is read. It then reports that value and the
 * current filter name, and starts a query for all documents. Only the observer's onCancel path
 * produces further reports; onSuccess and onFailure cast their data and pass it to empty methods.
 */
package com.obmeren.superpro.common.action;

import android.content.Context;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.model.QueryModel;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.utils.common.Observer;
import com.obmeren.superpro.utils.statistics.base.StatisticAction;
import com.obmeren.superpro.utils.statistics.bean.Protocol102Bean;

import java.util.List;

public class Statistic102Action extends StatisticAction {

    public Statistic102Action(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        ScannerSetting.loadSettings();

        // Auto-crop is sent as the string "1" or "0".
        new Protocol102Bean().setValue2("s000_scan_crop_statu").setValue1(ScannerSetting.cameraAutoCrop ? "1" : "0").report(context);
        new Protocol102Bean().setValue2("s000_scan_enhance_type").setValue1(ImageFilterTools.getCurrentFilter().name()).report(context);


        QueryModel.createQueryAll().addObserver(new Observer(){

            @Override
            public void onCancel(Object data) {
                // The data is cast to a list of DocumentBean, so it must hold documents.
                reportDocumentStats((List) data);
            }

            @Override
            public void onFailure(Object data) {
                handleCount((Integer) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleImageList((List) data);
            }

            public void handleImageList(List<ImageBean> imageBeans) {
            }

            public void reportDocumentStats(List<DocumentBean> documentBeans) {
                // Example: 3 documents with 2, 5 and 1 pages produce one count event "3" and three
                // page events "2", "5" and "1".
                new Protocol102Bean().setValue2("s000_scan_doc_num").setValue1("" + documentBeans.size()).report(context);
                for (DocumentBean bean : documentBeans) {
                    new Protocol102Bean().setValue2("s000_scan_docpage_num").setValue1("" + bean.images.size()).report(context);
                }
            }

            public void handleCount(Integer count) {
                // no impl.
            }
        }).start();

    }
}
