/*
 * Binds News items to rows showing a picture, a title and a date, inflated from
 * listitem_news_list. Row views are cached in an ItemViewCache tag. The picture is handed to
 * ImageLoaderHelper after the row's old drawable is cleared, so a recycled row does not keep
 * another item's image while the new one loads. getItem and getItemId return the position.
 */
package com.alnovan.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.domain.News;

import java.util.List;

/**
 * 资讯列表适配器：每行显示资讯图片、标题和发布时间。
 * 列表按引用持有，NewsActivity刷新、加载更多时改的是同一个List，再调notifyDataSetChanged
 */
public class NewsAdapter extends BaseAdapter {
	private Activity mContext;
	private List<News> mData;

	public NewsAdapter(Activity context, List<News> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ItemViewCache cache;
		if (convertView == null) {
			// Inflating with the Activity as context applies the Activity's theme to the row
			// views.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_news_list, null);
			cache = new ItemViewCache();
			cache.newsImage = (ImageView) convertView.findViewById(R.id.imageView);
			cache.newsTitle = (TextView) convertView.findViewById(R.id.tv_title);
			cache.createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
			convertView.setTag(cache);
		} else {
			cache = (ItemViewCache) convertView.getTag();
		}
		News news = mData.get(position);
		// 复用的行先清掉上一条的图片，没有图片地址的资讯不显示旧图
		cache.newsImage.setImageDrawable(null);
		// The loader is given the target view together with the URL, so whatever it fetches is
		// drawn into this row's ImageView.
		ImageLoaderHelper.displayImage(news.getImgUrl(), cache.newsImage);
		cache.newsTitle.setText(news.getNewsTitle());
		cache.createDate.setText(news.getCreateDate());
		return convertView;
	}

	/**
	 * 对itemView中的控件进行缓存，提高运行效率
	 */
	private static class ItemViewCache {
		public ImageView newsImage;
		public TextView newsTitle;
		public TextView createDate;
	}
}
