/*
 * Feeds a RecyclerView with one card per document, plus one ad card after the last document when
 * an ad was available at construction. getItemViewType and getItemCount share that layout: type 1
 * for positions 0 to size-1 and type 0 for the trailing slot. The hosting RecyclerView must be a
 * SelectionView. It is captured on attach, and every bind asks it for checkbox mode and selection
 * state. The check listener toggles selection through it, a thumbnail tap opens the document
 * screen, and clicking the ad clears it and drops the slot.
 */
package com.obmeren.superpro.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.fakefloatwindowad.FakeFloatWindowAdManager;
import com.obmeren.superpro.ads.view.AdLayout;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.activity.DocumentActivity;
import com.obmeren.superpro.ui.widget.SelectionView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter {

    protected static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private Context context;
    private List<DocumentBean> documents;
    /**
     * Used only in onBindViewHolder; createTime goes through new Date(long), so it is read as
     * milliseconds since the epoch.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Read in the constructor and cleared when the ad is closed. It decides whether the list has an
     * extra ad slot at the end.
     */
    private boolean showAd; // 是否添加广告项
    /**
     * Null until onAttachedToRecyclerView runs, and onBindViewHolder dereferences it, so the
     * adapter must be attached before any bind.
     */
    private SelectionView<DocumentBean> selectionView;

    public DocumentListAdapter(Context context, List list) {
        this.context = context;
        this.documents = list;

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");


        // Sampled once; an ad that becomes available later does not add a slot to this adapter
        // instance.
        showAd = FakeFloatWindowAdManager.getInstance().hasAd();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 comes from getItemViewType for document positions; any other type builds the ad
        // view from the manager's current config and module info.
        if (viewType == 1) {    // 普通项
            View view = LayoutInflater.from(context).inflate(R.layout.document_item, parent, false);
            holder = new DocumentListAdapter.ViewHolder(view);
        } else {    // 广告项
            holder = new AdViewHolder(FakeFloatWindowAdManager.getInstance().getAdConfig().buildAdView(context, FakeFloatWindowAdManager.getInstance().getAdModuleInfo()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 普通项
        if (ViewHolder.class.isInstance(holder)) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // selection mode: show checkboxes
            if (selectionView.isSingleMode()) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkStateBg.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setImageResource(selectionView.isSelected(documents.get(position)) ?
                        R.drawable.check_box_check : R.drawable.local_image_unchecked);
                viewHolder.checkStateBg.setTag(position);
                viewHolder.checkStateBg.setOnClickListener(checkClickListener);
            } else { // not in selection mode
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkStateBg.setVisibility(View.GONE);
            }
            // Takes the first image as the cover, so every document is expected to hold at least
            // one image.
            documents.get(position).images.get(0).loadThumbnail(viewHolder.thumbnail, R.drawable.test, false);
            viewHolder.itemTitle.setText(documents.get(position).title);  // 文档名
            // The page count is the number of images as text, e.g. a document with 3 images shows
            // "3".
            viewHolder.pageCount.setText(documents.get(position).images.size() + ""); // 文档内的图片数量
            // Re-tagged on every bind so that a recycled holder points at its current row when
            // openClickListener reads the tag.
            viewHolder.thumbnail.setTag(R.id.tag_image, position);
            viewHolder.thumbnail.setOnClickListener(openClickListener);
            viewHolder.itemTime.setText(dateFormat.format(new Date(documents.get(position).createTime)));// 日期
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 根据position确定是否加入广告
        if (documents == null && showAd) {
            return 0;
        } else if (showAd && position == documents.size()) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        // Mirrors getItemViewType: 1 for a null list with an ad, size+1 with an ad, size
        // otherwise.
        if (documents == null && showAd) {
            return 1;
        } else if (showAd) {
            return documents.size() + 1;
        } else {
            return documents.size();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Unchecked cast; a host that is not a SelectionView throws ClassCastException here.
        selectionView = (SelectionView<DocumentBean>) recyclerView;
    }

    /**
     * 点击checkbox时触发
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Ignores a tagged position that no longer falls inside the list.
            if (position < documents.size()) {
                if (selectionView.isSelected(documents.get(position))) {
                    selectionView.deselectItem(documents.get(position));
                } else {
                    selectionView.selectItem(documents.get(position));
                }
            }
        }
    };

    /**
     * 点击打开文档时触发
     */
    private View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.tag_image);
            if (position < documents.size()) {
                // The statistics event is sent only after the bounds check passes, just before the
                // document screen opens.
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_main_docclick");
                DocumentActivity.start(
                        context,
                        documents.get(position).id,
                        documents.get(position).title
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
        public TextView itemTitle;
        public TextView itemTime;


        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.checkStateBg = itemView.findViewById(R.id.check_state_bg);
            this.checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            this.pageCount = (TextView) itemView.findViewById(R.id.page_count);
            this.itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            // Loads the bold font from assets once for each holder created.
            Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold_0.ttf");
            itemTitle.setTypeface(boldFont);
            this.itemTime = (TextView) itemView.findViewById(R.id.item_time);
        }
    }

    /**
     * 广告项
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
            ((AdLayout) itemView).setOnAdClickListener(new AdLayout.OnAdClickListener() {
                @Override
                public void onAdClick() {
                    // 打开了广告, 隐藏广告项
                    FakeFloatWindowAdManager.getInstance().clearAdModuleInfo();
                    // Clearing the flag makes getItemCount drop by one, and notifyDataSetChanged
                    // rebinds the list without the ad slot.
                    showAd = false;
                    DocumentListAdapter.this.notifyDataSetChanged();
                }
            });
            // 显示广告后, 重置广告触发界面计数
            FakeFloatWindowAdManager.getInstance().showAd();
            FakeFloatWindowAdManager.getInstance().resetTakePhotoCount();
        }
    }
}
