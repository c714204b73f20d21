/*
 * Sizes a RoundRelativeLayout grid cell from the screen width rather than from the space its
 * parent offers: it reads a gap width, a column count and a height-to-width ratio from attributes,
 * with resource defaults, and computes a fixed cell size in onMeasure.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cs.statistic.utiltool.DrawUtils;
import com.obmeren.superpro.R;

public class ItemRelativeLayout extends RoundRelativeLayout {
    private float gapWidth;
    private int spanCount;
    private float ratio;

    public ItemRelativeLayout(Context context) {
        this(context,null);
    }

    public ItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.ItemRelativeLayout);
        gapWidth = typedArray.getDimension(R.styleable.ItemRelativeLayout_itemGapWidth,getResources().getDimension(R.dimen.grid_default_interval_width));
        spanCount = typedArray.getInt(R.styleable.ItemRelativeLayout_itemSpanCount,getResources().getInteger(R.integer.grid_defaule_spanCount));
        // Ratio defaults to 1.22, so a cell is 1.22 times as tall as it is wide.
        ratio = typedArray.getFloat(R.styleable.ItemRelativeLayout_itemRatio,1.22f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DrawUtils.resetDensity(getContext());
        int screenWidth = DrawUtils.getTabletScreenWidth(getContext());
        // Subtracts one gap on each side of and between the columns, then divides by the column
        // count; e.g. 1080px, 3 columns, 16px gaps gives (1080 - 16*4)/3 = 338px wide and 338*1.22
        // = 412px tall after truncation.
        int width = (int) ((screenWidth - gapWidth * (spanCount + 1)) / spanCount);
        int height = (int) (width * ratio);
        // Only the parent's measure modes are kept; the sizes are replaced by the computed ones.
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        final int heightSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthSpec, heightSpec);
    }
}
