/*
 * Shows editor pages for local images with a crop option offered only for images that are not
 * already in the document. documentImages is the document's image list, and a page counts as in
 * the document when both its name and its path match one entry.
 */
package com.obmeren.superpro.ui.adapter;

import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.PhotoEditViewPagerItem;

import java.util.ArrayList;

public class PhotoEditAdapterForDocumentLocalImage extends PhotoEditAdapter {
    private ArrayList<ImageBean> documentImages;

    public PhotoEditAdapterForDocumentLocalImage(ArrayList<ImageItemBean> images, ArrayList<ImageBean> documentImages) {
        super(images);
        this.documentImages = documentImages;
    }

    @Override
    protected void bindItem(final PhotoEditViewPagerItem item, final int position) {
        // The crop flag is true only when the item is not found among the document's images.
        item.displayWithOptionalCrop(items.get(position), !isInDocument(items.get(position)));
    }

    /**
     * Linear scan matching rawPath to name and dataPath to path. An empty document list always
     * gives false.
     */
    protected boolean isInDocument(ImageItemBean item) {
        boolean isInDocument = false;
        for (int i = 0; i < documentImages.size(); i++) {
            if (documentImages.get(i).rawPath.equals(item.name) && documentImages.get(i).dataPath.equals(item.path)) {
                isInDocument = true;
                break;
            }
        }
        return isInDocument;
    }
}
