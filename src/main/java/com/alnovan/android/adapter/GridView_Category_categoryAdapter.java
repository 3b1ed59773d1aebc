/*
 * Fills grid cells with a search type's name and image, inflating each cell from a layout resource
 * that the caller passes in. getView reuses recycled cells through a Holder stored as the view
 * tag. It loads the image through ImageLoaderHelper from the type's image address.
 */
package com.alnovan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.domain.SeachType;

import java.util.List;

public class GridView_Category_categoryAdapter extends BaseAdapter {

    private Context context = null;
    private List<SeachType> mData;
    private LayoutInflater inflater = null;
    private int resource;

    public GridView_Category_categoryAdapter(Context context, List<SeachType> data, int resource) {
        super();
        this.context = context;
        this.mData = data;
        inflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    public int getCount() {
        // The data list must be non-null, because size is called on it here without a check.
        return mData.size();
    }

    public Object getItem(int position) {
        // The position serves as both the item and the id, so a click handler gets back only the
        // index and has to look up the SeachType itself.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new Holder();
            holder.gridview_text = (TextView) convertView.findViewById(R.id.gridview_text);
            holder.gridview_img = (ImageView) convertView.findViewById(R.id.gridview_img);
            holder.activityLayout = (LinearLayout) convertView.findViewById(R.id.activityLayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SeachType type = mData.get(position);
        // The text and image are set on every bind, so a recycled cell always shows the type at
        // its current position.
        holder.gridview_text.setText(type.getTypeName());

        ImageLoaderHelper.displayImage(type.getShowImg(), holder.gridview_img);
        return convertView;
    }

    /**
     * Child views of one cell, found once when the cell is inflated and reached through its view
     * tag.
     */
    private class Holder {
        TextView gridview_text;
        ImageView gridview_img;
        LinearLayout activityLayout;
    }
}
