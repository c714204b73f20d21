/*
 * Builds a popup menu whose rows are made in code: after inflation it finds the row container and
 * appends an import row and an edit row. Each row is inflated from the item layout, tagged with an
 * int action type, and given this view as click listener. onClick reads the tag back and passes it
 * to the ItemClickListener.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmeren.superpro.R;
import com.obmeren.superpro.utils.tools.DrawUtils;

public class DocumentMorePopupView extends LinearLayout implements View.OnClickListener {
    private LinearLayout itemContainer;
    private ItemClickListener itemClickListener;

    public DocumentMorePopupView(Context context) {
        super(context);
    }

    public DocumentMorePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentMorePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContainer();
        // The import and edit items are added once per inflation. Each later call to addEditItem
        // appends another row.
        addImportItem();
        addEditItem();
    }

    private void initContainer() {
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
    }

    private void addImportItem() {
        // 1 is the import action type that DocumentActivity handles.
        addItem(1, getContext().getString(R.string.document_more_import), R.drawable.action_icon_import);
    }

    /**
     * Type 2 is the edit action; rows added by repeated calls all carry this tag and report the
     * same value when clicked.
     */
    public void addEditItem(){
        addItem(2, getContext().getString(R.string.document_more_edit), R.drawable.action_icon_edit);
    }

    private void addItem(int viewType, String content, int icon) {
        // Each row is full width with a fixed height of 48dp, converted to pixels for the current
        // screen density.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DrawUtils.dipToPx(getContext(), 48));
        // Inflated with no parent, so the row's own root layout attributes are dropped and the
        // params built above apply when it is added.
        DocumentMorePopupItemView item = (DocumentMorePopupItemView) LayoutInflater.from(getContext()).inflate(R.layout.document_more_popup_item, null);
        item.setOnClickListener(this);
        item.setContent(content);
        item.setIcon(icon);
        item.setTag(viewType);
        itemContainer.addView(item, params);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in addItem; this unboxing cast throws if a row's tag is
        // replaced with another type.
        int viewType = (int) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(viewType);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
