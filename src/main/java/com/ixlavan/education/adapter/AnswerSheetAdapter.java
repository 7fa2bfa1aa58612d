/*
 * Builds the answer-sheet grid, with one numbered cell per question map. Each cell is coloured by
 * whether SubjectBean holds an answer for its question id, and a tap opens TrainingActivity with
 * answers shown at that number.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.practice.training.TrainingActivity;
import com.ixlavan.education.bean.Answer;
import com.ixlavan.education.bean.SubjectBean;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

public class AnswerSheetAdapter extends RecyclerView.Adapter<AnswerSheetAdapter.ViewHolder> {
	private Context mContext;
	List<Map<String, Object>> list;
	private int all_count = 0;
	private int current_count = -1;
	SubjectBean sb = SubjectBean.getInstance();
	/**
	 * Counts the questions before this list, so cells continue the overall numbering instead of
	 * restarting at 1.
	 */
	int startposition;
	String answercardType;
	
	public AnswerSheetAdapter(Context context, int startposition, List<Map<String, Object>> list, String answercardType) {
		this.list = list;
		this.startposition = startposition;
		mContext = context;
		this.answercardType = answercardType;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private TextView numberT;
		private ImageView dotI;
		private RelativeLayout layout;

		public ViewHolder(View view) {
			super(view);
			numberT = (TextView) view.findViewById(R.id.number);
			dotI = (ImageView) view.findViewById(R.id.dot);
			layout = (RelativeLayout) view.findViewById(R.id.layout);
		}
	}

	@Override
	public int getItemCount() {
		
		// A null list gives an empty grid rather than an exception.
		return list == null?0:list.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int position) {
		Map<String , Object> map = list.get(position);
		Answer answer = sb.getAnswer(MapUtil.getString(map, "quesid"));
		// The number is grey when getAnswer returns null for the row's quesid and green otherwise.
		viewHolder.numberT.setTextColor(answer == null ? mContext.getResources().getColor(R.color.text_99_grey) : mContext.getResources().getColor(R.color.text_00_green));
		
		// Cell numbers are 1-based and offset: with startposition 20, position 0 shows 21.
		viewHolder.numberT.setText((startposition+position+1)+"");
		viewHolder.numberT.setTag(MapUtil.getString(map, "quesid"));
		if (current_count == position) {
			viewHolder.dotI.setVisibility(View.VISIBLE);

		} else {
			viewHolder.dotI.setVisibility(View.GONE);
		}
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, TrainingActivity.class);
				it.putExtra("show_answer", true);
				// The extra is the shown number as a string, read from the cell when tapped, so it
				// carries the 1-based offset value rather than the adapter position.
				it.putExtra("position", viewHolder.numberT.getText().toString());
				it.putExtra("answercardType", answercardType);
				mContext.startActivity(it);
				
				
			}
		});

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflated against the parent but not attached, so the RecyclerView adds the cell itself
		// using the parent's layout params.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_sheet, viewGroup, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

}
