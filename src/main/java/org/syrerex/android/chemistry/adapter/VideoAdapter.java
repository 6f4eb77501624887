/*
 * Shows a list of videos in a RecyclerView, each row with a title, a circle-cropped logo image and
 * a thumbnail loaded by video id, and opens PlayVideoActivity with that id when a row is tapped.
 * Videos and their keys sit in two parallel lists kept at the same indices, so the key lookups in
 * changeItem and removeItem find the matching video. Both lists are always changed together, and
 * each change ends with the matching notify call so only the affected rows are redrawn. The
 * context captured while creating row views is reused for image loading and for starting the
 * player.
 */
package org.syrerex.android.chemistry.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.PlayVideoActivity;
import org.syrerex.android.chemistry.model.Video;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    /**
     * The caller's list is stored as given, so the adapter edits that same list in place.
     */
    private List<Video> videoList;
    /**
     * keyList holds the key of the video at the same index in videoList; it starts empty and only
     * addItem fills it.
     */
    private List<String> keyList;

    /**
     * Set in onCreateViewHolder from the parent view, so it stays null until the first row view is
     * created.
     */
    private Context context;

    public VideoAdapter(List<Video> videoList) {
        this.videoList = videoList;
        keyList = new ArrayList<>();
    }

    /**
     * New items go on top: both lists insert at index 0, so adding C to [A, B] gives [C, A, B] and
     * position 0 is reported as inserted.
     */
    public void addItem(Video item, String fireKey){
        videoList.add(0, item);
        keyList.add(0, fireKey);
        notifyItemInserted(0);
    }

    /**
     * The position comes from the key, and only the video is replaced because its key stays the
     * same.
     */
    public void changeItem(Video item, String fireKey){
        int index = keyList.indexOf(fireKey);
        videoList.set(index, item);
        notifyItemChanged(index);
    }

    /**
     * The key and the video are removed at the same index, keeping the two lists aligned, before
     * the row is reported gone.
     */
    public void removeItem(String fireKey){
        int index = keyList.indexOf(fireKey);
        keyList.remove(index);
        videoList.remove(index);
        notifyItemRemoved(index);
    }

    public void clearAdapter()
    {
        // The size is read before clearing, because after clear() it would be 0 and the range
        // notice would cover no rows.
        int size = videoList.size();
        videoList.clear();
        keyList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Video video = videoList.get(position);
        holder.titleTV.setText(video.getTitle());
        Glide.with(context)
                .load(R.drawable.insta_quiz_logo)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.teacherIV) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Glide passes the loaded bitmap here, and setCircular clips it to a
                        // circle instead of showing the square crop.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(),
                                        resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.teacherIV.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The thumbnail address on the YouTube image host is built from the video id alone.
        String thumbnailUrl = "https://img.youtube.com/vi/" + video.getId()
                + "/mqdefault.jpg";
        Glide.with(context)
                .load(thumbnailUrl)
                .fitCenter()
                .placeholder(R.drawable.image_placeholder)
                .animate(android.R.anim.fade_in)
                .into(holder.thumbnailIV);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Looks up a row's views once per inflated layout and listens for taps on the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View viewItem;
        TextView titleTV;
        ImageView teacherIV;
        ImageView thumbnailIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;
            titleTV = (TextView) itemView.findViewById(R.id.item_video_title_tv);
            teacherIV = (ImageView) itemView.findViewById(R.id.item_video_teacher_iv);
            thumbnailIV = (ImageView) itemView.findViewById(R.id.item_video_thumbnail_iv);
            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // A row being removed, or not laid out yet, has no position and opens nothing.
            if (index == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(context, PlayVideoActivity.class);
            // The video id is sent under the extra key "videoId".
            intent.putExtra("videoId", videoList.get(index).getId());
            context.startActivity(intent);
        }
    }
}
