/*
 * A centred update prompt showing the given title and detail, with update, close and cancel
 * controls. type picks the variant: type 1 hides cancel and gives the update button a 22dp bottom
 * margin, and types 0 and 1 tag the update and close statistics events with "0" or "1". Update
 * dismisses, then opens the app's store page, passing a market address and a web store address to
 * AppUtils.openMarket. Each call to dismiss reports to the DialogEvent.
 */
package com.obmeren.superpro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.statistic.utiltool.DrawUtils;
import com.obmeren.superpro.R;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.ScannerApp;
import com.obmeren.superpro.utils.tools.AppUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * 0 or 1; any other value shows the two-button layout and logs no event for update or close.
     */
    private int type = 0;
    private String title;
    private String detail;
    private DialogEvent dialogEvent;

    public UpdateDialog(Context context, DialogEvent dialogEvent, int type, String title,
                        String detail) {
        super(context, R.style.dialog_custom);
        this.dialogEvent = dialogEvent;
        this.type = type;
        this.title = title;
        this.detail = detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        this.setContentView(R.layout.update_dialog);
        // The update button's other margins are read back and kept, and only the bottom margin is
        // replaced.
        if (type == 1) {
            findViewById(R.id.cancel).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.update)
                    .getLayoutParams();
            int topMargin = layoutParams.topMargin;
            int leftMargin = layoutParams.leftMargin;
            int rightMargin = layoutParams.rightMargin;
            DrawUtils.resetDensity(getContext());
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, DrawUtils.dip2px(22.0f));
        }
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.detail)).setText(detail);
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed before the callback runs, so onDismissed sees it already gone.
        super.dismiss();
        if (dialogEvent != null) {
            dialogEvent.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                if (type == 0) {
                    StatisticsHelper.getInstance().uploadBehavior(
                            "c000_ss_diypush_okbutton", "", "", "0");
                } else if (type == 1) {
                    StatisticsHelper.getInstance().uploadBehavior(
                            "c000_ss_diypush_okbutton", "", "", "1");
                }
                // Dismissal comes first, then the store is opened through the application
                // instance, so the launch does not rely on the dialog's context.
                dismiss();
                String packageName = ScannerApp.getInstance().getPackageName();
                AppUtils.openMarket(ScannerApp.getInstance(),
                        "market://details?id=" + packageName,
                        "https://play.google.com/store/apps/details?id=" + packageName);
                break;
            case R.id.close:
                if (type == 0) {
                    StatisticsHelper.getInstance().uploadBehavior(
                            "c000_ss_diypush_close", "", "", "0");
                } else if (type == 1) {
                    StatisticsHelper.getInstance().uploadBehavior(
                            "c000_ss_diypush_close", "", "", "1");
                }
                dismiss();
                break;
            case R.id.cancel:
                // The cancel event carries no type tag, as cancel exists only in the type 0
                // layout.
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_diypush_next");
                dismiss();
                break;
        }
    }

    /**
     * Notified from dismiss, for every dismissal that passes through it.
     */
    public interface DialogEvent {
        public void onDismissed();
    }
}
