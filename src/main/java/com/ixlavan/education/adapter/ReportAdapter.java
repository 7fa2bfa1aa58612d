/*
 * Fills the question-number strip of a test report with one numbered cell per question map. A
 * cell's number is green for a correct answer, red for a wrong one and grey for an unanswered one.
 * Numbers are offset by the start position, so a strip can continue counting from an earlier
 * question. Each cell also carries its question id as a tag and can mark one position with a dot.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.bean.SubjectBean;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

/**
 * 测试报告，答题卡滑出来之后头部的试题选择列表的数据适配器
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

	private Context mContext;
	List<Map<String, Object>> list;
	/**
	 * Position marked with the dot; -1 matches no position, so no cell shows the dot while it
	 * holds that value.
	 */
	private int current_count = -1;

	SubjectBean sb = SubjectBean.getInstance();
	int startposition;
	String answercardType;

	public ReportAdapter(Context context, int startposition, List<Map<String, Object>> list, String answercardType) {
		this.list = list;
		this.startposition = startposition;
		this.mContext = context;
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
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_sheet, viewGroup, false);

		ViewHolder holder = new ViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		Map<String, Object> map = list.get(position);
		int isdo = MapUtil.getInt(map, "isdo");

		// Only answered questions (isdo 1) get a result color, and istrue then picks green for 1
		// and red for any other value.
		if (isdo == 1) {

			int istrue = MapUtil.getInt(map, "istrue");
			viewHolder.numberT.setTextColor(istrue == 1 ? mContext.getResources().getColor(R.color.text_00_green)
					: mContext.getResources().getColor(R.color.red));

		} else {
			viewHolder.numberT.setTextColor(mContext.getResources().getColor(R.color.text_99_grey));
		}

		// The sum is computed before the string join: start position 20 and position 0 show "21",
		// not "2001".
		viewHolder.numberT.setText(startposition + position + 1 + "");
		// The question id is stored on the number view as its tag.
		viewHolder.numberT.setTag(MapUtil.getString(map, "quesid"));

		if (current_count == position) {
			viewHolder.dotI.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dotI.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

}
