/*
 * A RecyclerView that holds a copy of its data and a list of selected items, plus a mode where 0
 * is normal and 1 is single. The mode setters and selectAll, selectItem, deselectItem and
 * clearSelection report to the optional listener and then call notifyDataSetChanged, so an adapter
 * must be set before they run. Membership uses List.contains and remove, so it follows the items'
 * equals.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SelectionView<T> extends RecyclerView {
    /**
     * 0 for normal, 1 for single; starts at 0.
     */
    protected int selectionMode;

    /**
     * getDataList hands out this live list, not a copy.
     */
    protected List<T> dataList = new ArrayList<>();
    protected List<T> selectedList = new ArrayList<>();
    protected OnSelectionListener selectionListener;

    public interface OnSelectionListener {
        void onModeChanged(int mode);
        void onSelectionChanged(int selectedCount, int totalCount);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the contents, not the list object; a null argument throws from addAll, and
     * selectedList is not pruned, so items missing from the new data stay selected.
     */
    public void setDataList(List<T> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setSelectionListener(OnSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Does nothing when already single, so no listener call and no refresh happen then.
     */
    public void setSingleMode() {
        if (selectionMode != 1) {
            selectionMode = 1;

            if (selectionListener != null) {
                selectionListener.onModeChanged(selectionMode);
            }

            getAdapter().notifyDataSetChanged();
        }
    }

    public void setNormalMode() {
        // Clears the selection but reports only onModeChanged; onSelectionChanged is not called
        // for this clear.
        if (selectionMode != 0) {
            selectedList.clear();
            selectionMode = 0;

            if (selectionListener != null) {
                selectionListener.onModeChanged(selectionMode);
            }

            getAdapter().notifyDataSetChanged();
        }
    }

    public boolean isSingleMode() {
        return selectionMode == 1;
    }

    /**
     * Silent clear: no listener call and no adapter refresh, unlike clearSelection.
     */
    public void resetSelection() {
        selectedList.clear();
    }

    public void selectAll() {
        selectedList.clear();
        selectedList.addAll(dataList);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(
                    selectedList.size(), getDataSize());
        }

        getAdapter().notifyDataSetChanged();
    }

    /**
     * The listener and refresh run even when t was not selected.
     */
    public void deselectItem(T t) {
        if (selectedList.contains(t)) {
            selectedList.remove(t);
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(
                    selectedList.size(), getDataSize());
        }

        getAdapter().notifyDataSetChanged();
    }

    public void selectItem(T t) {
        // Guards against adding the same item twice through this method.
        if (!selectedList.contains(t)) {
            selectedList.add(t);
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(
                    selectedList.size(), getDataSize());
        }

        getAdapter().notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedList.clear();

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(
                    selectedList.size(), getDataSize());
        }

        getAdapter().notifyDataSetChanged();
    }

    public List<T> getSelectedList() {
        return selectedList;
    }

    protected int getDataSize() {
        return dataList.size();
    }

    public boolean isSelected(T t) {
        return selectedList.contains(t);
    }

    /**
     * Compares counts only: with no data and nothing selected it returns true, and selected items
     * absent from the data still count.
     */
    public boolean isAllSelected() {
        return selectedList.size() == getDataSize();
    }
}
