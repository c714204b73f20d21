/*
 * Represents a single folder row in the folder picker: after inflation it caches its name text,
 * which setContent fills and setItemSelected switches between two fixed text colors.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class ImageFolderSelectItemView extends LinearLayout {
    private TextView nameView;

    public ImageFolderSelectItemView(Context context) {
        super(context);
    }

    public ImageFolderSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFolderSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.item_name);
    }

    public void setContent(String content) {
        nameView.setText(content);
    }

    /**
     * Only the text color marks selection; no selected state is stored, so the row cannot report
     * it back.
     */
    public void setItemSelected(boolean selected){
        if (selected){
            nameView.setTextColor(Color.parseColor("#303f50"));
        }else {
            nameView.setTextColor(Color.parseColor("#838e9b"));
        }
    }
}
