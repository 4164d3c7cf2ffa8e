/*
 * Shows an array of drawable resource IDs as image cells, one per entry. A cell is inflated only
 * when no recycled view is offered, and its ImageView is cached in a holder kept as the view's
 * tag.
 */
package com.selmetix.tanariri.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmetix.tanariri.R;

public class MediaReleaseAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Each entry goes straight to setImageResource, so it must be a drawable resource ID; the
     * array length is the item count.
     */
    int[] imgs;

    public MediaReleaseAdapter(Context mContext, int[] imgs) {
        this.mContext = mContext;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position; the resource ID is read from the array by this index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class VewHolder{
        ImageView imgmedia;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mediareleaseitem, parent,false);
            holder = new VewHolder();
            holder.imgmedia = convertView.findViewById(R.id.imgmedia);
            convertView.setTag(holder);
        }
        else {
            holder = (VewHolder) convertView.getTag();
        }

        // This runs for recycled cells too, so the image from the previous position is always
        // replaced.
        holder.imgmedia.setImageResource(imgs[position]);

        return convertView;
    }
}
