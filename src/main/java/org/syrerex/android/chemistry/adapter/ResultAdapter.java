/*
 * Shows results as rows with a name, a rank or marks, the exam and year, and a circular photo. It
 * also has methods to append to, clear or replace the backing list. The list is kept by reference,
 * so addItem and clearAdapter change the caller's list, and setSearchResult swaps in a new one.
 * The context is taken from the parent in onCreateViewHolder and then reused by binding for Glide
 * loads and resources, so binding depends on a holder having been created first.
 */
package org.syrerex.android.chemistry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Result;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {

    private List<Result> resultList;
    /**
     * Set in onCreateViewHolder rather than in the constructor, because the constructor receives
     * no Context.
     */
    private Context context;

    public ResultAdapter(List<Result> resultList) {
        this.resultList = resultList;
    }

    public void addItem(Result result) {
        resultList.add(result);
        // Redraws every row instead of signalling a single insertion at the end.
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        // The size is captured before clearing so the removal notice covers every former row.
        // After clear() the size would be 0.
        int size = resultList.size();
        resultList.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void setSearchResult(List<Result> resultList) {
        // Replaces the reference rather than copying, so later addItem and clearAdapter calls act
        // on this new list.
        this.resultList = resultList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Result result = resultList.get(position);
        holder.nameTV.setText(result.getName());
        // A rank of 0 is treated as no rank, and marks are shown instead. Example: rank 3 shows
        // "Rank - 3", while rank 0 with marks 85 shows "Marks - 85".
        if(result.getRank() != 0) {
            String rankString = "Rank - " + result.getRank();
            holder.rankTV.setText(rankString);
        } else {
            String rankString = "Marks - " + result.getMarks();
            holder.rankTV.setText(rankString);
        }
        // The exam name and the year go on separate lines of the same TextView.
        String examInfo = result.getExam() + "\n" + result.getYear();
        holder.examTV.setText(examInfo);
        // With a URL, the placeholder shows while the image loads. Without one, the placeholder
        // drawable itself goes through the same pipeline, so it gets the same centre crop and
        // circular shape.
        if(result.getResourceUrl() != null) {
            Glide
                    .with(context)
                    .load(result.getResourceUrl())
                    .asBitmap()
                    .placeholder(R.drawable.add_user)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.studentIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.studentIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            Glide
                    .with(context)
                    .load(R.drawable.add_user)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.studentIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.studentIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View viewItem;
        TextView nameTV, rankTV, examTV;
        ImageView studentIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;
            nameTV = (TextView) itemView.findViewById(R.id.item_result_name_tv);
            rankTV = (TextView) itemView.findViewById(R.id.item_result_rank_tv);
            examTV = (TextView) itemView.findViewById(R.id.item_result_exam_tv);
            studentIV = (ImageView) itemView.findViewById(R.id.item_result_iv);
            viewItem.setOnClickListener(this);
        }

        public void onClick(View v) {

        }
    }
}
