/*
 * Shows a user's therapies as rows with product name, subname and days remaining. It uses the same
 * tag-based holder reuse as the other list adapters. The first text view is filled from the
 * product name rather than the plain name, and the validity line is built from the days-remaining
 * string.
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

public class UserDashboardAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<TherapiesModel> therapieslist;

    public UserDashboardAdapter(Context mContext, ArrayList<TherapiesModel> therapieslist) {
        this.mContext = mContext;
        this.therapieslist = therapieslist;
    }

    @Override
    public int getCount() {
        return therapieslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position; the model must be read from the list by this index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The three text views of an inflated row, found once and then reused whenever the row is
     * recycled.
     */
    private static class VewHolder{
        TextView tvtherapyname,tvtherapysubname,tvtherapyvalidity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.userdashboarditem, parent,false);
            holder = new VewHolder();
            holder.tvtherapyname = convertView.findViewById(R.id.tvtherapyname);
            holder.tvtherapysubname = convertView.findViewById(R.id.tvtherapysubname);
            holder.tvtherapyvalidity = convertView.findViewById(R.id.tvtherapyvalidity);
            convertView.setTag(holder);
        }
        else {
            holder = (VewHolder) convertView.getTag();
        }

        // Uses getProductname here, unlike the other therapy adapters, which show getName.
        holder.tvtherapyname.setText(therapieslist.get(position).getProductname());
        holder.tvtherapysubname.setText(therapieslist.get(position).getSubname());

        // Validity text is set only when days remaining is non-null and non-empty; otherwise it is
        // cleared, so a recycled row does not keep the previous item's days.
        if(therapieslist.get(position).getDaysremaining() != null && ! therapieslist.get(position).getDaysremaining().isEmpty()) {
            // The stored string is not parsed, only given a fixed suffix, so "12" shows as "12
            // Days" and any other non-empty text is shown with the same suffix.
            holder.tvtherapyvalidity.setText(therapieslist.get(position).getDaysremaining() + " Days");
        } else {
            holder.tvtherapyvalidity.setText("");
        }
        return convertView;
    }
}
