/*
 * Shows the detail of one therapy, chosen by the "productid" argument, under the activity's shared
 * toolbar. Once the activity exists it checks connectivity, then fetches the full therapy list and
 * scans it for the entry whose id matches, filling the title and text views from that entry. A
 * progress dialog covers the request and is dismissed in both response paths and when the fragment
 * is destroyed.
 */
package com.selmetix.tanariri.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selmetix.tanariri.AppController;
import com.selmetix.tanariri.R;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.utils.BaseUrl;
import com.selmetix.tanariri.utils.CheckInternet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one therapy of the catalogue, found by the "productid" argument in the server's therapy
 * list.
 */
public class DetailFragment extends Fragment {
    Toolbar mToolbar;
    TextView textView, tvname, tvsubname, tvshortdescription, tvdescription, tvprice, tvvalidity;
    AppCompatActivity activity;
    Context mContext;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    String productid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detailfragment, container, false);
        // The toolbar and its title view belong to the activity layout, not to this fragment's
        // view; below they become the support action bar with a custom title view.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        tvname = view.findViewById(R.id.tvtherapyname);
        tvsubname = view.findViewById(R.id.tvtherapysubname);
        tvshortdescription = view.findViewById(R.id.tvshortdescription);
        tvdescription = view.findViewById(R.id.tvdescription);
        tvprice = view.findViewById(R.id.tvprice);
        tvvalidity = view.findViewById(R.id.tvvalidity);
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
        textView.setText(R.string.therapies);
        // The caller must set arguments holding "productid"; it is compared as a string with each
        // therapy's "id".
        productid = getArguments().getString("productid");
        checkInternet = new CheckInternet(getActivity());
        // Without a connection only the dialog is shown, no request is made and the detail views
        // stay unfilled.
        if (!checkInternet.isConnectingToInternet()) {
            checkInternet.shownoconnectiondialog();
        } else {
            gettherapydetail();
        }
    }

    private void gettherapydetail() {
        // The dialog is cancellable, so the user can close it early; that is why each listener
        // checks isShowing before dismissing.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        StringRequest request = new StringRequest(Request.Method.GET, BaseUrl.baserurl + BaseUrl.alltherapiesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Linear scan where the first matching id wins: with productid "3" and
                        // data ids "1", "3", "3", the second entry fills the views.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject therapyobj = array.getJSONObject(i);
                            if (therapyobj.getString("id").equals(productid)) {
                                // The toolbar title, first set to the therapies string, is
                                // replaced by the therapy name.
                                textView.setText(therapyobj.getString("name"));
                                tvname.setText(therapyobj.getString("name"));
                                tvsubname.setText(therapyobj.getString("subname"));
                                tvshortdescription.setText(therapyobj.getString("short_description"));
                                tvdescription.setText(therapyobj.getString("description"));
                                tvprice.setText("Price : " + therapyobj.getString("price"));
                                tvvalidity.setText("Validity : " + therapyobj.getString("validity") + " Days");
                                // Returning here skips the failure toast below, which is reached
                                // when "error" is not "0" or no id matches.
                                return;
                            }
                        }
                    }
                    Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
            }
        });
        // No cached copy is stored or reused, so each visit asks the server again.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing dialog so it does not outlive the fragment.
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads store the host activity, so mContext, used by the toasts, is set
        // whichever one the platform calls.
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The up indicator shows the menu icon, and MainActivity opens the drawer when that home
        // button is tapped.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
