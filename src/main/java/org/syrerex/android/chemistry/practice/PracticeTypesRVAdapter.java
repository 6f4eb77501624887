/*
 * Binds practice entries into list rows and opens a screen when a row is tapped. Each row gets a
 * title, a description and an image that Glide loads from the entry's URL. The parent's Context is
 * captured in onCreateViewHolder and reused for image loading and for starting activities from the
 * holder's click handler. Binding and clicks therefore depend on a holder having been created
 * first. The screen to open is chosen from the row's adapter position, not from the item's data.
 */
package org.syrerex.android.chemistry.practice;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.SamplePaper.cbse.CbseSPActivity;
import org.syrerex.android.chemistry.SamplePaper.mains.JeeMainsSPActivity;
import org.syrerex.android.chemistry.model.PracticeItem;

public class PracticeTypesRVAdapter extends RecyclerView.Adapter<PracticeTypesRVAdapter.MyViewHolder> {

    private List<PracticeItem> practiceTypes;
    private Context context;

    public PracticeTypesRVAdapter(List<PracticeItem> practiceTypes) {
        this.practiceTypes = practiceTypes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because onBindViewHolder and the inner holder's onClick have no Context
        // of their own to use.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_practice_type, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the item at the given position three times, once for each of title, description and
     * image URL. While the image loads, the placeholder drawable is shown, and fitCenter scales
     * the image to fit inside the view while keeping its aspect ratio.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.titleTV.setText(practiceTypes.get(position).getTitle());
        holder.descTV.setText(practiceTypes.get(position).getDesc());
        Glide.with(context)
                .load(practiceTypes.get(position).getImgResourceUrl())
                .placeholder(R.drawable.image_placeholder)
                .fitCenter()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return practiceTypes.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleTV;
        TextView descTV;
        ImageView imageView;
        View viewItem;

        MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;
            titleTV = (TextView) itemView.findViewById(R.id.item_practice_type_title_tv);
            descTV = (TextView) itemView.findViewById(R.id.item_practice_type_desc_tv);
            imageView = (ImageView) itemView.findViewById(R.id.item_practice_type_image);
            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has no bound
            // position, and that matches no branch, so such a tap does nothing. Index 0 opens
            // ChapterActivity, while 1 and 2 open the two sample-paper activities. Any index above
            // 2 also does nothing.
            int position = getAdapterPosition();
            if(position == 1){
                Intent intent = new Intent(context, CbseSPActivity.class);
                context.startActivity(intent);
            }else if(position == 0){
                Intent intent = new Intent(context, ChapterActivity.class);
                context.startActivity(intent);
            }else if(position == 2){
                Intent intent = new Intent(context, JeeMainsSPActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
