/*
 * Lists the sample-paper sections A to E in a RecyclerView, backed by a map whose keys run from
 * "a" to "e". Each row shows the section's title, its question count and the marks per question.
 * Tapping a row opens CbseSPQuestionsActivity with that section's questions. Binding and clicking
 * both use the same fixed switch from position to key, 0 to "a" through 4 to "e", and any other
 * position falls back to an empty list.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.syrerex.android.chemistry.R;

public class CbseSPSectionAdapter extends RecyclerView.Adapter<CbseSPSectionAdapter.MyViewHolder> {

    private Map<String, List<CbseQuestion>> sectionQuestionsMap;
    private Context context;

    public CbseSPSectionAdapter(Map<String, List<CbseQuestion>> sectionQuestionsMap) {
        this.sectionQuestionsMap = sectionQuestionsMap;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here so that the view holder's click handler can use it to start
        // the question activity.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_cbse_sp_section, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String title, marks;
        List<CbseQuestion> itemList;

        // Each key that a position reads must be in the map, because its list's size is taken
        // without a null check.
        switch (position) {
            case 0:
                title = "Section A";
                itemList = sectionQuestionsMap.get("a");
                marks = "1 Mark each";
                break;
            case 1:
                title = "Section B";
                itemList = sectionQuestionsMap.get("b");
                marks = "2 Marks each";
                break;
            case 2:
                title = "Section C";
                itemList = sectionQuestionsMap.get("c");
                marks = "3 Marks each";
                break;
            case 3:
                title = "Section D";
                itemList = sectionQuestionsMap.get("d");
                marks = "4 Marks each";
                break;
            case 4:
                title = "Section E";
                itemList = sectionQuestionsMap.get("e");
                marks = "5 Marks each";
                break;
            default:
                title = "Section";
                // This is reached only if the map has more than five entries. Such a row shows
                // "Section" with zero questions and no marks.
                itemList = new ArrayList<>();
                marks = "";
                break;
        }

        // A section with 7 questions shows "Number of Questions = 7".
        String count = "Number of Questions = " + itemList.size();

        holder.titleTV.setText(title);
        holder.countTV.setText(count);
        holder.marksTV.setText(marks);

    }

    @Override
    public int getItemCount() {
        // The row count is the map size, not the number of known sections. A map with three
        // entries shows only rows A to C, so its keys should be filled from "a" in order.
        return sectionQuestionsMap.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleTV, countTV, marksTV;
        View viewItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.viewItem = itemView;
            this.titleTV = (TextView) itemView.findViewById(R.id.item_cbse_sp_section_title_tv);
            this.countTV = (TextView) itemView.findViewById(R.id.item_cbse_sp_section_count_tv);
            this.marksTV = (TextView) itemView.findViewById(R.id.item_cbse_sp_section_marks_tv);

            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION (-1) while the adapter is being updated. That value
            // falls into the default branch and opens the activity with an empty list.
            int position = getAdapterPosition();

            List<CbseQuestion> itemList;

            switch (position) {
                case 0:
                    itemList = sectionQuestionsMap.get("a");
                    break;
                case 1:
                    itemList = sectionQuestionsMap.get("b");
                    break;
                case 2:
                    itemList = sectionQuestionsMap.get("c");
                    break;
                case 3:
                    itemList = sectionQuestionsMap.get("d");
                    break;
                case 4:
                    itemList = sectionQuestionsMap.get("e");
                    break;
                default:
                    itemList = new ArrayList<>();
                    break;
            }

            Intent intent = new Intent(context, CbseSPQuestionsActivity.class);
            // The cast to ArrayList is needed so the list can go into the intent as a
            // Serializable. The map's lists must therefore really be ArrayLists.
            intent.putExtra("CBSE_QUESTION_LIST", (ArrayList<CbseQuestion>) itemList);
            context.startActivity(intent);
        }
    }
}
