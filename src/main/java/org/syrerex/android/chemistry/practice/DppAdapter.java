/*
 * Lists a fixed number of numbered practice sets and reports taps to a listener. No data list is
 * kept: each row's labels come from its position, and a tap sends the 1-based set number to
 * DppClickListener.
 */
package org.syrerex.android.chemistry.practice;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.syrerex.android.chemistry.R;

public class DppAdapter extends RecyclerView.Adapter<DppAdapter.MyViewHolder>
{
	/**
	 * Row count only; zero gives an empty list.
	 */
	private int dppCount;
	private DppClickListener listener;

	DppAdapter(int dppCount, DppClickListener listener)
	{
		this.dppCount = dppCount;
		this.listener = listener;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dpp, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
	{
		// Rows are numbered from 1: position 0 shows "PS 1" and "Practice Set - 1".
		String dppNumber = "PS " + (position + 1);
		String dppName = "Practice Set - " + (position + 1);
		holder.dppNumber.setText(dppNumber);
		holder.dppName.setText(dppName);
	}

	@Override
	public int getItemCount()
	{
		return dppCount;
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		View viewItem;
		TextView dppName;
		TextView dppNumber;

		public MyViewHolder(View itemView)
		{
			super(itemView);

			viewItem = itemView;

			dppName = (TextView) itemView.findViewById(R.id.dpp_name_tv);
			dppNumber = (TextView) itemView.findViewById(R.id.dpp_number_tv);
			viewItem.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			if (v.getId() == viewItem.getId())
			{
				// Adds 1 so the id matches the label shown, e.g. the third row reports 3.
				listener.onDppClick(getAdapterPosition() + 1);
			}
		}
	}

	public interface DppClickListener
	{
		void onDppClick(int dppId);
	}
}
