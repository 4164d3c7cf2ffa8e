/*
 * Fills a grid with one text cell per string in the given array. A cell is inflated only when no
 * recycled view is offered, and its text view is cached as a holder in the view's tag. Every call
 * overwrites that text with the string at the position.
 */
package com.selmetix.tanariri.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetix.tanariri.R;

public class DashboardGridAdapter extends BaseAdapter{
    Context mContext;
    String [] names;

    public DashboardGridAdapter(Context mContext, String[] names) {
        this.mContext = mContext;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed; a caller that wants the label reads it from the
        // array by this index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached child lookup stored as the cell's tag, so a recycled cell skips findViewById.
     */
    private static class VewHolder{
        TextView tvtherapiesname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem, parent,false);
            holder = new VewHolder();
            holder.tvtherapiesname = convertView.findViewById(R.id.tvname);
            convertView.setTag(holder);
        }
        else {
            // The cast holds because every view this adapter inflates is tagged with a holder
            // before it is returned.
            holder = (VewHolder) convertView.getTag();
        }

        holder.tvtherapiesname.setText(names[position]);

        return convertView;
    }
}
