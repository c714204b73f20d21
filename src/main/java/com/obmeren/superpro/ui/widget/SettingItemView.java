/*
 * Inflates a setting row into itself and sets its title from the settingTitle XML attribute;
 * setmTitle changes the title later.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

/**
 * Setting row whose title comes from the SettingItem styleable.
 */
public class SettingItemView extends FrameLayout {

    private TextView titleView;
    private View dividerView;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes is 0 from the only caller, so styles come from the attribute set and
     * defStyleAttr alone.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        String title = null;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SettingItem, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            title = typedArray.getString(R.styleable.SettingItem_settingTitle);

            typedArray.recycle();
        }

        // Inflation attaches the row to this view, and the findViewById lookups below depend on it
        // having happened.
        LayoutInflater.from(context).inflate(R.layout.setting_item_layout, this, true);

        titleView = (TextView) findViewById(R.id.title);
        dividerView = findViewById(R.id.divider);

        // Without the attribute, the text defined in the inflated layout is kept.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setmTitle(String title){
        titleView.setText(title);
    }
}
