/*
 * Shows a document photo with a chosen colour filter applied and lets the user switch filters from
 * a horizontal list. There are two ways in: a new capture, read from its cropped file, or an
 * existing image bean, read from its raw or data path. Every filter pass and every bitmap load
 * that could be slow runs on the PhotoEditHelper executor, and only the display and baseBitmap
 * updates are posted back to the main thread. On confirm, the chosen filter index is broadcast to
 * PhotoEditActivity and the screen closes.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.core.ImageFilterTools.FilterType;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.ImageFilterAdapter;
import com.obmeren.superpro.ui.adapter.ImageFilterAdapterForCrop;
import com.obmeren.superpro.ui.widget.CustomToolBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import me.pqpo.smartcropperlib.SmartCropper;

public class PhotoPaletteActivity extends BaseAppCompatActivity implements View.OnClickListener,
        ImageFilterAdapter.ItemClickListener {
    private ImageBean imageBean;
    private ImageView photoDisplay;

    private CustomToolBar toolBar;

    private RecyclerView filterList;

    private String filePath;
    private String cropFilePath;

    /**
     * Unfiltered source for a new capture, loaded once in onCreate from cropFilePath. Filters
     * always start from this bitmap and never replace it, so switching filters does not stack
     * effects.
     */
    private Bitmap originalBitmap;
    /**
     * Unfiltered source for an existing bean. It is set at once from rawPath, or later on the main
     * thread by applyFilterToFile or cropAndApplyFilter. Until then it is null, and filter taps
     * only move selectedIndex.
     */
    private Bitmap baseBitmap;

    /**
     * All enum values in declaration order. onItemClick and saveResult read an adapter position as
     * an index into this array.
     */
    private FilterType[] filterTypes;
    /**
     * Starts at the index of the launch filter, follows every tap, and is the value broadcast on
     * save.
     */
    private int selectedIndex;
    /**
     * True only for launches through startWithFile. It decides which source bitmap the filter taps
     * work on and is sent inverted in the save broadcast.
     */
    private boolean isNewDocumentItem;

    private FilterType filterType;

    /**
     * No file paths are put in the intent, so filePath and cropFilePath are null in onCreate and
     * only the bean is used.
     */
    public static void startWithBean(Context context, ImageBean bean, FilterType filterType) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPaletteActivity.class);
        intent.putExtra("intent_tag_palette_bean", bean);
        intent.putExtra("intent_tag_palette_type", filterType);
        intent.putExtra("intent_tag_palette_new_document_item", false);
        context.startActivity(intent);
    }

    /**
     * Launch for a fresh capture. The bean extra is absent, so imageBean stays null and only the
     * cropped file path drives the screen.
     */
    public static void startWithFile(Context context, String filePath, String cropFilePath, FilterType filterType) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPaletteActivity.class);
        intent.putExtra("intent_tag_palette_file_name", filePath);
        intent.putExtra("intent_tag_palette_type", filterType);
        intent.putExtra("intent_tag_palette_crop_file_name", cropFilePath);
        intent.putExtra("intent_tag_palette_new_document_item", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("intent_tag_palette_file_name");
        cropFilePath = getIntent().getStringExtra("intent_tag_palette_crop_file_name");
        imageBean = getIntent().getParcelableExtra("intent_tag_palette_bean");
        isNewDocumentItem = getIntent().getBooleanExtra("intent_tag_palette_new_document_item", false);
        filterType = (FilterType) getIntent().getSerializableExtra("intent_tag_palette_type");
        // A missing or non-enum extra falls back to the default filter, so later code never sees a
        // null type.
        if (filterType == null) {
            filterType = ImageFilterTools.getDefaultFilterType();
        }
        filterTypes = FilterType.values();
        // An unknown type maps to index 1, not 0, through indexOfFilter.
        selectedIndex = indexOfFilter(filterType);

        setContentView(R.layout.activity_photo_palette);

        photoDisplay = (ImageView) findViewById(R.id.photo_display);

        toolBar = (CustomToolBar) findViewById(R.id.tool_bar);
        toolBar.findViewById(R.id.action_back).setOnClickListener(this);
        toolBar.findViewById(R.id.action_confirm).setOnClickListener(this);

        filterList = (RecyclerView) findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // If the cropped file cannot be loaded, the display stays empty and taps do nothing,
        // because originalBitmap stays null.
        if (isNewDocumentItem) {
            filterList.setAdapter(new ImageFilterAdapter(cropFilePath, this, indexOfFilter(filterType)));
            originalBitmap = CameraDataHelper.getInstance().loadBitmap(cropFilePath);
            if (originalBitmap != null) {
                applyFilter(originalBitmap, filterType);
            }
        } else {
            // There are three sources in turn: the raw bitmap, loaded here; otherwise the data
            // file cropped to the saved points; otherwise the whole data file. Each source sets up
            // its adapter on the same path it displays.
            Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(imageBean.rawPath);
            if (bitmap != null) {
                baseBitmap = bitmap;
                applyFilter(baseBitmap, filterType);
                filterList.setAdapter(new ImageFilterAdapter(imageBean.rawPath, this, indexOfFilter(filterType)));
            } else {
                // With saved crop points, both the list thumbnails and the main image are built
                // from the cropped area of dataPath.
                if (imageBean.points != null) {
                    filterList.setAdapter(new ImageFilterAdapterForCrop(imageBean.dataPath, this, indexOfFilter(filterType), imageBean.points));
                    cropAndApplyFilter(imageBean.dataPath, imageBean.points, filterType);
                } else {
                    filterList.setAdapter(new ImageFilterAdapter(imageBean.dataPath, this, indexOfFilter(filterType)));
                    applyFilterToFile(imageBean.dataPath, filterType);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_edittoning_back");
                finish();
                break;

            case R.id.action_confirm:
                saveResult();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, int previousPosition) {
        // previousPosition is not used. The tap always re-filters from the untouched source, for
        // example going from Gray to Enhance starts again from the original pixels.
        if (isNewDocumentItem) {
            if (originalBitmap != null) {
                applyFilter(originalBitmap, filterTypes[position]);
            }
        } else {
            if (baseBitmap != null) {
                applyFilter(baseBitmap, filterTypes[position]);
            }
        }
        selectedIndex = position;
    }

    /**
     * Loads the file on the worker, first through CameraDataHelper and then by plain decoding, and
     * filters it. It posts both the filtered result and the unfiltered source, so baseBitmap
     * becomes usable only once that post runs.
     */
    private void applyFilterToFile(final String filePath, final FilterType filterType) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap temp = CameraDataHelper.getInstance().loadBitmap(filePath);
                if (temp == null) {
                    temp = BitmapFactory.decodeFile(filePath);
                }
                final Bitmap newBitmap = ImageFilterTools.applyFilter(temp, filterType);
                final Bitmap oldBitmap = temp;
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        photoDisplay.setImageBitmap(newBitmap);
                        baseBitmap = oldBitmap;
                    }
                });
            }
        });
    }

    /**
     * Same as applyFilterToFile, but the decoded image is first cut to the four-point area with
     * SmartCropper. baseBitmap becomes the cropped, unfiltered bitmap, so later filters apply only
     * to the cropped region.
     */
    private void cropAndApplyFilter(final String filePath, final Point[] points, final FilterType filterType) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap temp = CameraDataHelper.getInstance().loadBitmap(filePath);
                if (temp == null) {
                    temp = BitmapFactory.decodeFile(filePath);
                }
                Bitmap crop = SmartCropper.crop(temp, points);
                final Bitmap newBitmap = ImageFilterTools.applyFilter(crop, filterType);

                final Bitmap oldBitmap = crop;
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        photoDisplay.setImageBitmap(newBitmap);
                        baseBitmap = oldBitmap;
                    }
                });
            }
        });
    }

    /**
     * Touches no fields. It only filters the given bitmap off the main thread and shows the
     * result.
     */
    private void applyFilter(final Bitmap originBitmap, final FilterType filterType) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap newBitmap = ImageFilterTools.applyFilter(originBitmap, filterType);
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        photoDisplay.setImageBitmap(newBitmap);
                    }
                });
            }
        });
    }

    /**
     * Runs on the PhotoEditHelper executor, so selectedIndex is read when the task runs, and
     * finish is called from that worker thread.
     */
    private void saveResult() {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StatisticsHelper.getInstance().uploadBehavior(
                        "c000_ss_edittoning_save",
                        getFilterStatName(filterTypes[selectedIndex]));

                // The second argument is true for existing items and false for new captures.
                PhotoEditActivity.sendFilterUpdateBroadcast(selectedIndex, !isNewDocumentItem);
                finish();
            }
        });
    }

    // Falls back to index 1 when the type is not among the filters
    private int indexOfFilter(FilterType filterType) {
        for (int index = 0; index < filterTypes.length; ++index) {
            if (filterTypes[index] == filterType) {
                return index;
            }
        }
        return 1;
    }

    /**
     * Maps a filter to a fixed analytics label through its name resource. Any filter whose name
     * resource is not among the six listed gets an empty string.
     */
    public static String getFilterStatName(FilterType filterType) {
        switch (filterType.getNameResId()) {
            case R.string.filter_primary:
                return "Original";
            case R.string.filter_auto:
                return "Auto";
            case R.string.filter_enhance:
                return "Enhance";
            case R.string.filter_gray:
                return "Gray";
            case R.string.filter_black_white:
                return "BlackWhite";
            case R.string.filter_brightness:
                return "Lighten";
            default:
                return "";
        }
    }
}
