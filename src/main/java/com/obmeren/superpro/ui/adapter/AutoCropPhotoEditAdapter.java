/*
 * Binds each pager page to the image at its position and asks the page view to show that image in
 * its auto-cropped form; the item list and the page creation come from PhotoEditAdapter.
 */
package com.obmeren.superpro.ui.adapter;

import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.PhotoEditViewPagerItem;

import java.util.ArrayList;

public class AutoCropPhotoEditAdapter extends PhotoEditAdapter {
    public AutoCropPhotoEditAdapter(ArrayList<ImageItemBean> items) {
        super(items);
    }

    @Override
    protected void bindItem(PhotoEditViewPagerItem item, int position) {
        ImageItemBean data = items.get(position);
        item.displayAutoCropped(data);
    }
}
