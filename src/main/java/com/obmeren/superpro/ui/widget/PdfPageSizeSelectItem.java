/*
 * Renders one page-size choice as a title and a check icon, both looked up once the item's layout
 * has been inflated. The owner sets the title text and toggles the icon between the selected and
 * unselected drawables.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.superpro.R;

//页面大小布局
public class PdfPageSizeSelectItem extends FrameLayout {
    private TextView titleView;
    private ImageView selectIcon;

    public PdfPageSizeSelectItem(Context context) {
        this(context, null);
    }

    public PdfPageSizeSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPageSizeSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so a setter called before this point
        // would hit null fields.
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        selectIcon = (ImageView) findViewById(R.id.button_select);
    }

    /**
     * Takes a literal string, unlike the margin item's title setter, which takes a resource id.
     */
    public void setmTitle(String value) {
        titleView.setText(value);
    }

    public void setSelectIconResource(int resId) {
        selectIcon.setImageResource(resId);
    }

    //设置是否被选中
    public void setItemSelected(boolean selected) {
        // Uses the same two drawables as the margin item, so both lists show identical check
        // marks.
        if (selected)
            selectIcon.setImageResource(R.drawable.setting_pdf_default_select);
        else
            selectIcon.setImageResource(R.drawable.setting_pdf_default_unselect);
    }

}
