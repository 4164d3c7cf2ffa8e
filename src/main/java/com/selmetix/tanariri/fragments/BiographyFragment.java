/*
 * Shows a static biography layout under the activity's shared toolbar. It sets a custom title and
 * the primary colour, re-enables the drawer through Drawerlock, and restores the menu icon as the
 * home indicator on each resume.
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
import android.widget.TextView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.interfaces.Drawerlock;

public class BiographyFragment extends Fragment {
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    /**
     * The layout and title resource ids are kept in fields, and onCreateView and onActivityCreated
     * read them from there.
     */
    int layout = R.layout.biographyfragment;
    int title = R.string.biography;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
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
        textView.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because other screens reconfigure the same action bar.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
