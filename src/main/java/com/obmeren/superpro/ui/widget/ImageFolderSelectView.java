/*
 * Builds a folder picker popup: setFolders stores the name list and appends one row per name to
 * the container found after inflation, marking the row at selectPos as selected. Each row is
 * tagged with its list index and given this view as click listener, and onClick passes that index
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

import java.util.ArrayList;

public class ImageFolderSelectView extends LinearLayout implements View.OnClickListener {
    private LinearLayout itemContainer;
    private ArrayList<String> folderNames;
    private ItemClickListener itemClickListener;
    private float minAlpha=0.5f;
    private float maxAlpha=0.6f;
    private int animDuration=250;

    public ImageFolderSelectView(Context context) {
        super(context);
    }

    public ImageFolderSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFolderSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        itemContainer= (LinearLayout) findViewById(R.id.item_container);
    }

    /**
     * Rows are appended to any already in the container. A selectPos outside 0..size-1, such as
     * -1, leaves every row unselected.
     */
    public void setFolders(ArrayList<String> folders, int selectPos) {
        folderNames=folders;
        addItems(selectPos);
    }

    private void addItems(int selectPos) {
        int size=folderNames.size();
        for (int i=0;i<size;i++){
            // Each row is full width and 48dp high, converted to pixels for the screen density.
            LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, DrawUtils.dipToPx(getContext(),48));
            ImageFolderSelectItemView view= (ImageFolderSelectItemView) LayoutInflater.from(getContext()).inflate(R.layout.image_folder_select_popup_item, null);
            if (i==selectPos){
                view.setItemSelected(true);
            }else {
                view.setItemSelected(false);
            }
            view.setOnClickListener(this);
            view.setContent(folderNames.get(i));
            view.setTag(i);
            itemContainer.addView(view,params);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the row's index in the folder list, e.g. 2 for the third folder.
        int pos= (int) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int pos);
    }
}
