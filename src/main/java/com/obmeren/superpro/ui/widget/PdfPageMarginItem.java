/*
 * Renders one page-margin choice as a title, a check icon and two optional detail rows, all looked
 * up once the item's XML has been inflated. Setters then fill the title, show or hide each detail
 * row depending on whether its text is null, and swap the icon between selected and unselected
 * drawables. The child fields are bound only in onFinishInflate, so the item has to come from a
 * layout inflation before any setter is called.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

//Pdf页面边距布局
public class PdfPageMarginItem extends LinearLayout {
    private TextView titleView;
    private ImageView selectIcon;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private TextView topText;
    private TextView bottomText;

    public PdfPageMarginItem(Context context) {
        this(context, null);
    }

    public PdfPageMarginItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPageMarginItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after this view's XML has been inflated, so the lookups happen here
        // rather than in a constructor.
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        selectIcon = (ImageView) findViewById(R.id.button_select);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        topText = (TextView) findViewById(R.id.top);
        bottomText = (TextView) findViewById(R.id.bottom);
    }

    public void setmTitle(int resId) {
        // resId is a string resource id, resolved against the view's current resources.
        titleView.setText(getResources().getString(resId));
    }

    public void setTopContent(String s) {
        // Null hides the whole top row with GONE, so it takes no space; visibility is only changed
        // when it differs from the target.
        if (s == null) {
            if (topLayout.getVisibility() != GONE)
                topLayout.setVisibility(GONE);
        } else {
            // For non-null input the text is set first, then the row is made visible.
            topText.setText(s);
            if (topLayout.getVisibility() != VISIBLE)
                topLayout.setVisibility(VISIBLE);
        }
    }

    public void setBottomContent(String s) {
        // Same null-to-GONE rule as setTopContent, applied to the bottom row.
        if (s == null) {
            if (bottomLayout.getVisibility() != GONE)
                bottomLayout.setVisibility(GONE);
        } else {
            bottomText.setText(s);
            if (bottomLayout.getVisibility() != VISIBLE)
                bottomLayout.setVisibility(VISIBLE);
        }
    }

    public void setSelectIconResource(int resId) {
        selectIcon.setImageResource(resId);
    }

    /**
     * Selection is shown only through the icon image; the view keeps no selected flag of its own.
     */
    public void setItemSelected(boolean selected) {
        if (selected)
            selectIcon.setImageResource(R.drawable.setting_pdf_default_select);
        else
            selectIcon.setImageResource(R.drawable.setting_pdf_default_unselect);
    }

}
