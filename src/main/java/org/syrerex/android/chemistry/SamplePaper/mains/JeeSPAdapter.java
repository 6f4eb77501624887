/*
 * Binds each SamplePaperItem to a grid card that shows its sample paper number. Tapping a card
 * opens QuestionAnswerActivity with the Firestore path of that paper's questions and the exam type
 * "jeeMains". The list is the one passed in by the caller, held by reference.
 */
package org.syrerex.android.chemistry.SamplePaper.mains;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.SamplePaper.cbse.SamplePaperItem;
import org.syrerex.android.chemistry.practice.qa.QuestionAnswerActivity;

public class JeeSPAdapter extends RecyclerView.Adapter<JeeSPAdapter.MyViewHolder> {
    private List<SamplePaperItem> samplePaperItemList;
    /**
     * Taken from the parent in onCreateViewHolder. onClick relies on it, which works because every
     * holder is made in that method first.
     */
    private Context context;

    public JeeSPAdapter(List<SamplePaperItem> samplePaperItemList) {
        this.samplePaperItemList = samplePaperItemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_jee_sp,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The number is turned into a String first because TextView.setText(int) would treat an
        // int as a resource ID.
        String title = String.valueOf(samplePaperItemList.get(position).getSamplePaperNumber());
        holder.titleTV.setText(title);
    }

    @Override
    public int getItemCount() {
        return samplePaperItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View viewItem;
        TextView titleTV;
        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;
            titleTV = itemView.findViewById(R.id.item_jee_sp_title);
            // Each holder is its own click listener. It is registered once, when the holder is
            // created, so recycling the view adds no further listeners.
            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reads the card's position at the moment of the click. For
            // example, tapping the third card gives position 2.
            int spNumber = samplePaperItemList.get(this.getAdapterPosition()).getSamplePaperNumber();
            Intent intent = new Intent(context,QuestionAnswerActivity.class);
            // For paper number 3, this builds "jee_sample_papers/3/questions".
            String spPath = "jee_sample_papers"+"/"+spNumber+"/"+"questions";
            intent.putExtra("dbPath",spPath);
            intent.putExtra("examType","jeeMains");
            context.startActivity(intent);
        }
    }
}
