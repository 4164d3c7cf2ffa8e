/*
 * Binds therapy models to a RecyclerView. onCreateViewHolder inflates one item layout per holder,
 * and onBindViewHolder fills that holder's two text views with the name and subname of the model
 * at the bound position. The list is held by reference, so its size at each call decides the item
 * count.
 */
package com.selmetix.tanariri.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.models.TherapiesModel;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardHolder> {
    ArrayList<TherapiesModel> data;
    Context mContext;
    public DashboardAdapter(ArrayList<TherapiesModel> data, Context mContext) {
        this.data=data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public DashboardHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dashboarditem,viewGroup,false);
        return new DashboardHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardHolder dashboardHolder, int i) {
        dashboardHolder.tvtheraryname.setText(data.get(i).getName());
        dashboardHolder.tvtherapiessubname.setText(data.get(i).getSubname());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Both text views are looked up once, when the holder is created, so binding does no
     * findViewById work.
     */
    public class DashboardHolder extends RecyclerView.ViewHolder {
        TextView tvtheraryname,tvtherapiessubname;
        public DashboardHolder(View itemView) {
            super(itemView);
            tvtheraryname = itemView.findViewById(R.id.tvtherapyname);
            tvtherapiessubname=itemView.findViewById(R.id.tvtherapysubname);
        }
    }
}
