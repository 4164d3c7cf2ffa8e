/*
 * Builds navigation rows from NavItem models and highlights one chosen row. The selected index
 * starts at 0 and changes only through setselected. getView compares each position with it: the
 * selected row gets white text, a primary-colour background and the icon at the same index in the
 * select array, while other rows get the model's own icon, black text and a white background. The
 * select array is indexed by position, so it needs an entry for any row that can be selected.
 */
package com.selmetix.tanariri.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.models.NavItem;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NavItem> items;
    private int selected = 0;
    /**
     * Icons for the highlighted row, indexed by row position rather than by item.
     */
    private int[] select;

    static class ViewHolder {
        ImageView img_icon;
        TextView title;
        View viewselector;
    }

    public NavAdapter(Context mContext, ArrayList<NavItem> items, int[] select) {
        this.mContext = mContext;
        this.items = items;
        this.select = select;
    }

    /**
     * Only records the index. Nothing is redrawn here, so rows already on screen keep their look
     * until getView runs for them again.
     */
    public void setselected(int pos) {
        selected = pos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.nav_item, viewGroup, false);
            holder = new ViewHolder();
            holder.img_icon = view.findViewById(R.id.icon);
            holder.title = view.findViewById(R.id.title);
            holder.viewselector = view.findViewById(R.id.viewselector);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the text colour, icon and background explicitly, because a recycled
        // row may last have been drawn in the other state.
        if (i == selected) {
            if (i == 0) {
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.img_icon.setImageResource(select[i]);
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

            } else {
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.img_icon.setImageResource(select[i]);
                holder.viewselector.setVisibility(View.VISIBLE);
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        } else {
            holder.img_icon.setImageResource(items.get(i).getIcon());
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            view.setBackgroundColor(Color.WHITE);
        }

        // Whatever the branches above did to viewselector, this decides its final visibility: it
        // is hidden on the last row and shown on all others. With 5 items, only position 4 hides
        // it.
        if (i == getCount() - 1) {
            holder.viewselector.setVisibility(View.INVISIBLE);
        } else {
            holder.viewselector.setVisibility(View.VISIBLE);
        }

        holder.title.setText(items.get(i).getTitle());
        return view;
    }
}
