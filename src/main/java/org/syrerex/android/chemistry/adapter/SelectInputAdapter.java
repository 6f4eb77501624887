/*
 * Shows a list of strings and reports each tap to the dialog's listener as the adapter's type
 * value plus the tapped position. The type is fixed at construction and passed back unchanged on
 * every click, next to the position.
 */
package org.syrerex.android.chemistry.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.fragment.SelectInputDialogFragment;

public class SelectInputAdapter extends RecyclerView.Adapter<SelectInputAdapter.MyViewHolder> {

    private SelectInputDialogFragment.OnSelectInputFragmentInteractionListener listener;
    private List<String> inputList;
    /**
     * Not used for layout; it is only echoed to the listener so the receiver knows which kind of
     * list the tap came from.
     */
    private int type;

    public SelectInputAdapter(List<String> inputList, int type, SelectInputDialogFragment.OnSelectInputFragmentInteractionListener listener) {
        this.inputList = inputList;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_input, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.chapterTV.setText(inputList.get(position));
    }

    @Override
    public int getItemCount() {
        return inputList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View viewItem;
        TextView chapterTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView;
            chapterTV = (TextView) itemView.findViewById(R.id.item_select_input_tv);
            viewItem.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Reports the position, not the string, so the listener must index the same list to
            // get the chosen text. The position is read at click time.
            listener.onSelectInputFragmentInteraction(type, getAdapterPosition());
        }
    }
}
