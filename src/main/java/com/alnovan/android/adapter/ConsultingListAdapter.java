/*
 * Binds a list of ReplyForAdvice records to rows inflated from a layout chosen by the caller,
 * which must contain the three text view ids looked up in getView. A Holder stored as each row's
 * tag caches those views, so findViewById runs only when a new row is inflated. getItem and
 * getItemId both return the position itself; row data is read from mData only inside getView.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.domain.ReplyForAdvice;

import java.util.List;

/**
 * 我的咨询列表：每行显示咨询的问题、提问时间和药店回复数。
 * 列表按引用持有，下拉刷新、加载更多时调用方直接改这个List再notifyDataSetChanged
 */
public class ConsultingListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReplyForAdvice> mData;
	private int resource;

	public ConsultingListAdapter(Context context, List<ReplyForAdvice> data, int resource) {
		this.mContext = context;
		this.mData = data;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout_ attributes on the resource's root
			// element are not applied.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			holder = new Holder();
			holder.question = (TextView) convertView.findViewById(R.id.adviceTitleTV);
			holder.createDate = (TextView) convertView.findViewById(R.id.createDateTv);
			holder.replyCnt = (TextView) convertView.findViewById(R.id.replyCnt);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its Holder, so only the text is rebound.
			holder = (Holder) convertView.getTag();
		}
		// The position indexes the shared list directly, so the list must not shrink between
		// notifyDataSetChanged and the next layout pass.
		ReplyForAdvice advice = mData.get(position);
		holder.question.setText(advice.getQuestion());
		holder.createDate.setText(advice.getCreateDate());
		holder.replyCnt.setText(advice.getCnt());
		return convertView;
	}

	/**
	 * 对itemView中的控件进行缓存
	 */
	private static class Holder {
		TextView question;
		TextView createDate;
		TextView replyCnt;
	}
}
