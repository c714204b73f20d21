/*
 * Offers a single choice among three page margins, keyed by the tag strings "none", "normal" and
 * "small". setData stores the current key and inflates the three items into the select_container
 * child, checking the one whose key matches. A click moves the check to the tapped item and
 * reports its key to an optional listener. The static helpers map the same keys to a localized
 * title or to a fixed English label. Each setData call appends three new items without removing
 * earlier ones.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmeren.superpro.R;
import com.obmeren.superpro.utils.common.ApplicationHelper;

public class PdfPageMarginView extends FrameLayout implements View.OnClickListener {
    /**
     * Optional; when it is null, clicks still move the check marks.
     */
    private PdfPageMarginItemClickListener itemClickListener;
    private LinearLayout selectContainer;
    /**
     * Key of the checked item, equal to one of the tags set in addMarginItems; onClick uses it to
     * find and uncheck the previous item.
     */
    private String marginType;


    public PdfPageMarginView(Context context) {
        this(context, null);
    }

    public PdfPageMarginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPageMarginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * The key must be non-null, since addMarginItems switches on it; an unknown key leaves every
     * item's icon as the item layout defines it.
     */
    public void setData(String marginType) {
        this.marginType = marginType;
        addMarginItems();
    }


    //创建pdf页面边距视图
    private void addMarginItems() {
        selectContainer = (LinearLayout) findViewById(R.id.select_container);
        // Inflating with a null parent means the item root's layout params from XML are not
        // applied; the container gives the item default params when it is added.
        PdfPageMarginItem noMarginItem = (PdfPageMarginItem) LayoutInflater.from(getContext()).inflate(R.layout.pdf_page_margin_view_item, null);
        // This item gets only a title, so its detail rows keep whatever the item layout defines.
        noMarginItem.setmTitle(R.string.pdf_page_margin_no);
        // The tag is the margin key: onClick reads it back as the new marginType, and
        // findViewWithTag uses it to locate the checked item.
        noMarginItem.setTag("none");
        noMarginItem.setOnClickListener(this);


        PdfPageMarginItem normalItem = (PdfPageMarginItem) LayoutInflater.from(getContext()).inflate(R.layout.pdf_page_margin_view_item, null);
        normalItem.setmTitle(R.string.pdf_page_margin_normal_title);
        normalItem.setTopContent(getResources().getString(R.string.pdf_page_margin_normal_top_bottom));
        normalItem.setBottomContent(getResources().getString(R.string.pdf_page_margin_normal_left_right));
        normalItem.setTag("normal");
        normalItem.setOnClickListener(this);

        PdfPageMarginItem smallItem = (PdfPageMarginItem) LayoutInflater.from(getContext()).inflate(R.layout.pdf_page_margin_view_item, null);
        smallItem.setmTitle(R.string.pdf_page_margin_small_title);
        smallItem.setTopContent(getResources().getString(R.string.pdf_page_margin_small_top_bottom));
        smallItem.setBottomContent(getResources().getString(R.string.pdf_page_margin_small_left_right));
        smallItem.setTag("small");
        smallItem.setOnClickListener(this);

        // Checks exactly one item for a known key; for example "small" checks the third item and
        // unchecks the other two.
        switch (marginType) {
            case "none":
                noMarginItem.setItemSelected(true);
                normalItem.setItemSelected(false);
                smallItem.setItemSelected(false);
                break;
            case "normal":
                noMarginItem.setItemSelected(false);
                normalItem.setItemSelected(true);
                smallItem.setItemSelected(false);
                break;
            case "small":
                noMarginItem.setItemSelected(false);
                normalItem.setItemSelected(false);
                smallItem.setItemSelected(true);
                break;
            default:
                break;

        }


        // The order of the addView calls sets the on-screen order: none, normal, small.
        selectContainer.addView(noMarginItem);
        selectContainer.addView(normalItem);

        selectContainer.addView(smallItem);

    }


    @Override
    public void onClick(View v) {
        // The previous item is found by its key before marginType is overwritten below; after that
        // step the old key is gone.
        PdfPageMarginItem selectedItem = (PdfPageMarginItem) selectContainer.findViewWithTag(marginType);
        // None is checked when setData's type was not one of the three keys.
        if (selectedItem != null) {
            selectedItem.setItemSelected(false);
        }
        // The clicked view's tag becomes the new key; tapping the item that is already checked
        // unchecks and rechecks it, and the listener is still notified.
        marginType = (String) v.getTag();
        PdfPageMarginItem item = (PdfPageMarginItem) v;
        item.setItemSelected(true);

        if (itemClickListener != null) {
            itemClickListener.onMarginSelected(marginType);
        }
    }

    /**
     * Resolves through the application context, so it needs no view instance; the keys are the
     * same as the item tags.
     */
    public static String getMarginTitle(String type) {

        int resId = 0;
        switch (type) {
            case "none":
                resId = R.string.pdf_page_margin_no;
                break;

            case "normal":
                resId = R.string.pdf_page_margin_normal_title;
                break;

            case "small":
                resId = R.string.pdf_page_margin_small_title;
                break;
            default:
                break;

        }

        return ApplicationHelper.getContext().getResources().getString(resId);
    }

    /**
     * Returns a fixed English label rather than a localized resource, and an empty string for an
     * unknown key; a null type throws, because a switch on a String dereferences it.
     */
    public static String getMarginDescription(String type) {

        String title = "";
        switch (type) {
            case "none":
                title = "No Margin";
                break;

            case "normal":
                title = "Normal";
                break;

            case "small":
                title = "Narrow";
                break;
            default:
                break;

        }

        return title;
    }

    public void setItemClickListener(PdfPageMarginItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives "none", "normal" or "small" after the check marks have already been updated.
     */
    public interface PdfPageMarginItemClickListener {
        void onMarginSelected(String type);
    }


}
