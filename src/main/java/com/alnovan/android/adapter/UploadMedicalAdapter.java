/*
 * Shows a thumbnail grid of local image files whose paths the caller keeps in the list. For each
 * cell, getView decodes the file at that path through decodeThumb, which first reads only the
 * image bounds and then picks a power-of-two sample size so the decoded bitmap stays at least
 * thumbSize on both sides. Decoding runs on the calling thread every time a cell is bound.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valberen.android.R;

import java.util.ArrayList;

/**
 * 待上传图片的缩略图：每格显示本地文件paths[i]的缩略图。
 * 调用方增删paths后notifyDataSetChanged
 */
public class UploadMedicalAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mData;
	private int thumbSize;	// 缩略图边长(px)

	public UploadMedicalAdapter(Context context, ArrayList<String> paths) {
		this.mContext = context;
		this.mData = paths;
		// 80 dp converted to pixels; at a density of 3.0 this is 240.
		this.thumbSize = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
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
		ImageView uploadImage;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_upload_medical, null);
			uploadImage = (ImageView) convertView.findViewById(R.id.uploadImage);
			// The ImageView itself is the tag, so no holder class is needed.
			convertView.setTag(uploadImage);
		} else {
			uploadImage = (ImageView) convertView.getTag();
		}
		// A file that cannot be decoded yields null, which leaves the cell empty.
		uploadImage.setImageBitmap(decodeThumb(mData.get(position)));
		return convertView;
	}

	/**
	 * 按缩略图大小抽样读取本地图片，读不出时返回null
	 */
	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles while halving again keeps both sides at or above thumbSize. For
		// a 4000x3000 image with thumbSize 240: 2000x1500 gives 2, 1000x750 gives 4, 500x375 gives
		// 8, and 250x187 stops because 187 < 240, so the bitmap is decoded at 500x375. On an
		// unreadable file the bounds are -1, the loop does not run, and the second decode returns
		// null.
		while (options.outWidth / (options.inSampleSize * 2) >= thumbSize
				&& options.outHeight / (options.inSampleSize * 2) >= thumbSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
