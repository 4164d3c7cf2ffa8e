/*
 * Shows a list of country models as rows of text, each labelled with the model's country name. The
 * constructor keeps the list it is given by reference, so getCount and getView read that list's
 * current contents.
 */
package com.selmetix.tanariri.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.models.CountryModel;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    /**
     * The empty list made here is always replaced by the constructor's argument.
     */
    ArrayList<CountryModel> names = new ArrayList<>();
    public CountryAdapter(Context context, ArrayList<CountryModel> names) {
        layoutInflater = LayoutInflater.from(context);
        this.names=names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated only when no recycled view is offered; a recycled row is reused
        // and just gets its text overwritten.
        if (view == null) {
            view=layoutInflater.inflate(R.layout.selectspinneradapter,viewGroup,false);
        }
        TextView name=view.findViewById(R.id.tvcustadapter);
        name.setText(names.get(i).getCountryname());

        return view;
    }
}
