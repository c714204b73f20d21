/*
 * Makes a radio group for FormatRadioButton children: after inflation it checks the first such
 * child and registers itself as click listener on each, so a tap calls setCheck with the tapped
 * child's id. Checked state lives in each button, so getCheckId scans the children for the first
 * checked one. Children of other types are skipped in every loop.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FormatRadioGroup extends LinearLayout implements View.OnClickListener {

    private OnCheckItemChangeListener listener;
    public FormatRadioGroup(Context context) {
        this(context,null);
    }

    public FormatRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FormatRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count=getChildCount();
        //默认选中第一个
        boolean isFirstCheck=true;
        for (int i = 0; i < count; i++) {
            if (getChildAt(i)instanceof FormatRadioButton){
                FormatRadioButton radioButton= (FormatRadioButton) getChildAt(i);
                if (isFirstCheck){
                    radioButton.setCheck(true);
                    isFirstCheck=false;
                }
                radioButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Checks each button whose view id equals checkId and unchecks the rest. The listener fires on
     * every call, including a repeated tap on the already checked button, and if checkId matches
     * no child every button ends up unchecked.
     */
    public void setCheck(int checkId){
        int count=getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i)instanceof FormatRadioButton){
                FormatRadioButton radioButton= (FormatRadioButton) getChildAt(i);
                if (radioButton.getId()==checkId){
                    radioButton.setCheck(true);
                }else{
                    radioButton.setCheck(false);
                }
            }
        }
        if (listener != null) {
            listener.onCheckChanged(checkId);
        }
    }

    /**
     * Returns -1 when no button is checked, e.g. before inflation has added children or after
     * setCheck with an id that matches none.
     */
    public int getCheckId(){
        int count=getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i)instanceof FormatRadioButton){
                FormatRadioButton radioButton= (FormatRadioButton) getChildAt(i);
                if (radioButton.isChecked()){
                    return radioButton.getId();
                }
            }
        }
        return -1;
    }

    public void setOnCheckItemChangeListener(OnCheckItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Buttons need distinct ids; a button without one reports View.NO_ID, which is -1, the same
     * value getCheckId returns for none.
     */
    @Override
    public void onClick(View v) {
        setCheck(v.getId());
    }

    public interface OnCheckItemChangeListener{
        void onCheckChanged(int checkId);
    }
}
