/*
 * Represents one row of the document popup menu: after inflation it caches its name text and icon
 * image, which setContent and setIcon then update, so both setters need onFinishInflate to have
 * run.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class DocumentMorePopupItemView extends LinearLayout {
    private TextView nameView;
    private ImageView icon;

    public DocumentMorePopupItemView(Context context) {
        super(context);
    }

    public DocumentMorePopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentMorePopupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up here rather than in a constructor because they are attached only once
     * inflation of this view's XML completes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.item_name);
        icon = (ImageView)findViewById(R.id.item_icon);
    }

    public void setContent(String content) {
        nameView.setText(content);
    }

    public void setIcon(int resid){
        icon.setImageResource(resid);
    }

}
