/*
 * Shows a document's pages in a grid, with an optional ad card as the first item spanning three
 * columns. Whether the ad is present is read once from FakeUnlockAdManager at construction. While
 * it is present, adapter position p maps to page p-1, and getItemCount, getItemViewType,
 * onBindViewHolder and the span lookup all follow that same flag. The hosting RecyclerView must be
 * an ImageSelectionView; it is captured on attach and supplies checkbox mode, selection and the
 * document title. The ad card is one of three kinds picked by the manager, and closing or clicking
 * it clears the ad and hides the slot.
 */
package com.obmeren.superpro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.statistic.utiltool.DrawUtils;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.fakeunlockad.FakeUnlockAdManager;
import com.obmeren.superpro.ads.view.AdLayout;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.activity.PhotoEditForDocumentPhotosActivity;
import com.obmeren.superpro.ui.widget.ImageSelectionView;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    protected static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private Context context;
    private List<ImageBean> images;

    /**
     * When true, position 0 is the ad and every page sits one position later than its index.
     */
    private boolean showAdItem; // 是否添加广告项
    /**
     * Null until onAttachedToRecyclerView, and each bind dereferences it.
     */
    private ImageSelectionView<ImageBean> selectionView;

    public ImageListAdapter(Context context, List list) {
        this.context = context;
        this.images = list;

        showAdItem = FakeUnlockAdManager.getInstance().hasAd();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
            holder = new ViewHolder(view);
        } else {
            // Grid interval, taken off each side of the ad width.
            int padding = (int) context.getResources().getDimension(R.dimen.grid_default_interval_width);

            View adView;
            // Picks the ad kind: a Facebook view, a MoPub view, or a view built from the manager's
            // ad config.
            if (FakeUnlockAdManager.getInstance().isFacebookAd()) {
                adView = FakeUnlockAdManager.getInstance().createAdView(context);
            } else if (FakeUnlockAdManager.getInstance().isMoPubAd()) {
                adView = FakeUnlockAdManager.getInstance().createMoPubView(context);
            } else {
                adView = FakeUnlockAdManager.getInstance().getAdConfig().buildAdView(context, FakeUnlockAdManager.getInstance().getAdModuleInfo());
            }
            FrameLayout frameLayout = new FrameLayout(context);
            // Width is the screen width minus the interval on both sides, e.g. a 1080px screen and
            // a 16px interval give 1048px; the height wraps the content.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DrawUtils.getTabletScreenWidth(context) - padding * 2,  ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            frameLayout.addView(adView, lp);
            holder = new AdViewHolder(frameLayout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 若有广告项, position-1取数据
        if (showAdItem) {
            // Example: with the ad shown, adapter position 3 binds page index 2, labelled 3. The
            // ad itself becomes -1, but its holder skips the branch below.
            position--;
        }
        // 绑定普通项
        if (ViewHolder.class.isInstance(holder)) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // 选择模式
            if (selectionView.isSingleMode()) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkStateBg.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setImageResource(selectionView.isSelected(images.get(position)) ?
                        R.drawable.check_box_check : R.drawable.local_image_unchecked);
                // The tag holds the page index, not the adapter position, so both listeners can
                // index images directly.
                viewHolder.checkStateBg.setTag(position);
                viewHolder.checkStateBg.setOnClickListener(checkClickListener);
            } else { // 非选择模式
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkStateBg.setVisibility(View.GONE);
            }
            viewHolder.thumbnail.setTag(R.id.tag_image, position);
            viewHolder.thumbnail.setOnClickListener(pageClickListener);
            // Page numbers are 1-based.
            viewHolder.pageCount.setText((position + 1) + "");  // 页码
            images.get(position).loadThumbnail(viewHolder.thumbnail, R.drawable.test, false);   // 缩略图
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the leading ad.
        if (showAdItem) {
            return images.size() + 1;
        }
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the ad, and only while the flag is set.
        if (showAdItem && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Unchecked cast; a host that is not an ImageSelectionView throws ClassCastException here.
        selectionView = (ImageSelectionView<ImageBean>) recyclerView;
        // 设置广告头部占的比例
        if (selectionView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) selectionView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (showAdItem && position == 0) {
                        return 3;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * 点击checkbox时触发
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Ignores a tagged index that no longer falls inside the list.
            if (position < images.size()) {
                if (selectionView.isSelected(images.get(position))) {
                    selectionView.deselectItem(images.get(position));
                } else {
                    selectionView.selectItem(images.get(position));
                }
            }
        }
    };

    /**
     * 点击图片跳转到编辑界面后触发
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 统计 跳转到预览照片图片时
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_doc_pageclick");
            int position = (int) v.getTag(R.id.tag_image);
            if (position < images.size()) {
                // Passes the whole list and the clicked index, so the editor can open at that
                // page.
                PhotoEditForDocumentPhotosActivity.start(
                        images,
                        selectionView.getDocumentTitle(),
                        position
                );
            }
        }
    };

    /**
     * 普通项
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public View checkStateBg;
        public ImageView checkBox;
        public TextView pageCount;


        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.checkStateBg = itemView.findViewById(R.id.check_state_bg);
            this.checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            this.pageCount = (TextView) itemView.findViewById(R.id.page_count);
        }
    }

    /**
     * 广告项
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
            if (FakeUnlockAdManager.getInstance().isFacebookAd()) {
                // The Facebook view is the frame's first child and must contain close_button; the
                // MoPub branch searches the whole frame instead.
                View view = ((FrameLayout) itemView).getChildAt(0);
                View closeButton = view.findViewById(R.id.close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭了广告, 隐藏广告项
                        FakeUnlockAdManager.getInstance().clearAdModuleInfo();
                        // Clearing the flag removes the leading slot: the count drops by one and
                        // each page's position becomes equal to its index.
                        showAdItem = false;
                        notifyDataSetChanged();
                    }
                });
            } else if (FakeUnlockAdManager.getInstance().isMoPubAd()) {
                //init close button
                View closeButton = itemView.findViewById(R.id.close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭了广告, 隐藏广告项
                        FakeUnlockAdManager.getInstance().clearAdModuleInfo();
                        showAdItem = false;
                        notifyDataSetChanged();
                    }
                });
            } else {
                ((AdLayout)((FrameLayout) itemView).getChildAt(0)).setOnAdClickListener(new AdLayout.OnAdClickListener() {
                    @Override
                    public void onAdClick() {
                        // 打开了广告, 隐藏广告项
                        FakeUnlockAdManager.getInstance().clearAdModuleInfo();
                        showAdItem = false;
                        notifyDataSetChanged();
                    }
                });
            }
            // Runs once for each ad holder created, not on every bind.
            FakeUnlockAdManager.getInstance().loadAd();
            FakeUnlockAdManager.getInstance().resetTakePhotoCount();
        }
    }
}
