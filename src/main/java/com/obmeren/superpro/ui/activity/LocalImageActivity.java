/*
 * Lets the user browse local photos album by album in a three-column grid and start importing the
 * selected ones into the editor. onCreate asks ModelHandle for the album list, and onImagesLoaded
 * opens the "Camera" album if there is one, otherwise the first. loadAlbum then fills the grid
 * with that album's images. The selection is kept in the LocalImageDataHelper singleton, which the
 * preview screen opened from here shares and changes; that screen sends broadcasts that make this
 * grid redraw or finish. Confirm runs processImages with the autoCrop flag and shows progress
 * while it works; when it completes, the editor starts and the close broadcast is sent.
 */
package com.obmeren.superpro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeren.superpro.R;
import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.model.BaseModel;
import com.obmeren.superpro.model.ModelHandle;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.adapter.LocalImageAdapter;
import com.obmeren.superpro.ui.widget.ImageFolderSelectView;
import com.obmeren.superpro.ui.widget.LocalImageLoadProgressBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.DrawUtils;

import java.util.ArrayList;

public class LocalImageActivity extends BaseAppCompatActivity implements View.OnClickListener
{
    /**
     * Computed once when the class loads, from the application context (4dp in pixels).
     * SpaceItemDecoration halves it for each side, so cells end up one full spacing apart and half
     * a spacing from the grid edges.
     */
    private static final int spacing = DrawUtils.dip2px(ApplicationHelper.getContext(), 4f);

    /**
     * Position in localImages of the album last picked in the popup; the popup highlights this
     * entry. Only a popup click changes it, so it stays 0 when onImagesLoaded opens a Camera album
     * found at another position.
     */
    protected int folderIndex = 0;
    /**
     * Sent to processImages and to the editor. Flipped only by toggleAutoCrop, and starts out on.
     */
    protected boolean autoCrop = true;
    protected LocalImageLoadProgressBar progressBar;
    protected ImageView checkBox;
    protected RelativeLayout spinnerLayout;
    protected TextView folderNameView;
    protected PopupWindow folderPopup;
    private RecyclerView photoList;
    /**
     * One LocalImageBean per album, as delivered by loadAllLocalImages; only bucketName and
     * bucketId are read from each. It stays null until that callback arrives, and showFolderPopup
     * does nothing while it is null.
     */
    private ArrayList<LocalImageBean> localImages;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it only receives while
     * this activity exists.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch(intent.getAction())
            {
                case "action_close_local_image_activity":
                    finish();
                    break;
                // Sent by the preview screen after it toggles a selection; all cells are rebound
                // so the grid shows the new selection state.
                case "action_update_local_image_activity":
                    // Guards against an update arriving before loadAlbum's callback has set an
                    // adapter.
                    if (photoList != null && photoList.getAdapter() != null)
                    {
                        photoList.getAdapter().notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image);

        photoList = (RecyclerView)findViewById(R.id.photo_list);
        // Three columns.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        // Spacing comes from the class constant; see SpaceItemDecoration for how it is split.
        photoList.addItemDecoration(new SpaceItemDecoration(spacing));

        spinnerLayout = (RelativeLayout)findViewById(R.id.spinner_layout);
        spinnerLayout.setOnClickListener(this);

        progressBar = (LocalImageLoadProgressBar)findViewById(R.id.progress);

        checkBox = (ImageView)findViewById(R.id.check_box);

        // This local TextView named autoCrop hides the boolean field only inside onCreate; the
        // field keeps its value.
        TextView autoCrop = (TextView)findViewById(R.id.auto_crop);
        autoCrop.setText(R.string.local_image_auto_crop);
        TextView preview = (TextView)findViewById(R.id.preview);
        preview.setText(R.string.local_image_preview);

        folderNameView = (TextView)findViewById(R.id.folder_name);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.auto_crop_layout).setOnClickListener(this);
        findViewById(R.id.preview_layout).setOnClickListener(this);

        // Loads asynchronously, and the album list goes to onImagesLoaded. onMessage is empty, so
        // a failed load leaves the grid and folder label blank.
        ModelHandle.loadAllLocalImages(new BaseModel.OnModelHandleListener()
        {
            @Override
            public void onResult(Object... objects)
            {
                onImagesLoaded(objects);
            }

            @Override
            public void onMessage(String message)
            {

            }
        });

        registerActionReceiver();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onBackPressed()
    {
        // The progress bar is made visible only by the first import progress callback. From then
        // on, back presses are ignored completely.
        if (progressBar.getVisibility() != View.VISIBLE)
        {
            super.onBackPressed();
            // Runs after super.onBackPressed has finished the activity, clearing the shared
            // helper's state before leaving.
            LocalImageDataHelper.getInstance().clearAll();
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_back");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.close:
                // Goes through onBackPressed so the close button gets the same progress guard,
                // clearing and statistics event.
                onBackPressed();
                break;
            case R.id.spinner_layout:
                showFolderPopup();
                break;
            case R.id.confirm:
                startImport();
                break;
            case R.id.auto_crop_layout:
                toggleAutoCrop();
                break;
            case R.id.preview_layout:
                openPreview();
                break;
            default:
                break;
        }
    }

    protected void setFolderName(String name)
    {
        folderNameView.setText(name);
    }

    /**
     * The popup's list of names is built in the same order as localImages, so a clicked position
     * indexes localImages directly.
     */
    protected void showFolderPopup()
    {
        if(localImages != null)
        {
            int[] location = new int[] {0, 0};
            // The spinner's screen position anchors the popup, which is shown at the spinner's
            // top, 12dp to the left of its left edge.
            spinnerLayout.getLocationOnScreen(location);

            ArrayList<String> data = new ArrayList<>();
            for(LocalImageBean image : localImages)
            {
                data.add(image.bucketName);
            }

            ImageFolderSelectView folderSelectView = (ImageFolderSelectView)LayoutInflater.from(this).inflate(R.layout.image_folder_select_popup_layout, null);
            folderSelectView.setFolders(data, folderIndex);
            folderSelectView.setItemClickListener(new ImageFolderSelectView.ItemClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    folderIndex = position;
                    // folderPopup here is the popup created below in this same call, because each
                    // call replaces the field before the popup can be clicked.
                    folderPopup.dismiss();
                    setFolderName(localImages.get(position).bucketName);
                    // Replaces the grid's adapter with the chosen album's images once they load.
                    loadAlbum(localImages.get(position));
                }
            });

            folderPopup = new PopupWindow(folderSelectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            folderPopup.setBackgroundDrawable(new BitmapDrawable());
            folderPopup.showAtLocation((ViewGroup) spinnerLayout.getParent(), Gravity.LEFT | Gravity.TOP, location[0] - DrawUtils.dip2px(this, 12.0F), location[1]);

            StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_folder");
        }
    }

    protected void openPreview()
    {
        // The preview needs at least one selected image to show; with none selected, only a toast
        // appears.
        if(LocalImageDataHelper.getInstance().getLocalImages().size() > 0)
        {
            LocalImagePreviewActivity.start(this);
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_preview");
        }
        else
        {
            Toast.makeText(this, R.string.select_at_least_one_file, Toast.LENGTH_SHORT).show();
        }
    }

    protected void toggleAutoCrop()
    {
        autoCrop = !autoCrop;
        checkBox.setImageResource(autoCrop ? R.drawable.local_image_check_box_select : R.drawable.local_image_check_box_unselect);
    }

    protected void startImport()
    {
        // Import starts only when the helper holds at least one selected image.
        if(LocalImageDataHelper.getInstance().getLocalImages().size() > 0)
        {
            LocalImageDataHelper.getInstance().processImages(autoCrop, new Runnable() {
                @Override
                public void run() {
                    onImportComplete();
                }
            }, new LocalImageDataHelper.OnImageHandlerListener() {
                @Override
                public void onImageProcessed(int total, int indexOfCurrent) {
                    // Progress may be reported off the main thread, so view updates are posted to
                    // it. indexOfCurrent is zero-based: with total 5 and indexOfCurrent 0, the bar
                    // shows 1 of max 5 and the text "1/5".
                    ApplicationHelper.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            final int index = indexOfCurrent + 1;
                            // Making the bar visible also turns on the back-press guard in
                            // onBackPressed.
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgressMax(total);
                            progressBar.setProgressCurrent(index);
                            progressBar.setProgressCurrentText(index + "/" + total);
                        }
                    });
                }
            });
        }
        else
        {
            Toast.makeText(this, R.string.select_at_least_one_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called through processImages' completion Runnable. The statistics event records the
     * processed item count and the crop flag, "0" when cropping is on and "1" when it is off.
     */
    protected void onImportComplete()
    {
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_import_save",
                LocalImageDataHelper.getInstance().getImageItems().size() + "",
                autoCrop ? "0" : "1");
        // The editor opens at item 0 of the processed items, with the same crop flag.
        PhotoEditForLocalImageActivity.start(LocalImageDataHelper.getInstance().getImageItems(), 0, autoCrop);
        // This screen's receiver finishes it on the close action.
        LocalImageDataHelper.getInstance().sendCloseBroadcast();
    }

    private void registerActionReceiver()
    {
        IntentFilter filter = new IntentFilter();
        // Both actions the receiver's switch handles.
        filter.addAction("action_close_local_image_activity");
        filter.addAction("action_update_local_image_activity");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Case-sensitive exact match against "Camera".
     */
    protected boolean containsCamera(ArrayList<LocalImageBean> images)
    {
        for(LocalImageBean image : images)
        {
            if(image.bucketName.equals("Camera"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * objects[0] is taken to be the album list. If it is null or empty, no album loads and the
     * folder label is left unchanged.
     */
    protected void onImagesLoaded(Object... objects)
    {
        localImages = (ArrayList<LocalImageBean>)objects[0];
        if(localImages != null && localImages.size() != 0)
        {
            if(containsCamera(localImages))
            {
                // Every album named "Camera" is loaded and its name set; a single match means one
                // load.
                for (LocalImageBean image : localImages)
                {
                    if (image.bucketName.equals("Camera"))
                    {
                        loadAlbum(image);
                        setFolderName(image.bucketName);
                    }
                }
            }
            else
            {
                LocalImageBean bean = localImages.get(0);
                loadAlbum(bean);
                setFolderName(bean.bucketName);
            }
        }
    }

    /**
     * Loads the album's images by bucketId and swaps in a new adapter. Each call also adds one
     * more scroll listener; every listener reads the adapter current at scroll time, so all of
     * them report to whichever adapter is set.
     */
    protected void loadAlbum(LocalImageBean album)
    {
        ModelHandle.loadLocalImage(new BaseModel.OnModelHandleListener()
        {
            @Override
            public void onResult(Object... objects)
            {
                ArrayList<LocalImageBean> images = (ArrayList<LocalImageBean>)objects[0];
                photoList.setAdapter(new LocalImageAdapter(images));
                photoList.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The adapter is told whether the list is currently moving
                        boolean isScrolling;
                        switch(newState)
                        {
                            // Only the idle state counts as not scrolling; dragging and settling
                            // both count as scrolling.
                            case RecyclerView.SCROLL_STATE_IDLE:
                                isScrolling = false;
                                break;
                            default:
                                isScrolling = true;
                                break;
                        }
                        ((LocalImageAdapter)(photoList.getAdapter())).setScrolling(isScrolling);
                    }
                });
            }

            @Override
            public void onMessage(String message)
            {

            }
        }, album.bucketId);
    }

    /**
     * Adds the same offset on every side of every item. With a spacing of 8px, each side gets 4px,
     * so neighbouring cells are 8px apart and the outer cells are 4px from the edges.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        private int offset;

        public SpaceItemDecoration(int offset)
        {
            this.offset = offset / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            outRect.top = offset;
            outRect.left = offset;
            outRect.right = offset;
            outRect.bottom = offset;
        }
    }
}
