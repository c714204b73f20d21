/*
 * Hosts an update dialog in an activity with no content view, so the static show can raise it from
 * the application context while the app is in the foreground. The mode extra decides what
 * dismissing does: mode 0 closes the activity, and mode 1 reopens the dialog until the shared
 * preference update_dialog_closeable is true. Every dialog it builds gets the same title and
 * detail, and onDestroy dismisses whichever instance is current.
 */
package com.obmeren.superpro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.widget.UpdateDialog;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.SpUtils;

public class EmptyActivityForDialog extends Activity {

    /**
     * Replaced each time mode 1 reopens the dialog, so onDestroy dismisses the latest instance.
     */
    private UpdateDialog updateDialog;


    /**
     * 显示更新消息框
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing mode defaults to 0.
        final int mode = getIntent().getIntExtra("strmode", 0);
        //从intent中获得对话框的title和detail
        final String title = getIntent().getStringExtra("title");
        final String detail = getIntent().getStringExtra("detail");

        // Only modes 0 and 1 are reported, with the mode as the last value; any other mode shows
        // the dialog without a report.
        if (mode == 0) {
            StatisticsHelper.getInstance().uploadBehavior("f000_ss_diypush_update", "", "", "0");
        } else if (mode == 1) {
            StatisticsHelper.getInstance().uploadBehavior("f000_ss_diypush_update", "", "", "1");
        }

        UpdateDialog.DialogEvent dialogEvent = new UpdateDialog.DialogEvent() {
            @Override
            public void onDismissed() {
                // For modes other than 0 and 1 a dismissal neither finishes nor reshows, so the
                // empty activity stays open.
                if (mode == 0) {
                    finish();
                } else if (mode == 1) {
                    // Re-read on every dismissal, so a flag set after the dialog opened is seen at
                    // the next dismiss.
                    boolean isCloseable = SpUtils.getPreferences("sp_default_multi_process")
                            .getBoolean("update_dialog_closeable", false);
                    if (!isCloseable) {
                        // Here this is the DialogEvent itself, so the new dialog reports to the
                        // same handler and the reopen repeats on each dismiss.
                        updateDialog = new UpdateDialog(EmptyActivityForDialog.this, this, 1, title, detail);
                        updateDialog.show();
                    } else {
                        finish();
                    }
                }
            }
        };
        updateDialog = new UpdateDialog(this, dialogEvent, mode, title, detail);
        updateDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public static void show(final int mode, final String title, final String detail) {
        // Nothing happens while the app is in the background.
        if (BaseAppCompatActivity.isAppInForeground()) {
            // commit writes synchronously, so the value is stored before the activity starts.
            SpUtils.getPreferences("sp_default_multi_process").edit().putInt("update_dialog_unshow_to_show", 2).commit();
            Intent intent = new Intent(ApplicationHelper.getContext(), EmptyActivityForDialog.class);
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("strmode", mode);
            intent.putExtra("title", title);
            intent.putExtra("detail", detail);
            ApplicationHelper.getContext().startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing in onDestroy keeps the dialog's window from outliving its activity.
        if (updateDialog != null) {
            //移除界面资源
            updateDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
