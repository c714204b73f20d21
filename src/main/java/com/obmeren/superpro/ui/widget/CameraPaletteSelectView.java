/*
 * Builds one selectable row per name into the container from its own layout and keeps exactly one
 * row marked. Each row is tagged with its index, so a click finds the old row by the stored index,
 * unmarks it, marks the tapped row and passes the new index to the listener. setItems must run
 * before any click, because it sets the container that onClick searches.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmeren.superpro.R;

/**
 * Single-choice list of the filter names for the default filter setting, built like
 * PdfPageSizeSelectView with the same item rows; the click reports the item's index.
 */
public class CameraPaletteSelectView extends FrameLayout implements View.OnClickListener {
    private int selectedIndex;
    private LinearLayout selectContainer;
    private CameraPaletteSelectItemClickListener itemClickListener;

    public CameraPaletteSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] names, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The container comes from this view's inflated layout, so setItems must be called after
        // that layout is in place.
        selectContainer = (LinearLayout) findViewById(R.id.select_container);
        for (int i = 0; i < names.length; i++) {
            PdfPageSizeSelectItem item = (PdfPageSizeSelectItem) LayoutInflater.from(getContext()).inflate(R.layout.pdf_page_size_select_view_item, null);
            // The Integer tag is the row's position; onClick reads it back and uses it to find the
            // previously selected row.
            item.setTag(i);
            item.setmTitle(names[i]);
            item.setItemSelected(selectedIndex == i);
            item.setOnClickListener(this);
            selectContainer.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        ((PdfPageSizeSelectItem) selectContainer.findViewWithTag(selectedIndex)).setItemSelected(false);
        // Tapping the row that is already selected unmarks it and marks it again, and the listener
        // is still told.
        selectedIndex = (Integer) v.getTag();
        ((PdfPageSizeSelectItem) v).setItemSelected(true);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedIndex);
        }
    }

    public void setItemClickListener(CameraPaletteSelectItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface CameraPaletteSelectItemClickListener {
        void onItemClick(int position);
    }
}
