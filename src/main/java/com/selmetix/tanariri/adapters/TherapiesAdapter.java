/*
 * Lists therapy models as rows showing each therapy's name and subname. Rows are reused through a
 * holder kept in the view's tag, so views are looked up only when a row is first inflated. The
 * list is held by reference, so getCount and getView see its current contents.
 */
package com.selmetix.tanariri.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.models.TherapiesModel;

import java.util.ArrayList;

public class TherapiesAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<TherapiesModel> therapieslist;

    public TherapiesAdapter(Context mContext, ArrayList<TherapiesModel> therapieslist) {
        this.mContext = mContext;
        this.therapieslist = therapieslist;
    }

    @Override
    public int getCount() {
        return therapieslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the model; callers look the model up in the list by this
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds both text views of an inflated row, so a recycled row skips findViewById.
     */
    private static class VewHolder{
        TextView tvtherapiesname,tvtherapiessubname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.therapiesitem, parent,false);
            holder = new VewHolder();
            holder.tvtherapiesname = convertView.findViewById(R.id.tvtherapyname);
            holder.tvtherapiessubname = convertView.findViewById(R.id.tvtherapysubname);
            convertView.setTag(holder);
        }
        else {
            holder = (VewHolder) convertView.getTag();
        }

        // Both texts are set on every call, so a recycled row never keeps the previous therapy's
        // name or subname.
        holder.tvtherapiesname.setText(therapieslist.get(position).getName());
        holder.tvtherapiessubname.setText(therapieslist.get(position).getSubname());
        return convertView;
    }
}
