/*
 * Shows a list of review entries, each with login name, creation date, comment text and star
 * score, using a row layout chosen by the caller. Rows are recycled through a small holder kept in
 * the view's tag, so the four views are looked up only when a row is first inflated.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.domain.Common;

import java.util.List;

public class StoreCommonAdapter extends BaseAdapter {
	List<Common> mData;
	Context mContext;
	/**
	 * Layout id for each row; it must contain tv_loginName, tv_createDate, tv_commentContent and
	 * rb_score.
	 */
	int resource;

	public StoreCommonAdapter(List<Common> mData, Context mContext, int resource) {
		this.mData = mData;
		this.mContext = mContext;
		this.resource = resource;
	}

	public int getCount() {
		// A null list shows as empty.
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		// Returns the position number, not the Common entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder ;
		if (convertView == null) {
			hoder = new ViewHoder();
			// Inflated with a null parent, and only when no recycled view is given.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_loginName = (TextView) convertView.findViewById(R.id.tv_loginName);
			hoder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
			hoder.tv_commentContent = (TextView) convertView.findViewById(R.id.tv_commentContent);
			hoder.rb_score = (RatingBar)convertView.findViewById(R.id.rb_score);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Each bind reads the entry at this position and sets all four views, so no values from an
		// earlier row remain on a recycled view.
		Common common = mData.get(position);
		hoder.tv_loginName.setText(common.getLoginName());
		hoder.tv_createDate.setText(common.getCreateDate());
		hoder.tv_commentContent.setText(common.getCommentContent());
		hoder.rb_score.setRating(common.getScore());

		return convertView;
	}

	// 缓存view数据
	static class ViewHoder {
		TextView tv_loginName;
		TextView tv_createDate;
		TextView tv_commentContent;
		RatingBar rb_score;
	}

}
