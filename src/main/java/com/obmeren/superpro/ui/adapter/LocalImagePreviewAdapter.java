/*
 * Shows a strip of thumbnails with one marked as selected by a visible cover view over it. A tap
 * reports the new and previous positions to the listener, then moves the mark by rebinding only
 * the old and the new item. selectedIndex and previousIndex both start at the index given to the
 * constructor, and after each tap they are equal again. Images are loaded through the bean's
 * loadImage, always with false as its first argument.
 */
package com.obmeren.superpro.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

import java.util.ArrayList;

public class LocalImagePreviewAdapter extends RecyclerView.Adapter {
    protected ArrayList<LocalImageBean> images;
    protected ItemClickListener itemClickListener;
    /**
     * The starting value 1 is always overwritten by the constructor's index.
     */
    protected int selectedIndex = 1;
    protected int previousIndex = -1;

    public LocalImagePreviewAdapter(ArrayList<LocalImageBean> images, ItemClickListener listener, int index) {
        this.images = images;
        itemClickListener = listener;
        selectedIndex = index;
        previousIndex = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_image_preview_list_item, null);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((FilterHolder) holder).previewView.setTag(R.string.app_name, position);
        ((FilterHolder) holder).previewView.setOnClickListener(clickListener);

        // Exactly one position, selectedIndex, shows the cover. The rest are hidden with INVISIBLE
        // so recycled holders lose a stale mark.
        if (position == selectedIndex) {
            ((FilterHolder) holder).coverView.setVisibility(View.VISIBLE);
        } else {
            ((FilterHolder) holder).coverView.setVisibility(View.INVISIBLE);
        }
        // The bitmap is passed straight to the view, so a null result leaves the thumbnail empty.
        images.get(position).loadImage(false, new ImageLoaderManager.OnImageLoaderListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String filename) {
                ((FilterHolder) holder).previewView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored under the R.string.app_name key in onBindViewHolder.
            int newSelectedIndex = (Integer) v.getTag(R.string.app_name);
            if (itemClickListener != null) {
                // The listener gets previousIndex before it is updated. For example, with item 2
                // selected, tapping 5 calls onItemClick(5, 2), rebinds items 2 and 5, and leaves
                // previousIndex at 5. Tapping the selected item rebinds the same position twice.
                itemClickListener.onItemClick(newSelectedIndex, previousIndex);
            }
            selectedIndex = newSelectedIndex;
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);
            previousIndex = newSelectedIndex;
        }
    };

    public LocalImageBean getImage(int position) {
        return images.get(position);
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView previewView;
        public ImageView coverView;

        public FilterHolder(View itemView) {
            super(itemView);
            previewView = (ImageView) itemView.findViewById(R.id.filter_preview);
            coverView = (ImageView) itemView.findViewById(R.id.filter_cover);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int newPosition, int previousPosition);
    }
}
