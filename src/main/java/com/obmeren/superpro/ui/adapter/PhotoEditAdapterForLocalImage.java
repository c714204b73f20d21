/*
 * Shows editor pages for local images with their filter applied, passing the same check-mark
 * setting to every page.
 */
package com.obmeren.superpro.ui.adapter;

import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.PhotoEditViewPagerItem;

import java.util.ArrayList;

public class PhotoEditAdapterForLocalImage extends PhotoEditAdapter {
    /**
     * Fixed at construction, and handed unchanged to every page's displayWithFilter.
     */
    private boolean showCheck;

    public PhotoEditAdapterForLocalImage(ArrayList<ImageItemBean> images, boolean showCheck) {
        super(images);
        this.showCheck = showCheck;
    }

    @Override
    protected void bindItem(final PhotoEditViewPagerItem item, final int position) {
        item.displayWithFilter(items.get(position), showCheck);
    }
}
