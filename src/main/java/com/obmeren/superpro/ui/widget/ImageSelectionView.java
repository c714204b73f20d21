/*
 * Shows a SelectionView's items in a vertical three-column grid and builds a new ImageListAdapter
 * over the stored list each time setDataList is called. It also keeps a document title string that
 * callers set and read back.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.obmeren.superpro.ui.adapter.ImageListAdapter;

import java.util.List;

    public class ImageSelectionView<T> extends SelectionView<T> {
        private String documentTitle;

        public ImageSelectionView(Context context, AttributeSet attributeset) {
            super(context, attributeset);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            setLayoutManager(layoutManager);
        }

        /**
         * Each call replaces the adapter, so the grid rebinds from scratch; the adapter gets
         * this.dataList after the superclass call has run.
         */
        @Override
        public void setDataList(List dataList) {
            super.setDataList(dataList);
            setAdapter(new ImageListAdapter(getContext(), this.dataList));
        }

        public void setDocumentTitle(String title) {
            documentTitle = title;
        }

        public String getDocumentTitle() {
            return documentTitle;
        }
    }
