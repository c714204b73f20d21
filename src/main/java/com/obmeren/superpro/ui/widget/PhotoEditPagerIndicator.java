/*
 * Shows a "current/total" page counter for a ViewPager in a single text view. setViewPager
 * registers a page-change listener, reads the adapter's count and the current item, and draws the
 * counter. After that, each page selection redraws it with the new position, reusing the count
 * read when the pager was attached.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

//图片viewpager指示器
public class PhotoEditPagerIndicator extends FrameLayout {
    private TextView indicatorText;
    private int pageCount;
    private int currentPosition;

    public PhotoEditPagerIndicator(Context context) {
        super(context);
    }

    public PhotoEditPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicatorText = (TextView) findViewById(R.id.photo_count);
    }


    public void setViewPager(ViewPager viewPager) {

        // The listener is added rather than set, so calling setViewPager again registers it a
        // second time.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The pager needs its adapter before this call; the count is read only here, so later
        // changes to the adapter are not reflected.
        pageCount = viewPager.getAdapter().getCount();
        currentPosition = viewPager.getCurrentItem();
        updateIndicator(currentPosition);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateIndicator(currentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void updateIndicator(int position) {
        // Positions are zero-based, so position 0 of 5 pages shows "1/5".
        indicatorText.setText((position + 1) + "/" + pageCount);
    }
}
