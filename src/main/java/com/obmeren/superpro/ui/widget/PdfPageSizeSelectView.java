/*
 * Offers a single choice of page size from a caller-supplied array of names, with each item tagged
 * by its index. setData stores the names and the checked index, then inflates one item per name
 * into select_container. A click unchecks the item tagged with the old index, checks the clicked
 * one and reports its index. The static helpers convert between an index and a name in the fixed
 * PAGE_SIZES table, independent of the array passed to setData.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmeren.superpro.R;

public class PdfPageSizeSelectView extends FrameLayout implements View.OnClickListener {
    /**
     * Seven names whose positions are the indices used by getSizeIndex and getSizeName; reordering
     * them changes the index each name maps to.
     */
    private static String[] PAGE_SIZES = {"A3", "A4", "A5", "B5", "Letter", "Legal", "Executive"};

    private String[] sizeNames;
    /**
     * Index into sizeNames of the checked item; it also serves as the tag used to find that item
     * on the next click.
     */
    private int selectedIndex;
    private LinearLayout selectContainer;
    private PdfPageSizeItemClickListener itemClickListener;

    public PdfPageSizeSelectView(Context context) {
        this(context, null);
    }

    public PdfPageSizeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPageSizeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setData(String[] array, int selectedIndex) {
        sizeNames = array;
        this.selectedIndex = selectedIndex;
        addSizeItems();
    }

    private void addSizeItems() {
        selectContainer = (LinearLayout) findViewById(R.id.select_container);

        // An empty array adds nothing; a selectedIndex outside 0 to length-1 leaves every item
        // unchecked.
        for (int i = 0; i < sizeNames.length; i++) {
            //创建页面大小选择
            PdfPageSizeSelectItem item = (PdfPageSizeSelectItem) LayoutInflater.from(getContext()).inflate(R.layout.pdf_page_size_select_view_item, null);
            // The tag is an Integer boxed from i; findViewWithTag compares tags with equals, so
            // the later lookup with the autoboxed selectedIndex matches it.
            item.setTag(i);
            item.setmTitle(sizeNames[i]);
            if (selectedIndex == i)
                item.setItemSelected(true);
            else
                item.setItemSelected(false);
            item.setOnClickListener(this);
            selectContainer.addView(item);

        }
    }

    @Override
    public void onClick(View v) {
        PdfPageSizeSelectItem selectedItem = (PdfPageSizeSelectItem) selectContainer.findViewWithTag(selectedIndex);
        // None is checked when setData's index lay outside the array.
        if (selectedItem != null) {
            selectedItem.setItemSelected(false);
        }
        // Unboxes the Integer tag set in addSizeItems.
        selectedIndex = (Integer) v.getTag();
        PdfPageSizeSelectItem item = (PdfPageSizeSelectItem) v;
        item.setItemSelected(true);

        if (itemClickListener != null) {
            itemClickListener.onSizeSelected(selectedIndex);
        }
    }

    public void setItemClickListener(PdfPageSizeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface PdfPageSizeItemClickListener {
        void onSizeSelected(int index);
    }


    //未知的名称返回0
    public static int getSizeIndex(String value) {
        int index = 0;
        for (int i = 0, len = PAGE_SIZES.length; i < len; i++) {
            if (value.equals(PAGE_SIZES[i])) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static String getSizeName(int index) {
        // Any index at or past the table length falls back to "A4"; for example 6 gives
        // "Executive" and 7 gives "A4".
        return index >= PAGE_SIZES.length ? "A4" : PAGE_SIZES[index];
    }


}
