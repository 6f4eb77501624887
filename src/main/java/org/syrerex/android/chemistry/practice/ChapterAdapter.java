/*
 * Binds a list of Chapter objects to rows that show the name, a branch label and a circular icon,
 * and opens TopicActivity when a row is tapped. The constructor stores the list reference, and
 * binding and clicks read that same list, so a caller that changes it must notify the adapter. The
 * Context is taken from the parent in onCreateViewHolder and reused for Glide, drawable resources
 * and starting the activity.
 */
package org.syrerex.android.chemistry.practice;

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

import java.util.List;

import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.model.Chapter;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.MyViewHolder>
{
	private List<Chapter> chapterList;
	/**
	 * Null until the first onCreateViewHolder; binding and clicks rely on RecyclerView creating a
	 * holder before either happens.
	 */
	private Context context;

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		View viewItem;
		TextView chapterName;
		TextView sectionName;
		ImageView chapterIcon;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			viewItem = itemView;
			chapterName = (TextView) itemView.findViewById(R.id.chapter_topic_name_tv);
			sectionName = (TextView) itemView.findViewById(R.id.chapter_topic_section_tv);
			chapterIcon = (ImageView) itemView.findViewById(R.id.chapter_topic_name_iv);
			viewItem.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			if (v.getId() == viewItem.getId())
			{
				Intent intent = new Intent(context, TopicActivity.class);
				// Uses the holder's current adapter position, so the int extra chapterId carries
				// the id of the chapter shown in the tapped row.
				Chapter chapter = chapterList.get(getAdapterPosition());
				int chapterId = chapter.getId();
				intent.putExtra("chapterId", chapterId);

				context.startActivity(intent);
			}
		}
	}

	public ChapterAdapter(List<Chapter> chapterList)
	{
		this.chapterList = chapterList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.item_chapter_topic, parent, false);

		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position)
	{
		Chapter chapter = chapterList.get(position);
		holder.chapterName.setText(chapter.getName());

		String branchName = "";
		int branchId = chapter.getBranchId();
		// Branch id 1 maps to Physical, 2 to Inorganic and 3 to Organic Chemistry; any other id
		// leaves the label empty but still visible.
		switch (branchId)
		{
			case 1:
				branchName = "Physical Chemistry";
				break;
			case 2:
				branchName = "Inorganic Chemistry";
				break;
			case 3:
				branchName = "Organic Chemistry";
				break;
		}

		holder.sectionName.setVisibility(View.VISIBLE);
		holder.sectionName.setText(branchName);


		// Loads the image as a Bitmap so that setResource can wrap it in a RoundedBitmapDrawable
		// set to circular, in place of Glide's default square drawable.
		Glide.with(context)
				.load(chapter.getImageResourceUrl())
				.asBitmap()
				.fitCenter()
				.into(new BitmapImageViewTarget(holder.chapterIcon) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						holder.chapterIcon.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

	@Override
	public int getItemCount()
	{
		return chapterList.size();
	}
}
