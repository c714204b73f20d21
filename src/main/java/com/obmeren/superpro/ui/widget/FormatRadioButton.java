/*
 * Builds a selectable row that inflates its own layout in the constructor, fills a type label and
 * an optional description from XML attributes, and shows a checked or unchecked image. The checked
 * flag lives in a field and changes only through setCheck, which FormatRadioGroup calls so that
 * one row in the group shows as checked.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class FormatRadioButton extends LinearLayout {
    private ImageView checkBox;
    private TextView typeView;
    private TextView descView;
    /**
     * isChecked reports false until setCheck is first called.
     */
    private boolean checked;

    public FormatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.format_radio_button,this,true);
        typeView=(TextView) findViewById(R.id.type_view);
        descView=(TextView) findViewById(R.id.desc_view);
        checkBox=(ImageView) findViewById(R.id.check_box);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.FormatRadioButton);
        typeView.setText(typedArray.getString(R.styleable.FormatRadioButton_formatType));
        // The description shows by default; when it is hidden with GONE, the formatDesc attribute
        // is never read.
        boolean showDesc=typedArray.getBoolean(R.styleable.FormatRadioButton_formatShowDesc,true);
        if (showDesc){
            descView.setVisibility(VISIBLE);
            descView.setText(typedArray.getString(R.styleable.FormatRadioButton_formatDesc));
        }else{
            descView.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    public void setCheck(boolean checked){
        this.checked = checked;
        if (checked){
            checkBox.setImageResource(R.drawable.check_state);
        }else {
            checkBox.setImageResource(R.drawable.un_check_state);
        }
    }

    public void setDesc(String content){
        descView.setText(content);
    }

    public boolean isChecked() {
        return checked;
    }
}
