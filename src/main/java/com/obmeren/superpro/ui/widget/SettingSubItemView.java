/*
 * A settings row with icon, title, optional subtitle, selection icon, divider and an embedded
 * SettingSwitchView. Construction reads the SettingSubItem attributes, inflates the row into this
 * view, then applies the values; divider and switch are hidden unless their boolean attributes are
 * true. The switch methods forward straight to the embedded SettingSwitchView, so its status,
 * listener and animation rules apply unchanged, and the setters afterwards only change text or
 * images.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class SettingSubItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView selectIconView;
    private SettingSwitchView switchView;
    private View dividerView;

    public SettingSubItemView(Context context) {
        this(context, null);
    }

    public SettingSubItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSubItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr, 0);
    }

    /**
     * Absent attributes leave nulls and false, so a bare row has no icons, no divider and no
     * switch.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Drawable icon = null;
        String title = null;
        String subTitle = null;
        Drawable selectIcon = null;
        boolean divider = false;
        boolean withSwitch = false;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SettingSubItem, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            icon = typedArray.getDrawable(R.styleable.SettingSubItem_subItemIcon);
            selectIcon = typedArray.getDrawable(R.styleable.SettingSubItem_subItemSelectIcon);
            title = typedArray.getString(R.styleable.SettingSubItem_subItemTitle);
            subTitle = typedArray.getString(R.styleable.SettingSubItem_subItemSubTitle);
            divider = typedArray.getBoolean(R.styleable.SettingSubItem_subItemDivider, false);
            withSwitch = typedArray.getBoolean(R.styleable.SettingSubItem_subItemSwitch, false);

            typedArray.recycle();
        }

        // Attributes are read before inflating so the typed array is recycled early; the lookups
        // below need the inflated children.
        LayoutInflater.from(context).inflate(R.layout.setting_sub_item_layout, this, true);

        iconView = (ImageView) findViewById(R.id.icon);
        selectIconView = (ImageView) findViewById(R.id.icon_select);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        dividerView = findViewById(R.id.divider);
        switchView = (SettingSwitchView) findViewById(R.id.item_switch);

        // A null drawable or title clears whatever the layout had set, unlike the subtitle below.
        iconView.setImageDrawable(icon);
        titleView.setText(title);
        // The subtitle is made visible only when the attribute was given; otherwise its layout
        // visibility is left alone.
        if (subTitle != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
        selectIconView.setImageDrawable(selectIcon);
        // GONE rather than INVISIBLE, so hidden parts take no space in the RelativeLayout.
        dividerView.setVisibility(divider ? View.VISIBLE : View.GONE);
        switchView.setVisibility(withSwitch ? View.VISIBLE : View.GONE);
    }


    /**
     * Jumps straight to the state without animating and without calling the status listener.
     */
    public void setSwitchStatus(int status) {
        switchView.applyStatus(status);
    }

    public void setSwitchListener(SettingSwitchView.StatusListener listener) {
        switchView.setStatusListener(listener);
    }

    /**
     * Animated; the listener, if set, fires only once the animation ends.
     */
    public void toggleSwitch() {
        switchView.toggle();
    }

    public void setmTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Sets text only and does not change visibility, which initAttrs makes VISIBLE only when the
     * subtitle attribute was present.
     */
    public void setSubTitle(String str) {
        subTitleView.setText(str);
    }

    public void setmIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setSelectIconResource(int resId) {
        selectIconView.setImageResource(resId);
    }
}
