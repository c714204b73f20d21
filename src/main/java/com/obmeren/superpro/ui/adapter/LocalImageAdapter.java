/*
 * Shows a grid of local images the user can tick, keeping each bean's selected flag in step with
 * the shared LocalImageDataHelper singleton. The constructor first marks beans the helper already
 * holds as selected. A tap goes through itemClickListener to setItemChecked, which flips the flag,
 * notifies any listener and adds or removes the bean in the helper; then every item is rebound.
 * Binding reads the helper again to show each tile's order number, and passes isScrolling to the
 * bean's image load. setScrolling(false) also rebinds all items.
 */
package com.obmeren.superpro.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeren.superpro.R;
import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

import java.util.ArrayList;

public class LocalImageAdapter extends RecyclerView.Adapter {
    /**
     * Passed to each bean's loadImage on every bind; what the loader does with it is decided
     * inside LocalImageBean.
     */
    protected boolean isScrolling = false;
    /**
     * Held by reference, so the selected flags written here land in the caller's beans too.
     */
    private ArrayList<LocalImageBean> images;

    private ItemCheckStateChangeListener listener;

    public LocalImageAdapter(ArrayList<LocalImageBean> images) {
        this.images = images;
        // markSelected only ever sets true, so a bean arriving with selected already true stays
        // selected even if the helper lacks it.
        markSelected(this.images);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.local_image_list_item, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((LocalImageViewHolder) holder).itemLayout.setOnClickListener(itemClickListener);
        ((LocalImageViewHolder) holder).itemLayout.setTag(position);
        ((LocalImageViewHolder) holder).checkbox.setImageResource(images.get(position).selected ? R.drawable.local_image_checked : R.drawable.local_image_unchecked);
        // isScrolling is read at bind time, so a change takes effect only when the item is bound
        // again.
        images.get(position).loadImage(isScrolling, new ImageLoaderManager.OnImageLoaderListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String filename) {
                // A failed load (null bitmap) falls back to the default background instead of
                // leaving the previous tile's image in a recycled view.
                if (bitmap != null) {
                    ((LocalImageViewHolder) holder).imageView.setImageBitmap(bitmap);
                } else {
                    ((LocalImageViewHolder) holder).imageView.setImageResource(R.drawable.local_image_default_bg);
                }
            }
        });
        // The number is shown only when the helper's index is positive; zero or below hides it
        // with INVISIBLE, which keeps the tile's layout space.
        if (LocalImageDataHelper.getInstance().getImageIndex(images.get(position)) > 0) {
            ((LocalImageViewHolder) holder).indexView.setVisibility(View.VISIBLE);
            ((LocalImageViewHolder) holder).indexView.setText(LocalImageDataHelper.getInstance().getImageIndex(images.get(position)) + "");
        } else {
            ((LocalImageViewHolder) holder).indexView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Sets selected on every bean the helper contains and leaves the others untouched.
     */
    protected void markSelected(ArrayList<LocalImageBean> images) {
        for (LocalImageBean image : images) {
            if (LocalImageDataHelper.getInstance().containsImage(image)) {
                image.selected = true;
            }
        }
    }

    public void setItemChecked(int position, boolean isChecked) {
        // Guarding on a real change keeps the listener and the helper from being called twice for
        // the same state. The listener is told before the helper is updated.
        if (images.get(position).selected != isChecked) {
            images.get(position).selected = isChecked;
            if (listener != null) {
                listener.onCheckStateChanged(position, isChecked);
            }
            if (isChecked) {
                LocalImageDataHelper.getInstance().addImage(images.get(position));
            } else {
                LocalImageDataHelper.getInstance().removeImage(images.get(position));
            }
        }
    }

    /**
     * Only the end of scrolling rebinds every item. Its start waits for the next bind.
     */
    public void setScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // When the helper is full, only an already selected item may be toggled, which unticks
            // it. For example, with the helper full, tapping an unticked tile only shows the
            // toast.
            if (!LocalImageDataHelper.getInstance().isFull() || images.get(position).selected) {
                setItemChecked(position, !images.get(position).selected);
                // Every tile shows an index read from the helper, so all items are rebound rather
                // than just the tapped one.
                LocalImageAdapter.this.notifyDataSetChanged();
            } else {
                Toast.makeText(ApplicationHelper.getContext(), R.string.local_image_select_more_than_9, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public interface ItemCheckStateChangeListener {
        void onCheckStateChanged(int position, boolean isChecked);
    }

    /**
     * Looks up the four child views once per inflated row so binding does no findViewById calls.
     */
    class LocalImageViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected ImageView checkbox;
        protected TextView indexView;
        protected FrameLayout itemLayout;

        public LocalImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
            indexView = (TextView) itemView.findViewById(R.id.index);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
