/*
 * Adapter holding the feed list owned by the activity, a parallel key list and the list currently
 * shown. Adds and removes arrive by key and change feedList and keyList at the same index, while
 * rows are bound from shownList, which a search swaps out. Item-level notifications are sent only
 * while shownList is feedList. A tap passes a copy of the shown rows and the tapped position to
 * FeedDetailActivity.
 */
package org.syrerex.android.chemistry.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.FeedDetailActivity;
import org.syrerex.android.chemistry.model.Feed;
import org.syrerex.android.chemistry.model.FeedFormat;
import org.syrerex.android.chemistry.util.TimeUtil;

/**
 * keyList runs parallel to feedList, the list the activity owns and searches. The rows show
 * shownList: feedList itself, or the last search result given to setSearchResult.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.MyViewHolder> {

    private List<String> keyList;
    private List<Feed> feedList;
    /**
     * Compared by identity (==): while no search is shown it is the very same object as feedList.
     */
    private List<Feed> shownList;
    /**
     * Taken from the parent in onCreateViewHolder and used by Glide and by row taps.
     */
    private Context context;

    public FeedAdapter(List<Feed> feedList) {
        this.feedList = feedList;
        shownList = feedList;
        keyList = new ArrayList<>();
    }

    public void addItem(Feed feed, String key) {

        // Front insertion puts the newest first; while a search is shown the new item is not in
        // shownList, so no row changes.
        feedList.add(0, feed);
        keyList.add(0, key);
        if (shownList == feedList) notifyItemInserted(0);
    }

    public void addItemToLast(Feed feed, String key) {

        feedList.add(feed);
        keyList.add(key);
        // Notified after the add, so size - 1 is the new item's position.
        if (shownList == feedList) notifyItemInserted(feedList.size() - 1);
    }

    public void removeItem(String key) {
        // The same index is valid in feedList because the two lists stay parallel.
        int pos = keyList.indexOf(key);
        keyList.remove(pos);
        Feed feed = feedList.remove(pos);
        if (shownList == feedList) {
            notifyItemRemoved(pos);
        } else {
            // Its position in the search result is unknown, so it is removed by object and the
            // whole list refreshed.
            shownList.remove(feed);
            notifyDataSetChanged();
        }
    }

    public void clearAdapter() {
        feedList.clear();
        keyList.clear();
        // Drops any search so later additions are shown again.
        shownList = feedList;
        notifyDataSetChanged();
    }

    public void setSearchResult(List<Feed> searchResult) {
        // The given list is held, not copied, and fully redrawn since any row may differ.
        shownList = searchResult;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View viewItem;
        TextView titleTV;
        TextView dateTV;
        ImageView feedImageIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;

            titleTV = (TextView) itemView.findViewById(R.id.item_feed_title_tv);
            dateTV = (TextView) itemView.findViewById(R.id.item_feed_date_tv);
            feedImageIV = (ImageView) itemView.findViewById(R.id.item_feed_image);

            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The pager gets the rows as shown and opens at the tapped one.
            Intent intent = new Intent(context, FeedDetailActivity.class);
            // Copied into an ArrayList, which putExtra accepts as Serializable whatever List type
            // shownList is; the position indexes that same list.
            intent.putExtra("feedList", new ArrayList<>(shownList));
            intent.putExtra("index", getAdapterPosition());
            context.startActivity(intent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Feed feed = shownList.get(position);

        // Falls back to the feed type's name when the feed has no title, as the detail page does.
        String title = feed.getTitle() != null ? feed.getTitle() : String.valueOf(feed.getFeedType());
        holder.titleTV.setText(Html.fromHtml(title));
        holder.dateTV.setText(feed.getDay() + " " + TimeUtil.getMonthName(feed.getMonth()));

        // Set in both branches because holders are reused.
        if (feed.getFeedFormat() == FeedFormat.Image) {
            holder.feedImageIV.setVisibility(View.VISIBLE);
            Glide.with(context).load(feed.getResourceUrl()).centerCrop().into(holder.feedImageIV);
        } else {
            holder.feedImageIV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }
}
