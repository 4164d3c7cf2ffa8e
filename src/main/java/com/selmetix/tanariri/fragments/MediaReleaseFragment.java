/*
 * Shows four media images in a grid through MediaReleaseAdapter, under the activity's toolbar with
 * a custom title, with the drawer unlocked and the menu icon on the home button.
 */
package com.selmetix.tanariri.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.adapters.MediaReleaseAdapter;
import com.selmetix.tanariri.interfaces.Drawerlock;

/**
 * Shows the media release images in a grid.
 */
public class MediaReleaseFragment extends Fragment {
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    GridView gridView;
    /**
     * The images to show, passed as drawable ids to the adapter in onActivityCreated.
     */
    int[] imgs = {R.drawable.media1, R.drawable.media2, R.drawable.media3, R.drawable.media4};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mediareleasefragment, container, false);
        // The toolbar and title view are looked up in the activity layout, since they belong to it
        // and not to this fragment's view.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        gridView = view.findViewById(R.id.gridviewmedia);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        textView.setText(R.string.mediarelease);
        // The adapter is set once the activity exists, since it is built with the activity as its
        // context.
        gridView.setAdapter(new MediaReleaseAdapter(getActivity(), imgs));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the menu icon on the home button, which MainActivity turns into opening the drawer;
        // it is set on every resume because all screens share the action bar.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
