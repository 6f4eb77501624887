/*
 * Builds a newest-first list of month/year entries running from the current month back to a
 * release month read from a string resource, shows each as a card, and opens MonthFeedActivity
 * when one is tapped. The constructor fills the list once. Binding and clicks only read it by
 * position, and a click forwards the feed node name with the chosen month name and year as intent
 * extras.
 */
package org.syrerex.android.chemistry.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.activity.MonthFeedActivity;
import org.syrerex.android.chemistry.model.MyPair;
import org.syrerex.android.chemistry.util.TimeUtil;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MyViewHolder> {

    private Context context;
    private List<MyPair> monthYearPair;
    private int[] colorList;
    private String feedNodeName;

    public MonthAdapter(Context context, String feedNodeName) {
        this.context = context;
        this.feedNodeName = feedNodeName;
        colorList = new int[]{R.color.card_bg1, R.color.card_bg2, R.color.card_bg3, R.color.card_bg4, R.color.card_bg5};
        monthYearPair = new ArrayList<>();
        // The resource must hold the year then the month, separated by a hyphen. A non-numeric
        // part makes parseInt throw, and a missing month part makes dateParts[1] throw.
        String date = context.getResources().getString(R.string.app_release_date);
        String[] dateParts = date.split("-");
        int releaseYear = Integer.parseInt(dateParts[0]);
        int releaseMonth = Integer.parseInt(dateParts[1]);
        int currentYear = TimeUtil.getCurrentYear();
        int currentMonth = TimeUtil.getCurrentMonthInt();
        // List every month from now back to the release month, newest first
        for (int i = currentYear; i >= releaseYear; i--) {
            // j is the newest month to add for year i and k is the oldest. Only the current year
            // is capped at the current month, and only the release year starts at the release
            // month.
            int j = 12;
            if (i == currentYear)
                j = currentMonth;
            int k = 1;
            if (i == releaseYear)
                k = releaseMonth;
            while (j >= k) {
                // Post-decrement adds month j and then steps back, so the loop includes k itself.
                monthYearPair.add(new MyPair(TimeUtil.getCurrentMonthName(j--), String.valueOf(i)));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyPair pair = monthYearPair.get(position);
        holder.monthTV.setText(pair.getFirst());
        holder.yearTV.setText(pair.getSecond());
    }

    @Override
    public int getItemCount() {
        return monthYearPair.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View viewItem;
        TextView monthTV, yearTV;
        FrameLayout container;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;
            monthTV = (TextView) itemView.findViewById(R.id.item_month_month_tv);
            yearTV = (TextView) itemView.findViewById(R.id.item_month_year_tv);
            container = (FrameLayout) itemView.findViewById(R.id.item_month);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's position at click time rather than at bind time, so it matches
            // the list entry that is shown now.
            int position = getAdapterPosition();
            MyPair pair = monthYearPair.get(position);
            Intent intent = new Intent(context, MonthFeedActivity.class);
            // All three extras are strings: the node name given to the constructor, and the month
            // name and year from the pair.
            intent.putExtra("feedNodeName", feedNodeName);
            intent.putExtra("month", pair.getFirst());
            intent.putExtra("year", pair.getSecond());
            context.startActivity(intent);
        }
    }
}
