/*
 * Feeds ImageItemBean pages to a pager for the photo editor. It reuses a page view when the
 * recycled view is a PhotoEditViewPagerItem, and leaves how a page is drawn to bindItem, which
 * subclasses override. getItemPosition always returns POSITION_NONE, so every
 * notifyDataSetChanged, for example after removeItem, rebuilds all pages. applyCorners and
 * applyFilter do the bitmap work on PhotoEditHelper's executor, store the edit on the bean, and
 * post the result to the main thread. The ImageView they get must be a ZoomImageView, because both
 * casts to it.
 */
package com.obmeren.superpro.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.PhotoEditViewPagerItem;
import com.obmeren.superpro.ui.widget.ZoomImageView;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

import java.util.ArrayList;

public class PhotoEditAdapter extends CustomBasePagerAdapter {
    protected ArrayList<ImageItemBean> items;

    public PhotoEditAdapter(ArrayList<ImageItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup container) {
        PhotoEditViewPagerItem item = null;
        // Only a PhotoEditViewPagerItem can be reused. clearImage drops the previous page's
        // picture before the new one is bound.
        if (convertView != null && PhotoEditViewPagerItem.class.isInstance(convertView)) {
            item = (PhotoEditViewPagerItem) convertView;
            item.clearImage();
        } else {
            item = (PhotoEditViewPagerItem) LayoutInflater.from(container.getContext()).inflate(R.layout.photo_edit_view_pager_item, null);
        }
        item.setTag(position);
        bindItem(item, position);
        return item;
    }

    /**
     * Default drawing applies the bean's filter. Subclasses replace this to show crop or check
     * controls.
     */
    protected void bindItem(final PhotoEditViewPagerItem item, final int position) {
        item.displayFiltered(items.get(position));
    }

    @Override
    public int getItemPosition(Object item) {
        // Reporting every page as gone makes the pager drop and recreate them, so removed or
        // edited items never keep a stale view.
        return PagerAdapter.POSITION_NONE;
    }

    public String getImagePath(int index) {
        return items.get(index).path;
    }

    public String getImageName(int index) {
        return items.get(index).name;
    }

    public ImageItemBean getItem(int index) {
        return items.get(index);
    }

    /**
     * Returns the live list, so changes made by the caller change what the pager shows.
     */
    public ArrayList<ImageItemBean> getItems() {
        return items;
    }

    /**
     * rotation is added to degrees, so calls add up: 90 then 90 gives 180. scale is replaced.
     */
    public void updateAdjustment(int index, int rotation, float scale) {
        items.get(index).degrees += rotation;
        items.get(index).scale = scale;
        // cropped is set even when only rotation or scale changed.
        items.get(index).cropped = true;
    }

    public void removeItem(int index) {
        // An index at or past the end is ignored, but a negative index still throws from
        // ArrayList.remove.
        if (items.size() > index) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void applyCorners(final ImageView imageView, final int currentIndex, final Point[] points) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The shown bitmap is the source image, loaded by name, with the bean's current
                // filter applied. The corner points are only saved on the bean here.
                final Bitmap bitmap = ImageFilterTools.applyFilter(ImageLoaderManager.getInstance().getBitmap(items.get(currentIndex).name), items.get(currentIndex).filterType);
                items.get(currentIndex).points = points;
                items.get(currentIndex).cropped = true;
                // ImageView calls must run on the main thread, hence the post after the background
                // work.
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                        ((ZoomImageView) imageView).fitImage();
                    }
                });
            }
        });
    }

    public void applyFilter(final ImageView imageView, final int currentIndex, final ImageFilterTools.FilterType filterType, boolean fromDB) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The filter type is stored before loading, so it is kept even if loadBitmap
                // returns null and nothing is redrawn.
                items.get(currentIndex).filterType = filterType;
                Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(items.get(currentIndex).name);
                if (bitmap != null) {
                    final Bitmap transformBitmap = ImageFilterTools.applyFilter(bitmap, items.get(currentIndex).filterType);
                    ApplicationHelper.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // After fitting, the bean's stored degrees and scale are applied again
                            // so adjustments from updateAdjustment survive a filter change.
                            imageView.setImageBitmap(transformBitmap);
                            ((ZoomImageView) imageView).fitImage();
                            ((ZoomImageView) imageView).setRotateAndScale(items.get(currentIndex).degrees, items.get(currentIndex).scale);
                        }
                    });
                }
            }
        });
    }
}
