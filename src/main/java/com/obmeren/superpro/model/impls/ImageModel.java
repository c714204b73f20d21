/*
 * For action type 1, renders the document's page images into outputDir and passes the returned
 * path array to notifyResult. An IOException is printed and its message is passed to
 * notifyMessage. Every other action type returns without notifying anything.
 */
package com.obmeren.superpro.model.impls;

import com.obmeren.superpro.helper.ImageGenerateHelper;
import com.obmeren.superpro.model.BaseModel;
import com.obmeren.superpro.model.bean.DocumentBean;

import java.io.IOException;

public class ImageModel extends BaseModel {
    private int actionType;
    private DocumentBean document;
    private String outputDir;

    public ImageModel(int actionType, DocumentBean document, String outputDir) {
        this.actionType = actionType;
        this.document = document;
        this.outputDir = outputDir;
    }

    @Override
    public void run() {
        switch (actionType) {
            // generate the page images of the document
            case 1:
                try {
                    String[] paths = ImageGenerateHelper.generateImages(document, outputDir);
                    notifyResult(paths);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyMessage(e.getMessage());
                }
                break;
            default:
                break;
        }
    }
}
