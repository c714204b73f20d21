/*
 * A share-options dialog with a type group and an image size group. The complete button passes
 * both groups' check ids to the callback and dismisses; tapping the background dismisses without
 * calling it. The size given to setFileSize drives the labels on the pdf and jpg buttons,
 * recomputed when the size selection changes: jpg shows the size for the chosen option and pdf the
 * same plus 10000.
 */
package com.obmeren.superpro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.utils.tools.FileUtil;

public class ShareModeDialog extends Dialog implements View.OnClickListener,FormatRadioGroup.OnCheckItemChangeListener {

    private TextView completeButton;

    private FormatRadioGroup typeGroup;
    private FormatRadioGroup sizeGroup;
    /**
     * Base size from setFileSize; stays 0 until that is called, so size changes before then label
     * both buttons from 0.
     */
    private long fileSize;

    public interface ShareModeCallBack {
        void onShareConfirmed(int typeId, int sizeId);
    }

    private ShareModeCallBack callBack;

    public ShareModeDialog(Context context) {
        this(context, R.style.Translucent_Fullscreen_Style);
    }

    public ShareModeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_share_mode);

        typeGroup = (FormatRadioGroup) findViewById(R.id.type_group);
        sizeGroup = (FormatRadioGroup) findViewById(R.id.size_group);

        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
        findViewById(R.id.dialog_bg).setOnClickListener(this);
        // This view gets a listener but no case in onClick, so taps on the content area are
        // consumed without dismissing.
        findViewById(R.id.dialog_content).setOnClickListener(this);

        // Only the size group is observed; changing the type does not touch the labels.
        sizeGroup.setOnCheckItemChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                // Checks identity as well as id, so only the stored complete button triggers the
                // callback.
                if (v == completeButton) {
                    if (callBack != null) {
                        callBack.onShareConfirmed(typeGroup.getCheckId(),
                                sizeGroup.getCheckId());
                    }
                    dismiss();
                }
                break;
            case R.id.dialog_bg:
                dismiss();
                break;
        }
    }

    public void setCallBack(ShareModeCallBack callBack) {
        this.callBack = callBack;
    }

    private void updatePdfDesc(long size) {
        FormatRadioButton button = (FormatRadioButton) findViewById(R.id.type_pdf);
        button.setDesc(FileUtil.formatFileSize(size));
    }

    private void updateJpgDesc(long size) {
        FormatRadioButton button = (FormatRadioButton) findViewById(R.id.type_jpg);
        button.setDesc(FileUtil.formatFileSize(size));
    }

    /**
     * Resets the labels to full size whatever size is currently checked; for a size of 600000, jpg
     * shows 600000 and pdf 610000.
     */
    public void setFileSize(long size) {
        this.fileSize = size;
        updatePdfDesc(fileSize + 10000);
        updateJpgDesc(fileSize);
    }

    @Override
    public void onCheckChanged(int viewId) {
        // Integer division: with 600000, small gives jpg 100000 and pdf 110000, medium gives
        // 150000 and 160000, and big the full size.
        switch (viewId) {
            case R.id.image_size_small:
                updatePdfDesc(fileSize / 6 + 10000);
                updateJpgDesc(fileSize / 6);
                break;
            case R.id.image_size_medium:
                updatePdfDesc(fileSize / 4 + 10000);
                updateJpgDesc(fileSize / 4);
                break;
            case R.id.image_size_big:
                updatePdfDesc(fileSize + 10000);
                updateJpgDesc(fileSize);
                break;
        }
    }
}
