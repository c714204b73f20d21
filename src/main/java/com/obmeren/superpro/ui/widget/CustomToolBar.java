/*
 * Builds a toolbar entirely in its constructor: it reads style attributes, inflates its own layout
 * into itself, then shows or hides each action view and sets the icons from those attributes. The
 * two shorter constructors chain into the three-argument one, so every construction path goes
 * through applyAttributes. Afterwards callers reach the inflated children only through
 * setBackListener, getConfirmButton and getTitleView.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class CustomToolBar extends RelativeLayout {
    private ImageView backButton;
    private ImageView editButton;
    private ImageView confirmButton;
    private ImageView rightSecondButton;
    private EditText titleView;
    /**
     * Set during field initialization, which runs after the superclass constructor and before
     * applyAttributes, so a subclass override of getDefaultLayout that returns a constant resource
     * can swap the layout; that layout must contain every id looked up below, with the cast types
     * used there.
     */
    private int layoutId = this.getDefaultLayout();
    private TextView saveButton;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomToolBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.applyAttributes(context, attributeSet, defStyleAttr, 0);
    }

    protected int getDefaultLayout() {
        return R.layout.custom_tool_bar;
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Defaults used when an attribute is absent: only the confirm button is shown, and all
        // three icons are null.
        boolean title = false;
        boolean edit = false;
        boolean save = false;
        boolean confirm = true;
        boolean rightSecond = false;
        Drawable backDr = null;
        Drawable confirmDr = null;
        Drawable rightSecondDr = null;
        // Values resolve from the XML attributes first, then from the style named by defStyleAttr
        // in the theme, then from defStyleRes, which is always 0 here.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBar, defStyleAttr, defStyleRes);
        if(arr != null) {
            backDr = arr.getDrawable(R.styleable.CustomToolBar_toolBarBackIcon);
            confirmDr = arr.getDrawable(R.styleable.CustomToolBar_toolBarConfirmIcon);
            rightSecondDr = arr.getDrawable(R.styleable.CustomToolBar_toolBarRightSecondIcon);
            title = arr.getBoolean(R.styleable.CustomToolBar_toolBarShowTitle, title);
            edit = arr.getBoolean(R.styleable.CustomToolBar_toolBarShowEdit, edit);
            save = arr.getBoolean(R.styleable.CustomToolBar_toolBarShowSave, save);
            confirm = arr.getBoolean(R.styleable.CustomToolBar_toolBarShowConfirm, confirm);
            rightSecond = arr.getBoolean(R.styleable.CustomToolBar_toolBarShowRightSecond, rightSecond);
            // The TypedArray must be recycled after its last read; nothing below reads from it.
            arr.recycle();
        }

        // Attaches the inflated children directly to this RelativeLayout, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(this.layoutId, this, true);
        this.saveButton = (TextView)this.findViewById(R.id.action_save);
        this.titleView = (EditText)this.findViewById(R.id.action_title);
        this.backButton = (ImageView)this.findViewById(R.id.action_back);
        this.editButton = (ImageView)this.findViewById(R.id.action_edit);
        this.confirmButton = (ImageView)this.findViewById(R.id.action_confirm);
        this.rightSecondButton = (ImageView)this.findViewById(R.id.action_right_second);
        // Visibility comes only from the attributes; e.g. toolBarShowEdit=true with
        // toolBarShowConfirm=false shows the edit icon and hides the confirm icon.
        if(title) {
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        if(edit) {
            this.editButton.setVisibility(View.VISIBLE);
        } else {
            this.editButton.setVisibility(View.GONE);
        }

        if(confirm) {
            this.confirmButton.setVisibility(View.VISIBLE);
        } else {
            this.confirmButton.setVisibility(View.GONE);
        }

        if(save) {
            this.saveButton.setVisibility(View.VISIBLE);
        } else {
            this.saveButton.setVisibility(View.GONE);
        }

        if(rightSecond) {
            this.rightSecondButton.setVisibility(View.VISIBLE);
        } else {
            this.rightSecondButton.setVisibility(View.GONE);
        }

        // A null drawable clears the image, so an unset icon attribute leaves that button blank
        // even when it is shown, replacing any image the layout gave it.
        this.backButton.setImageDrawable(backDr);
        this.confirmButton.setImageDrawable(confirmDr);
        this.rightSecondButton.setImageDrawable(rightSecondDr);
    }

    /**
     * Only the back button is wired here; the confirm button and title view are handed out by
     * getters for callers to wire themselves.
     */
    public void setBackListener(OnClickListener listener) {
        this.backButton.setOnClickListener(listener);
    }

    public ImageView getConfirmButton() {
        return this.confirmButton;
    }

    public EditText getTitleView() {
        return this.titleView;
    }
}
