/*
 * Fetches one subscribed therapy from the server and fills the detail screen with it. onCreateView
 * inflates the layout, binds its text views, and installs the host activity's toolbar as the
 * action bar. onActivityCreated reads the "productid" argument and checks connectivity, then
 * either shows the no-connection dialog or posts the request. The reply fills the views, or a
 * toast reports failure. mContext, stored in onAttach, is shared by the toasts and by getParams.
 * The progress HUD field is shared by the request callbacks and onDestroy.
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
import com.selmetix.tanariri.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one therapy that the stored user subscribed to, by the "productid" argument, with the days
 * left and the therapy's link.
 */
public class TherapyDetailFragment extends Fragment {
    /**
     * mToolbar and textView belong to the host activity's layout, not this fragment's view, so
     * they outlive this fragment and are shared with other screens.
     */
    Toolbar mToolbar;
    TextView textView, tvname, tvsubname, tvdescription, tvdaysremaining, tvlink;
    AppCompatActivity activity;
    Context mContext;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    String productid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.therapydetailfragment, container, false);
        // Looked up on the activity, so the host layout must contain toolbarmain and
        // toolbar_title, or these fields stay null and later calls on them throw.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        tvname = view.findViewById(R.id.tvtherapyname);
        tvsubname = view.findViewById(R.id.tvtherapysubname);
        tvdescription = view.findViewById(R.id.tvdescription);
        tvdaysremaining = view.findViewById(R.id.tvdaysremaining);
        tvlink = view.findViewById(R.id.tvlink);
        // The host must be an AppCompatActivity or this cast throws; setSupportActionBar runs
        // first so the getSupportActionBar calls below configure this toolbar.
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        // Built-in title is hidden and custom views are shown, so the toolbar_title text view is
        // what the user reads as the title.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // Temporary title, replaced with the product name once the reply arrives.
        textView.setText("MyTherapies");
        // getArguments() must be non-null here; the caller has to set a Bundle before the fragment
        // is shown.
        productid = getArguments().getString("productid");
        checkInternet = new CheckInternet(getActivity());
        // When offline only the dialog is shown; no request is made and nothing here retries it.
        if (!checkInternet.isConnectingToInternet()) {
            checkInternet.shownoconnectiondialog();
        } else {
            getsubscribedtherapydetail();
        }
    }

    private void getsubscribedtherapydetail() {
        // Kept in a field so both callbacks and onDestroy can dismiss it. Being cancellable, the
        // user can hide it, but that does not cancel the request.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Volley delivers both listeners on the main thread, so the views can be updated directly
        // in them.
        StringRequest request = new StringRequest(Request.Method.POST, BaseUrl.baserurl + BaseUrl.subscribetherpydetailurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The user may already have cancelled the HUD, so it is only dismissed while still
                // showing.
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "error" is compared as a string: only "0" counts as success, and any other
                    // value gives the toast.
                    if (jsonObject.getString("error").equals("0")) {
                        JSONObject therapyobj = jsonObject.getJSONObject("data");
                        // The product name replaces the "MyTherapies" placeholder in the toolbar
                        // as well as filling the name field.
                        textView.setText(therapyobj.getString("product_name"));
                        tvname.setText(therapyobj.getString("product_name"));
                        tvsubname.setText(therapyobj.getString("subname"));
                        tvdescription.setText(therapyobj.getString("description"));
                        // The raw value gets a unit appended, e.g. "12" becomes "12 Days".
                        tvdaysremaining.setText(therapyobj.getString("days_remaining") + " Days");
                        tvlink.setText(therapyobj.getString("link"));
                    } else {
                        Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing key or bad JSON throws at the first failing getString; views set
                    // before that keep their new text, and the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                // Network failures and non-success HTTP replies land here, with the same message
                // as a server-side "error".
                Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the form body; the user id comes from shared
                // preferences through mContext, so the fragment must be attached.
                Map<String, String> params = new HashMap<>();
                params.put("id", new MySharedPreference().getuserId(mContext));
                params.put("product_id", productid);
                return params;
            }
        };
        // Caching is off so each opening fetches the current days remaining.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The HUD is null when the fragment was offline and never started a request.
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads store the host activity, so mContext is set whichever one the
        // platform calls.
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same assignment as the Context overload.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has set activity, so the menu icon is restored
        // as the home indicator.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
