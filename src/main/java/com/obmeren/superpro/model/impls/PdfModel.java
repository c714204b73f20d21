/*
 * For action type 1, renders the document's page images into outputDir and then hands those paths
 * to PdfHelper. PdfHelper builds a PDF named after the document title, saved in the preview folder
 * when keepPrivate is true and in the PDF folder otherwise. On success the document itself is the
 * result. An IOException from either step is printed and reported as a fixed failure message, and
 * other action types do nothing.
 */
package com.obmeren.superpro.model.impls;

import com.obmeren.superpro.helper.ImageGenerateHelper;
import com.obmeren.superpro.model.BaseModel;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.pdf.PdfHelper;

import java.io.IOException;

public class PdfModel extends BaseModel {
    private int actionType;
    private DocumentBean document;
    private String outputDir;
    private Boolean keepPrivate;

    public PdfModel(int actionType, DocumentBean document, String outputDir, boolean keepPrivate) {
        this.actionType = actionType;
        this.document = document;
        this.outputDir = outputDir;
        this.keepPrivate = keepPrivate;
    }

    @Override
    public void run() {
        switch (actionType) {
            // generate the page images, then the pdf from them
            case 1:
                try {
                    String[] paths = ImageGenerateHelper.generateImages(document, outputDir);
                    // The PDF can only be built after generateImages has returned the image paths
                    // it reads.
                    PdfHelper.generatePdf(paths, document.title + ".pdf", keepPrivate);
                    notifyResult(document);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyMessage("生成pdf失败");
                }

                break;
            default:
                break;
        }
    }
}
