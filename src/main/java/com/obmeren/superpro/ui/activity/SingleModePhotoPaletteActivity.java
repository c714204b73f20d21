/*
 * Lets the user pick an image filter for one cropped photo and then saves that photo into a
 * document. onCreate reads the image bean and document id from the launching intent, fills a
 * horizontal list with every filter type, and filters the cached bitmap in the background for the
 * preview. Each tap on the list filters the kept source bitmap again and records the choice on the
 * bean. Confirm runs save on the worker: it stores the bitmap again, drops the cached data, and
 * hands a DataBean to the document model. On success the camera and crop screens are closed by
 * broadcast and this screen finishes. The saving flag blocks overlapping saves until a failure
 * clears it.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.ImageFilterAdapter;
import com.obmeren.superpro.ui.adapter.ImageFilterAdapterForSingleMode;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.CustomToolBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.Observer;

public class SingleModePhotoPaletteActivity extends BaseAppCompatActivity implements View.OnClickListener, ImageFilterAdapter.ItemClickListener {

    /**
     * Parcelable copy of the photo taken from the intent; its filterType is updated on every list
     * tap and is what saveDocument writes.
     */
    private ImageItemBean paletteBean;

    /**
     * Unfiltered bitmap loaded by the bean's name; list taps always filter this copy, so filters
     * never stack on top of one another.
     */
    private Bitmap sourceBitmap;

    /**
     * Filter used for the first preview; it is still null when onCreate checks it, so the default
     * type is applied.
     */
    private ImageFilterTools.FilterType filterType;

    private ImageView photoView;

    private CustomToolBar toolBar;

    private RecyclerView filterList;

    /**
     * All enum values in declaration order; the adapter's positions are indexes into this array.
     */
    private ImageFilterTools.FilterType[] filterTypes;

    /**
     * Last chosen position in filterTypes, read on success to name the filter in the statistics
     * event.
     */
    private int filterIndex;

    /**
     * -1 means no document was given, so saveDocument creates a new titled document instead of
     * adding to an existing one.
     */
    private long documentId = -1;

    private boolean saving;

    /**
     * The extra keys must match the ones onCreate reads; documentId is passed as -1 when the photo
     * should start a new document.
     */
    public static void start(Context context, ImageItemBean bean, long documentId) {
        Intent intent = new Intent();
        intent.setClass(context, SingleModePhotoPaletteActivity.class);
        intent.putExtra("intent_tag_palette_bean", bean);
        intent.putExtra("intent_tag_palette_document_id", documentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paletteBean = getIntent().getParcelableExtra("intent_tag_palette_bean");
        documentId = getIntent().getLongExtra("intent_tag_palette_document_id",-1);
        // The default is also written to the bean so that saving without tapping a filter still
        // records a type.
        if (filterType == null) {
            filterType = ImageFilterTools.getDefaultFilterType();
            paletteBean.filterType = filterType;
        }
        setContentView(R.layout.activity_single_mode_photo_palette);
        photoView = (ImageView) findViewById(R.id.photo_display);
        toolBar = (CustomToolBar) findViewById(R.id.tool_bar);
        toolBar.findViewById(R.id.action_back).setOnClickListener(this);
        toolBar.findViewById(R.id.action_confirm).setOnClickListener(this);
        filterList = (RecyclerView) findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterTypes = ImageFilterTools.FilterType.values();
        filterIndex = indexOf(filterType);
        // The adapter gets the photo name and the starting position so it can mark the selected
        // filter.
        filterList.setAdapter(new ImageFilterAdapterForSingleMode(paletteBean.name, this, indexOf(filterType)));
        // The preview is filtered from its own freshly loaded bitmap, because sourceBitmap is only
        // assigned on the next line.
        applyFilter(CameraDataHelper.getInstance().loadBitmap(paletteBean.name), filterType);
        sourceBitmap = CameraDataHelper.getInstance().loadBitmap(paletteBean.name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.getInstance().uploadBehavior("f000_ss_scan_diyfiltershow");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;

            case R.id.action_confirm:
                save();
                break;
        }
    }

    @Override
    public void onItemClick(int filterIndex, int previousPosition) {
        if (sourceBitmap != null) {
            applyFilter(sourceBitmap, filterTypes[filterIndex]);
        }
        this.filterIndex = filterIndex;
        paletteBean.filterType = filterTypes[filterIndex];
    }

    // Filters in the background and shows the result on the main thread
    private void applyFilter(final Bitmap source,final ImageFilterTools.FilterType type) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap handled = ImageFilterTools.applyFilter(source, type);
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        photoView.setImageBitmap(handled);
                    }
                });
            }
        });
    }

    /**
     * Uses the field as a latch: it is set here and only reset by a failed document save, so after
     * a success further taps do nothing while the screen closes.
     */
    private void save() {
        // A second tap while the first save runs is dropped.
        if (saving) {
            return;
        }
        saving = true;
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the PhotoEditHelper worker, so the load and save do not block the UI
                // thread.
                Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(paletteBean.name);
                CameraDataHelper.getInstance().saveBitmap(paletteBean.name, bitmap);
                CameraDataHelper.getInstance().removeData(paletteBean.name);
                // Called on the worker thread after the cached data for this name has been
                // removed.
                saveDocument();
            }
        });
    }

    private void saveDocument() {
        final DataBean dataBean;
        // For example, the start call passes -1 for a new document, which takes the first branch
        // with the default title.
        if (documentId == -1) {
            dataBean = DataBean.createWithTitle(DataBean.defaultTitle());
        } else {
            dataBean = DataBean.createForDocument(documentId);
        }
        // Records the photo's path, name, points and the filter type last chosen on the bean.
        dataBean.addImage(paletteBean.path, paletteBean.name, paletteBean.points, paletteBean.filterType);
        // On failure the screen stays open and the user can confirm again; cancel is ignored.
        HandleDocumentModel.createSaveDocument(dataBean).addObserver(new Observer<Object, Object, Object>() {
            @Override
            public void onFailure(Object o) {
                saving = false;
            }

            @Override
            public void onCancel(Object o) {

            }

            @Override
            public void onSuccess(Object o) {
                // Closes the earlier screens of the single-photo flow before this one finishes.
                CameraActivity.sendCloseBroadcast();
                SingleModePhotoTailorActivity.sendCloseBroadcast();
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_scan_diyfiltersave",
                        PhotoPaletteActivity.getFilterStatName(filterTypes[filterIndex]));
                finish();
            }
        }).start();
    }

    // Falls back to index 1 when the type is not found
    private int indexOf(ImageFilterTools.FilterType filterType) {
        // Starting at 1 gives the fallback: a type with no match in filterTypes yields position 1,
        // not 0.
        int index = 1;
        for (int i = 0; i < filterTypes.length; i++) {
            if (filterTypes[i] == filterType) {
                index = i;
                break;
            }
        }
        return index;
    }

}
