/*
 * Lists every filter type as a row that shows a small preview of one image with that filter
 * applied, a title, and a cover overlay on the selected row. loadFilterPreview takes a 64dp bitmap
 * from CameraDataHelper, or else decodes a thumbnail on PhotoEditHelper's executor. Filtering runs
 * on that executor and the result is posted to the main thread. A click reports the new and
 * previous positions to the ItemClickListener and then refreshes both rows so the overlay moves.
 * Subclasses override loadFilterPreview to change where the preview bitmap comes from.
 */
package com.obmeren.superpro.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

public class ImageFilterAdapter extends RecyclerView.Adapter {
    protected String path;
    protected ItemClickListener itemClickListener;
    /**
     * Row that shows the cover overlay; the constructor argument replaces the default of 1.
     */
    protected int selectedPosition = 1;
    /**
     * Row that held the cover before the last click, so it can be redrawn without it; it starts
     * equal to selectedPosition.
     */
    protected int previousPosition = -1;

    protected ImageFilterTools.FilterType[] filterTypes;

    public ImageFilterAdapter(String path, ItemClickListener clickListener, int position) {
        this.path = path;
        this.itemClickListener = clickListener;
        this.selectedPosition = position;
        this.previousPosition = position;
        // Row i shows filterTypes[i], so the count and order of rows follow the enum's declaration
        // order.
        filterTypes = ImageFilterTools.FilterType.values();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_palette_list_item, null);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((FilterHolder) viewHolder).titleText.setText(filterTypes[i].getNameResId());
        ((FilterHolder) viewHolder).previewImage.setTag(R.string.app_name, i);
        ((FilterHolder) viewHolder).previewImage.setOnClickListener(itemClickHandler);
        if (i == selectedPosition) {
            ((FilterHolder) viewHolder).coverImage.setVisibility(View.VISIBLE);
        } else {
            ((FilterHolder) viewHolder).coverImage.setVisibility(View.INVISIBLE);
        }
        // Builds a fresh preview on every bind, including the two rebinds that a click triggers.
        loadFilterPreview(((FilterHolder) viewHolder).previewImage, path, R.drawable.default_icon, false, filterTypes[i]);
    }

    @Override
    public int getItemCount() {
        return filterTypes.length;
    }

    public void loadFilterPreview(final ImageView view, final String path, final int defaultResId, final boolean needReload, final ImageFilterTools.FilterType type) {
        // Goes into the view's default tag slot, which is separate from the keyed slot holding the
        // row index.
        view.setTag(path);
        Bitmap bitmap = CameraDataHelper.getInstance().loadScaledBitmap(path,
                DrawUtils.dip2px(ApplicationHelper.getContext(), 64.0F),
                DrawUtils.dip2px(ApplicationHelper.getContext(), 64.0F));
        // Cached bitmap: only the filter step runs off the main thread, through
        // applyFilterPreview.
        if (bitmap != null) {
            applyFilterPreview(view, bitmap, type);
        } else {
            PhotoEditHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Fallback decode at 64dp square; if decoding fails, b stays null and
                    // setImageBitmap(null) clears the preview.
                    Bitmap b = BitmapUtils.decodeThumbnail(path, DrawUtils.dip2px(ApplicationHelper.getContext(), 64.0F)
                            , DrawUtils.dip2px(ApplicationHelper.getContext(), 64.0F));
                    if (b != null) {
                        b = ImageFilterTools.applyFilter(b, type);
                    }
                    final Bitmap finalBitmap = b;
                    ApplicationHelper.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Posted because views may only be touched on the main thread.
                            view.setImageBitmap(finalBitmap);
                        }
                    });
                }
            });
        }
    }

    public void applyFilterPreview(final ImageView view, final Bitmap bitmap, final ImageFilterTools.FilterType type) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap newBitmap = ImageFilterTools.applyFilter(bitmap, type);
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(newBitmap);
                    }
                });
            }
        });
    }

    protected View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: clicking row 5 while row 2 is selected calls onItemClick(5, 2), rebinds
            // rows 2 and 5, and sets previousPosition to 5.
            int i = (int) v.getTag(R.string.app_name);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(i, previousPosition);
            }
            selectedPosition = i;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
            previousPosition = i;
        }
    };

    class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public ImageView coverImage;
        public TextView titleText;

        public FilterHolder(View view) {
            super(view);
            previewImage = (ImageView) view.findViewById(R.id.filter_preview);
            coverImage = (ImageView) view.findViewById(R.id.filter_cover);
            titleText = (TextView) view.findViewById(R.id.filter_title);
        }
    }

    /**
     * Receives the clicked position and the position that was selected before.
     */
    public interface ItemClickListener {
        void onItemClick(int current, int pre);
    }
}
