/*
 * Shows the PDF and camera settings held as static fields on ScannerSetting and lets the user
 * change them. PDF page size, margin and default palette each open a dialog. Smart crop is a
 * switch whose status callback writes the setting. Each choice is written with
 * ScannerSetting.setSetting under a string key, and the row title or subtitle is refreshed. Picker
 * dialogs close themselves 100 ms after a choice through the shared currentDialog field.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.widget.CameraPaletteSelectView;
import com.obmeren.superpro.ui.widget.PdfPageMarginView;
import com.obmeren.superpro.ui.widget.PdfPageSizeSelectView;
import com.obmeren.superpro.ui.widget.SettingSubItemView;
import com.obmeren.superpro.ui.widget.SettingSwitchView;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.tools.ClickManager;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener, SettingSwitchView.StatusListener {

    private SettingSubItemView pageSizeItem;
    private SettingSubItemView marginItem;
    private SettingSubItemView smartCropItem;
    private SettingSubItemView paletteItem;
    private SettingSubItemView aboutItem;

    /**
     * Holds the one picker dialog that is open. A picker callback dismisses it after a 100 ms
     * delay and clears it; opening another picker overwrites the reference.
     */
    private AlertDialog currentDialog;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        pageSizeItem = (SettingSubItemView) findViewById(R.id.pdf_setting_page_size);
        marginItem = (SettingSubItemView) findViewById(R.id.pdf_setting_margin);
        smartCropItem = (SettingSubItemView) findViewById(R.id.camera_setting_smart_crop);
        paletteItem = (SettingSubItemView) findViewById(R.id.camera_setting_palette_mode);
        aboutItem = (SettingSubItemView) findViewById(R.id.about_us);

        pageSizeItem.setOnClickListener(this);
        marginItem.setOnClickListener(this);
        smartCropItem.setOnClickListener(this);
        smartCropItem.setSwitchListener(this);
        paletteItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

        findViewById(R.id.action_back).setOnClickListener(this);

        refreshItemTitles();
    }

    /**
     * Reads the current ScannerSetting fields into the rows. It is called only from onCreate, so
     * outside changes show only when the screen is recreated.
     */
    private void refreshItemTitles() {
        pageSizeItem.setmTitle(getString(R.string.setting_pdf_page_size_dialog_title) + ": " + ScannerSetting.pdfPageSize);
        marginItem.setmTitle(getString(R.string.pdf_page_margin_dialog_title) + ": " + PdfPageMarginView.getMarginTitle(ScannerSetting.pdfMarginType));
        smartCropItem.setSwitchStatus(ScannerSetting.cameraAutoCrop ? 1 : 0);
        smartCropItem.setmTitle(ScannerSetting.cameraAutoCrop ? getString(R.string.camera_setting_crop_type_auto) : getString(R.string.camera_setting_crop_type_self));
        // cameraPaletteType is used directly as an index into the filter names, so it must lie
        // within that array.
        paletteItem.setSubTitle(ImageFilterTools.getFilterNames()[ScannerSetting.cameraPaletteType]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                onBackPressed();
                break;

            case R.id.pdf_setting_page_size:
                showPageSizeDialog();
                break;

            case R.id.pdf_setting_margin:
                showMarginDialog();
                break;

            case R.id.camera_setting_smart_crop:
                toggleSmartCrop();
                break;

            case R.id.camera_setting_palette_mode:
                showPaletteDialog();
                break;

            case R.id.about_us:
                AboutActivity.start(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == 0) {
            ScannerSetting.setSetting("camera_setting_is_auto_crop", false);
        } else {
            ScannerSetting.setSetting("camera_setting_is_auto_crop", true);
        }
        smartCropItem.setmTitle(ScannerSetting.cameraAutoCrop ? getString(R.string.camera_setting_crop_type_auto) : getString(R.string.camera_setting_crop_type_self));
    }

    /**
     * Taps are filtered by ClickManager.isClickAllowed. This method writes no setting itself; it
     * only flips the switch view.
     */
    private void toggleSmartCrop() {
        if (ClickManager.getInstance().isClickAllowed()) {
            smartCropItem.toggleSwitch();
        }
    }

    /**
     * The selected list position is both the stored palette type and the index into the names. For
     * example, tapping position 2 stores 2 and shows paletteNames[2].
     */
    private void showPaletteDialog() {
        final String[] paletteNames = ImageFilterTools.getFilterNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CameraPaletteSelectView paletteSelectView = (CameraPaletteSelectView) LayoutInflater.from(this)
                .inflate(R.layout.camera_palette_type_select_view, null);
        paletteSelectView.setItems(paletteNames, ScannerSetting.cameraPaletteType);
        paletteSelectView.setItemClickListener(new CameraPaletteSelectView.CameraPaletteSelectItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Here the subtitle change and the write are delayed along with the dismissal. The
                // size and margin pickers write at once and delay only the dismissal.
                paletteItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paletteItem.setSubTitle(paletteNames[position]);
                        ScannerSetting.setSetting("camera_setting_palette_type", position);
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                }, 100);
            }
        });
        builder.setView(paletteSelectView);
        currentDialog = builder.show();
    }

    /**
     * The stored page size is a name from PdfPageSizeSelectView.getSizeName, not the index and not
     * the resource string at that position. The dialog's initial selection comes from getSizeIndex
     * of the saved name.
     */
    private void showPageSizeDialog() {
        final String[] sizes = getResources().getStringArray(R.array.pdf_page_size);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        PdfPageSizeSelectView pageSizeSelectView = (PdfPageSizeSelectView) LayoutInflater.from(this).inflate(R.layout.pdf_page_size_select_view, null);
        pageSizeSelectView.setData(sizes, PdfPageSizeSelectView.getSizeIndex(ScannerSetting.pdfPageSize));
        pageSizeSelectView.setItemClickListener(new PdfPageSizeSelectView.PdfPageSizeItemClickListener() {
            @Override
            public void onSizeSelected(int position) {
                String pageSize = PdfPageSizeSelectView.getSizeName(position);
                pageSizeItem.setmTitle(getString(R.string.setting_pdf_page_size_dialog_title) + ": " + pageSize);
                // One change event is logged per pick, separate from the open event logged after
                // the dialog is shown.
                StatisticsHelper.getInstance().uploadBehavior("a000_ss_settings_changepasize", pageSize);
                ScannerSetting.setSetting("settings_pdf_pagesize", pageSize);
                pageSizeItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                }, 100);
            }
        });
        builder.setView(pageSizeSelectView);
        currentDialog = builder.show();
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_settings_pagesize");
    }

    /**
     * A margin is handled as a string type: getMarginTitle gives the row text,
     * getMarginDescription gives the analytics label, and the raw string itself is what is stored.
     */
    private void showMarginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        PdfPageMarginView marginView = (PdfPageMarginView) LayoutInflater.from(this).inflate(R.layout.pdf_page_margin_view, null);
        marginView.setData(ScannerSetting.pdfMarginType);
        marginView.setItemClickListener(new PdfPageMarginView.PdfPageMarginItemClickListener() {
            @Override
            public void onMarginSelected(String margin) {
                marginItem.setmTitle(getString(R.string.pdf_page_margin_dialog_title) + ": " + PdfPageMarginView.getMarginTitle(margin));
                ScannerSetting.setSetting("settings_pdf_margintype", margin);
                StatisticsHelper.getInstance().uploadBehavior("a000_ss_settings_changepamargin", PdfPageMarginView.getMarginDescription(margin));
                marginItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                }, 100);
            }
        });
        builder.setView(marginView);
        currentDialog = builder.show();
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_settings_pagemargin");
    }
}
