/*
 * Shows doubts in a RecyclerView, and tapping a row opens DoubtDetailActivity with that doubt.
 * Changes arrive keyed by string through addItem, removeItem and changeItem, which edit allDoubts
 * and keyList together. When the full list is shown they notify the single row; when a search
 * result is shown they refresh the whole view, and only if the doubt is in it. setSearchResult
 * switches the rows to a search list, and clearAdapter switches back to the emptied full list.
 */
package org.syrerex.android.chemistry.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.DoubtDetailActivity;
import org.syrerex.android.chemistry.model.Doubt;
import org.syrerex.android.chemistry.util.TimeUtil;

/**
 * keyList runs parallel to allDoubts, the list the activity owns and searches, with the same index
 * naming the same doubt. Every add and remove therefore changes both at the same position. The
 * rows show doubtList: allDoubts itself, or the last search result given to setSearchResult.
 */
public class DoubtAdapter extends RecyclerView.Adapter<DoubtAdapter.MyViewHolder> {

    private List<String> keyList;
    private List<Doubt> doubtList;
    private List<Doubt> allDoubts;
    private Context context;

    /**
     * doubtList and allDoubts start as the same object, and the methods compare them with == to
     * tell whether a search result is showing.
     */
    public DoubtAdapter(List<Doubt> doubtList) {
        this.doubtList = doubtList;
        allDoubts = doubtList;
        keyList = new ArrayList<>();
    }

    public void addItem(Doubt doubt, String key) {

        allDoubts.add(0, doubt);
        keyList.add(0, key);
        // During a search the new doubt goes only into the full list and does not appear among the
        // rows being shown.
        if (doubtList == allDoubts) notifyItemInserted(0);
    }

    public void removeItem(String key) {
        // The key must already be present; the index found here is then used in both parallel
        // lists.
        int pos = keyList.indexOf(key);
        keyList.remove(pos);
        Doubt doubt = allDoubts.remove(pos);
        if (doubtList == allDoubts) {
            notifyItemRemoved(pos);
        } else if (doubtList.remove(doubt)) {
            notifyDataSetChanged();
        }
    }

    public void clearAdapter() {
        // Counts the shown rows, since those are what disappear. With 3 of 10 doubts shown, the
        // notice covers 3 rows, and the rows then become the emptied full list.
        int itemCount = doubtList.size();
        allDoubts.clear();
        keyList.clear();
        doubtList = allDoubts;
        notifyItemRangeRemoved(0, itemCount);
    }

    public void changeItem(Doubt doubt, String key) {
        int pos = keyList.indexOf(key);
        // set returns the replaced doubt, which is then looked up in the search rows so the new
        // doubt takes its place there.
        Doubt old = allDoubts.set(pos, doubt);
        if (doubtList == allDoubts) {
            notifyItemChanged(pos);
        } else if (doubtList.contains(old)) {
            doubtList.set(doubtList.indexOf(old), doubt);
            notifyDataSetChanged();
        }
    }

    public void setSearchResult(List<Doubt> searchResult) {
        // Only the rows change: allDoubts and keyList stay, so later events find their doubts.
        doubtList = searchResult;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View viewItem;
        TextView doubtTextTV;
        TextView chapterTV;
        TextView dateTV;
        ImageView doubtImageIV;
        ImageView solvedIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;

            doubtTextTV = (TextView) itemView.findViewById(R.id.item_doubt_text_tv);
            chapterTV = (TextView) itemView.findViewById(R.id.item_doubt_chapter_tv);
            dateTV = (TextView) itemView.findViewById(R.id.item_doubt_date_tv);
            doubtImageIV = (ImageView) itemView.findViewById(R.id.item_doubt_image);
            solvedIcon = (ImageView) itemView.findViewById(R.id.item_doubt_solved_icon);

            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A row being removed, or not laid out yet, has no position and opens nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(context, DoubtDetailActivity.class);
            // getAdapterPosition reflects inserts and removals made since binding.
            intent.putExtra("doubt", doubtList.get(getAdapterPosition()));
            context.startActivity(intent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_doubt, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Doubt doubt = doubtList.get(position);

        holder.doubtTextTV.setText(doubt.getDoubtText());
        holder.chapterTV.setText(doubt.getChapter());
        holder.dateTV.setText(TimeUtil.getFullDateFromDateTime(doubt.getAskedDateTime()));

        // The image and the solved icon get their visibility set on every bind, because a recycled
        // holder may still show the state of another doubt.
        if (doubt.getDoubtResourceUrl() != null) {
            holder.doubtImageIV.setVisibility(View.VISIBLE);
            Glide.with(context).load(doubt.getDoubtResourceUrl()).centerCrop().into(holder.doubtImageIV);
        } else {
            holder.doubtImageIV.setVisibility(View.GONE);
        }

        if (doubt.isSolved()) {
            holder.solvedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.solvedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return doubtList.size();
    }
}
