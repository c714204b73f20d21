/*
 * Shows the selected local images one at a time, full size, above a horizontal thumbnail strip,
 * and lets the user toggle each image's selection and the auto-crop flag before importing. The
 * strip's list comes from the LocalImageDataHelper singleton, and currentIndex chooses which entry
 * the large view, the select icon and the toggle act on. A selection toggle updates both the bean
 * and the helper, then broadcasts so the grid screen redraws. Confirm runs processImages with
 * on-screen progress, after which saveAndEdit opens the editor and sends the close broadcast this
 * screen's receiver finishes on. Full-size previews are decoded on a worker and cached by path.
 */
package com.obmeren.superpro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.LocalImagePreviewAdapter;
import com.obmeren.superpro.ui.widget.CustomToolBar;
import com.obmeren.superpro.ui.widget.LocalImageLoadProgressBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

public class LocalImagePreviewActivity extends BaseAppCompatActivity implements View.OnClickListener,
        LocalImagePreviewAdapter.ItemClickListener
{
    protected ImageView checkBox;
    protected LocalImagePreviewAdapter adapter;
    protected LocalImageLoadProgressBar progressBar;
    /**
     * Starts on each time this screen opens; start passes no extras, so the grid screen's flag
     * does not carry over.
     */
    protected boolean autoCrop = true;
    private CustomToolBar toolBar;
    private ImageView photoDisplay;
    private ImageView selectIcon;
    private RecyclerView localImagesList;
    /**
     * Index into the adapter's list of the image shown large. It starts at 0, and only onItemClick
     * changes it.
     */
    private int currentIndex = 0;
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction())
            {
                case "action_close_local_image_activity":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * No extras are passed; everything this screen shows comes from the shared helper.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, LocalImagePreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image_preview);

        photoDisplay = (ImageView)findViewById(R.id.photo_display);

        toolBar = (CustomToolBar) findViewById(R.id.tool_bar);
        toolBar.findViewById(R.id.action_back).setOnClickListener(this);
        toolBar.findViewById(R.id.action_confirm).setOnClickListener(this);

        localImagesList = (RecyclerView)findViewById(R.id.local_images);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        localImagesList.setLayoutManager(layoutManager);
        // The list is taken from the helper once, here. This activity receives the item clicks,
        // and the adapter is told the starting index.
        adapter = new LocalImagePreviewAdapter(LocalImageDataHelper.getInstance().getLocalImagesCopy(), this, currentIndex);
        localImagesList.setAdapter(adapter);

        selectIcon = (ImageView) findViewById(R.id.select);
        selectIcon.setVisibility(View.VISIBLE);

        checkBox = (ImageView) findViewById(R.id.check_box);

        progressBar = (LocalImageLoadProgressBar)findViewById(R.id.progress);

        // Needs the adapter and selectIcon, hence it runs only after both are set up.
        updateSelectIcon();

        TextView autoCrop = (TextView)findViewById(R.id.auto_crop);
        autoCrop.setText(R.string.local_image_auto_crop);
        TextView preview = (TextView)findViewById(R.id.preview);
        // The second option's label is reused as "select", and a click on its layout calls
        // toggleSelect.
        preview.setText(R.string.local_image_select);

        findViewById(R.id.auto_crop_layout).setOnClickListener(this);
        findViewById(R.id.preview_layout).setOnClickListener(this);

        // Assumes the list has an entry at index 0. The grid screen opens this only when the
        // helper holds at least one image.
        loadPreview(adapter.getImage(currentIndex).path, adapter.getImage(currentIndex).orientation);

        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while import progress is showing.
        if (progressBar.getVisibility() != View.VISIBLE)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.action_back:
                // The toolbar back arrow finishes directly, without the progress-bar check in
                // onBackPressed.
                finish();
                break;
            case R.id.action_confirm:
                importSelected();
                break;
            case R.id.auto_crop_layout:
                toggleAutoCrop();
                break;
            case R.id.preview_layout:
                toggleSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int index, int lastIndex)
    {
        // Moves to the tapped thumbnail, then reloads the large image and the select icon for it.
        currentIndex = index;
        loadPreview(adapter.getImage(currentIndex).path, adapter.getImage(currentIndex).orientation);
        updateSelectIcon();
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_local_image_activity");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * A cached bitmap is shown at once. Otherwise the file is decoded off the main thread, cached
     * under its path, and posted back to the ImageView if it is still the current image.
     */
    private void loadPreview(final String path, final int orientation)
    {
        Bitmap bitmap = ImageLoaderManager.getInstance().getBitmap(path);
        if (bitmap != null) {
            photoDisplay.setImageBitmap(bitmap);
        }
        else
        {
            PhotoEditHelper.getInstance().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Two-pass decode: the first pass reads only the dimensions, a sample size is
                    // derived against the screen's width and height, and the second pass decodes
                    // the scaled-down bitmap.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = CameraDataHelper.calculateInSampleSize(options, DrawUtils.getScreenWidth(ApplicationHelper.getContext()), DrawUtils.getScreenHeight(ApplicationHelper.getContext()));
                    options.inJustDecodeBounds = false;
                    // A non-zero orientation rotates the decoded bitmap by that amount; a zero
                    // orientation uses it as decoded.
                    final Bitmap bitmap = orientation == 0 ? BitmapFactory.decodeFile(path, options) : BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(path, options), orientation);
                    // Cached even if the user has moved on, so revisiting the image shows it at
                    // once.
                    ImageLoaderManager.getInstance().putBitmap(path, bitmap);
                    ApplicationHelper.postToMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A late decode of an image the user has moved away from is dropped.
                            if (path.equals(adapter.getImage(currentIndex).path)) {
                                photoDisplay.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
    }

    private void importSelected()
    {
        // With nothing selected, the displayed image is marked selected and added, so confirm
        // imports at least that one image.
        if(LocalImageDataHelper.getInstance().getLocalImages().size() <= 0)
        {
            LocalImageBean image = adapter.getImage(currentIndex);
            image.selected = true;
            LocalImageDataHelper.getInstance().addImage(image);
        }
        LocalImageDataHelper.getInstance().processImages(autoCrop, new Runnable()
        {
            @Override
            public void run()
            {
                saveAndEdit();
            }
        }, new LocalImageDataHelper.OnImageHandlerListener()
        {
            @Override
            public void onImageProcessed(final int total, final int indexOfCurrent) {
                // Runs on the main thread. indexOfCurrent is zero-based: total 3 with
                // indexOfCurrent 2 shows "3/3". The first callback also turns on the back-press
                // guard.
                ApplicationHelper.postToMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final int index = indexOfCurrent + 1;
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgressMax(total);
                        progressBar.setProgressCurrent(index);
                        progressBar.setProgressCurrentText(index + "/" + total);
                    }
                });
            }
        });
    }

    protected void saveAndEdit()
    {
        // Records the processed item count and the crop flag, "0" when cropping is on and "1" when
        // it is off.
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_save", LocalImageDataHelper.getInstance().getImageItems().size() + "", autoCrop ? "0" : "1");
        PhotoEditForLocalImageActivity.start(LocalImageDataHelper.getInstance().getImageItems(), 0, autoCrop);
        // Both this screen and the grid screen register for the close action, so each one finishes
        // when the broadcast carries it.
        LocalImageDataHelper.getInstance().sendCloseBroadcast();
    }

    private void toggleSelect()
    {
        // The bean's flag and the helper's collection are changed together, so they agree with
        // each other after each toggle.
        LocalImageBean image = adapter.getImage(currentIndex);
        image.toggleSelected();
        if(image.selected)
        {
            LocalImageDataHelper.getInstance().addImage(image);
        }
        else
        {
            LocalImageDataHelper.getInstance().removeImage(image);
        }
        // Tells the grid screen to redraw so its cells reflect the change.
        sendUpdateBroadcast();
        updateSelectIcon();
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_select");
    }

    private void updateSelectIcon()
    {
        LocalImageBean image = adapter.getImage(currentIndex);
        selectIcon.setImageResource(image.selected ? R.drawable.local_image_check_box_select : R.drawable.local_image_check_box_unselect);
    }

    protected void toggleAutoCrop()
    {
        autoCrop = !autoCrop;
        checkBox.setImageResource(autoCrop ? R.drawable.local_image_check_box_select : R.drawable.local_image_check_box_unselect);
    }

    /**
     * Received by the grid screen, which rebinds all its cells; this screen does not listen for
     * it.
     */
    protected void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_update_local_image_activity");
        sendBroadcast(intent);
    }
}
