/*
 * Shows comments in a RecyclerView, each row with the text, the username, a formatted date and a
 * round user picture loaded by Glide. The owner passes in the list and afterwards changes it
 * through addItem, which puts new comments at the top, and through clearAdapter. Each of these
 * sends the matching change notice. getLastCommentId reads the bottom entry.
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
import org.syrerex.android.chemistry.model.Comment;
import org.syrerex.android.chemistry.util.TimeUtil;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    private List<Comment> commentList;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView calls before any binding;
     * setCircularImage needs it.
     */
    private Context context;

    public CommentAdapter(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public void addItem(Comment comment) {
        commentList.add(0, comment);
        // Announcing only the insert at 0 lets RecyclerView shift the existing rows down without
        // rebinding them all.
        notifyItemInserted(0);
    }

    public String getLastCommentId() {
        // Reads the bottom row; the list must not be empty, or get(-1) throws.
        return commentList.get(commentList.size() - 1).getCommentFirebaseId();
    }

    public void clearAdapter() {
        // The size is read before clearing, because afterwards it is 0 and the removal notice
        // would cover no rows.
        int itemCount = commentList.size();
        commentList.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View viewItem;
        TextView commentTV;
        TextView usernameTV;
        TextView dateTV;
        ImageView userIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;

            commentTV = (TextView) itemView.findViewById(R.id.item_comment_tv);
            usernameTV = (TextView) itemView.findViewById(R.id.item_comment_username);
            dateTV = (TextView) itemView.findViewById(R.id.item_comment_date);
            userIV = (ImageView) itemView.findViewById(R.id.item_comment_user_image);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        this.context = parent.getContext();

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_comment, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.commentTV.setText(commentList.get(position).getText());
        holder.usernameTV.setText(commentList.get(position).getUsername());
        setCircularImage(commentList.get(position).getUserImgUrl(), holder.userIV);
        holder.dateTV.setText(TimeUtil.getCommentDate(commentList.get(position).getTimeInMillis()));
    }

    private void setCircularImage(String url, final ImageView imageView) {

        // Glide decodes the image to a bitmap, center-crops it and shows the placeholder
        // meanwhile. Overriding setResource wraps the result in a circular drawable instead of
        // setting the plain bitmap.
        Glide.with(context).load(url).asBitmap().placeholder(R.drawable.common).centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });

    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }
}
