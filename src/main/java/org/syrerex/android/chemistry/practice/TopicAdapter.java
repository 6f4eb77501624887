/*
 * Binds a list of Topic objects to RecyclerView rows and reports taps back to the caller. Each row
 * shows the topic name, a "T n" label taken from its position in the list, and its practice-set
 * count. The adapter keeps the list reference it was given, so getItemCount and binding read that
 * list directly. The row holder listens for clicks itself and passes the tapped topic's id and set
 * count to the listener supplied at construction.
 */
package org.syrerex.android.chemistry.practice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.syrerex.android.chemistry.R;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.MyViewHolder> {

    private List<Topic> topicList;
    private Context context;
    private TopicClickListener listener;

    /**
     * Both arguments are stored as given and used later without null checks, so the list and the
     * listener must be non-null.
     */
    public TopicAdapter(List<Topic> topicList, TopicClickListener listener) {
        this.topicList = topicList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Topic topic = topicList.get(position);
        holder.topicName.setText(topic.getName());
        // The label counts from the row position, not the topic id: position 0 shows "T 1" and
        // position 4 shows "T 5". Reordering the list therefore renumbers the rows.
        String topicNumber = "T " + (position+1);
        holder.topicNumber.setText(topicNumber);
        String setCountText;
        // Only a count of exactly 1 takes the singular form: 1 gives "1 Practice Set", while 0
        // gives "0 Practice Sets" and 3 gives "3 Practice Sets".
        if (topic.getNoOfSets() == 1){
            setCountText = topic.getNoOfSets() + " Practice Set";
        } else {
            setCountText = topic.getNoOfSets() + " Practice Sets";
        }

        holder.topicSetCount.setText(setCountText);
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public interface TopicClickListener{
        void onTopicClick(int id, int noOfSets);
    }

    /**
     * Each holder caches its three text views once, so binding does not call findViewById again.
     * The holder is also the row's click listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView topicName;
        TextView topicNumber;
        TextView topicSetCount;
        View viewItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            viewItem = itemView;
            topicName = (TextView) itemView.findViewById(R.id.topic_name_tv);
            topicNumber = (TextView) itemView.findViewById(R.id.topic_number_tv);
            topicSetCount = (TextView) itemView.findViewById(R.id.topic_set_count_tv);

            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is only attached to viewItem, so this comparison matches that row view.
            if ( view.getId() == viewItem.getId() ) {

                // getAdapterPosition returns the row's position at the moment of the click, not
                // the position it was bound at. The topic read here is whatever sits at that index
                // in the list now.
                int topicId = topicList.get(getAdapterPosition()).getId();
                int noOfSets = topicList.get(getAdapterPosition()).getNoOfSets();

                listener.onTopicClick(topicId, noOfSets);
            }
        }
    }
}
