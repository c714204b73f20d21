/*
 * Recycles ViewPager page views. destroyItem detaches a page and parks it in a pool, and
 * instantiateItem takes the oldest pooled view and passes it to the subclass's createView as
 * convertView, then adds whatever comes back to the pager. The page object is the view itself, so
 * isViewFromObject only needs an identity check.
 */
package com.obmeren.superpro.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomBasePagerAdapter extends PagerAdapter {
    /**
     * Created lazily on the first destroy; views leave from the front, so reuse is first in, first
     * out.
     */
    private List<View> recycledViews;

    public abstract View createView(int position, View convertView, ViewGroup parent);

    @Override
    public final void destroyItem(ViewGroup parent, int position, Object object) {
        if (object != null && (object instanceof View)) {
            View view = (View) object;
            parent.removeView(view);
            if (recycledViews == null) {
                recycledViews = new ArrayList<>();
            }
            recycledViews.add(view);
        }
    }

    public void destroyConvertView(View convertView) {

    }

    @Override
    public final Object instantiateItem(ViewGroup parent, int position) {
        View convertView = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            convertView = recycledViews.remove(0);
        }
        View currView = createView(position, convertView, parent);
        // A null from createView is returned as is and nothing is added to the parent.
        if (currView != null) {
            parent.addView(currView);
        }
        return currView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
