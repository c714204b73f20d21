/*
 * Shows a SelectionView's items in a vertical three-column grid and, each time a data list is set,
 * replaces the adapter with a new DocumentListAdapter.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.obmeren.superpro.ui.adapter.DocumentListAdapter;

import java.util.List;

public class DocumentSelectionView<T> extends SelectionView<T> {

    public DocumentSelectionView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    @Override
    public void setDataList(List dataList) {
        // The adapter is built from this.dataList after the superclass call, not from the argument
        // itself.
        super.setDataList(dataList);
        setAdapter(new DocumentListAdapter(getContext(), this.dataList));
    }
}
