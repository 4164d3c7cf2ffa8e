/*
 * Loads the full therapy list from the server with a Volley GET, turns each JSON item into a
 * TherapiesModel in therapieslist, and binds that list to an expanding grid through
 * TherapiesAdapter. onCreateView must run before onActivityCreated. That second method styles the
 * host's toolbar, checks the network, and then either fetches or rebinds data, depending on
 * loadcount and whether the list is already filled. A progress spinner is shown only on the first
 * load; whichever callback finishes dismisses it, or onDestroy does. Tapping a cell replaces this
 * fragment with a DetailFragment that gets the tapped item's product id, and the change is kept on
 * the back stack.
 */
package com.selmetix.tanariri.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selmetix.tanariri.AppController;
import com.selmetix.tanariri.R;
import com.selmetix.tanariri.adapters.TherapiesAdapter;
import com.selmetix.tanariri.customcontrols.ExpandGridview;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.models.TherapiesModel;
import com.selmetix.tanariri.utils.BaseUrl;
import com.selmetix.tanariri.utils.CheckInternet;
import com.selmetix.tanariri.utils.MySharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TherapiesFragment extends Fragment {
    /**
     * Host activity, set by both onAttach overloads and used for the spinner and the toasts.
     */
    Context mContext;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    ExpandGridview gridView;
    String userid,usersubscribestatus;
    /**
     * Created only on a first load (loadcount 0), so it can be null on later loads. The
     * gettherapiesdata callbacks, settherapiesdata and onDestroy check for null before dismissing
     * it.
     */
    KProgressHUD kProgressHUD;
    TherapiesAdapter adapter;
    CheckInternet checkInternet;
    MySharedPreference mySharedPreference;
    /**
     * Filled only by gettherapiesdata, which appends and clears it only when a reply can't be
     * read, so that the next load fetches again. Grid positions index
     * straight into this list, so its order must match the adapter's.
     */
    ArrayList<TherapiesModel> therapieslist = new ArrayList<>();
    /**
     * Counts first loads that showed the spinner, so it only ever holds 0 or 1. It is saved as
     * "count" in onSaveInstanceState and read back in onActivityCreated, so a recreated fragment
     * skips the spinner.
     */
    private int loadcount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The toolbar and its title view are looked up in the host activity's layout, not in this
        // fragment's view, so the host must contain toolbarmain and toolbar_title. The default
        // title is turned off and custom display is turned on, so the visible text comes from
        // toolbar_title.
        View view = inflater.inflate(R.layout.therapiesfragment, container, false);
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        gridView  = view.findViewById(R.id.gridviewtherapies);
        activity = (AppCompatActivity)getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        return view;
    }

    /**
     * Both overloads set mContext to the host activity, so it is filled whichever one the platform
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the load counter survives recreation; therapieslist does not. So a recreated
        // fragment with count 1 and an empty list fetches again without a spinner.
        outState.putInt("count",loadcount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a spinner that is still showing, so its dialog does not stay on screen after
        // the fragment is destroyed.
        if(kProgressHUD != null && kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock)getActivity()).setDrawerenabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        textView.setText(R.string.therapies);
        checkInternet = new CheckInternet(getActivity());
        mySharedPreference = new MySharedPreference();
        userid = mySharedPreference.getuserId(getActivity());
        usersubscribestatus = mySharedPreference.getusersubscribestatus(getActivity());
        gridView.setFocusable(false);
        gridView.setExpanded();
        // A restored count of 1 means an earlier instance already started a first load.
        if(savedInstanceState != null){
            loadcount = savedInstanceState.getInt("count",0);
        }
        // With no active network, the dialog's ok button opens the wireless settings screen, and
        // the method returns without loading data or setting the grid's click listener.
        if(!checkInternet.isConnectingToInternet()){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.messagetheme);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage("No connection try again");
            alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
            return;

        }else{
            // Example: on first show the count is 0, so the spinner shows, the fetch starts and
            // the count becomes 1. When the same instance comes back from the back stack with a
            // new view, the count is 1 and the list is filled, so the new grid is bound to the
            // existing list and no request is sent. A recreated instance has count 1 but an empty
            // list, so it fetches with no spinner.
            if(loadcount == 0) {
                kProgressHUD = new KProgressHUD(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                gettherapiesdata();
                loadcount++;
            }else{
                if(therapieslist.size()>0){
                    settherapiesdata();
                }else{
                    gettherapiesdata();
                }
            }
        }

        // Position i indexes therapieslist directly. This holds because the adapter is built over
        // that same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Fragment fragment = new DetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("productid",therapieslist.get(i).getProductid());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment, "visible_fragment");
                // Kept on the back stack so that Back returns to this fragment.
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                // Setting arguments after commit still works because commit only schedules the
                // transaction. The fragment is not attached until the transaction runs later on
                // the main thread.
                fragment.setArguments(bundle);
            }
        });

    }

    /**
     * POSTs the stored user id as form field id to the subscribed-therapies endpoint. It reads
     * product_id, product_name and subname from each data item; days_remaining may be absent, and
     * then it stays an empty string.
     */
    private void getsubscribedtherapiesdata() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, BaseUrl.baserurl + BaseUrl.subscribetherapiesurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(kProgressHUD.isShowing()){
                            kProgressHUD.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String errorstatus = jsonObject.getString("error");
                            if (errorstatus.equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject therapyobj = jsonArray.getJSONObject(i);
                                        String productid = therapyobj.getString("product_id");
                                        String productname = therapyobj.getString("product_name");
                                        String subname = therapyobj.getString("subname");
                                        String daysremaining = "";
                                        if(therapyobj.has("days_remaining")){
                                            daysremaining = therapyobj.getString("days_remaining");
                                        }
                                        TherapiesModel therapiesModel = new TherapiesModel();
                                        therapiesModel.setProductname(productname);
                                        therapiesModel.setProductid(productid);
                                        therapiesModel.setSubname(subname);
                                        therapiesModel.setDaysremaining(daysremaining);

                                    }
                                    setsubscribedtherapiesdata();
                                }
                            } else {
                                if (kProgressHUD.isShowing()) {
                                    kProgressHUD.dismiss();
                                }
                                Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",userid);
                return params;
            }
        };
        // Caching is off, so each call reaches the server instead of replaying a reply that Volley
        // cached.
        stringRequest.setShouldCache(false);
        // Volley runs the request on its own threads and calls the listeners on the main thread,
        // so the listeners can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void setsubscribedtherapiesdata() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * Fetches every therapy with a GET. A reply must look like {"error":"0","data":[...]}. Every
     * field listed is read with getString, so a missing field throws and lands in the catch. An
     * error value other than "0" shows a toast. An empty data array shows nothing and leaves the
     * grid without an adapter.
     */
    private void gettherapiesdata() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, BaseUrl.baserurl + BaseUrl.alltherapiesurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The null check is needed because the spinner exists only when a first
                        // load created it.
                        if(kProgressHUD != null && kProgressHUD.isShowing()){
                            kProgressHUD.dismiss();
                        }
                        try {
                                JSONObject jsonObject = new JSONObject(response);
                                String errorstatus = jsonObject.getString("error");
                                if (errorstatus.equals("0")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject therapyobj = jsonArray.getJSONObject(i);
                                            String id = therapyobj.getString("id");
                                            String name = therapyobj.getString("name");
                                            String subname = therapyobj.getString("subname");
                                            String link = therapyobj.getString("link");
                                            String shortdescription = therapyobj.getString("short_description");
                                            String description = therapyobj.getString("description");
                                            String price = therapyobj.getString("price");
                                            String validity = therapyobj.getString("validity");
                                            String status = therapyobj.getString("status");
                                            TherapiesModel therapiesModel = new TherapiesModel();
                                            therapiesModel.setProductid(id);
                                            therapiesModel.setName(name);
                                            therapiesModel.setSubname(subname);
                                            therapiesModel.setLink(link);
                                            therapiesModel.setShortdescription(shortdescription);
                                            therapiesModel.setDescription(description);
                                            therapiesModel.setPrice(price);
                                            therapiesModel.setValidity(validity);
                                            therapiesModel.setStatus(status);
                                            // The raw JSON item is kept alongside the parsed
                                            // fields.
                                            therapiesModel.setJsonObject(therapyobj);
                                            therapieslist.add(therapiesModel);
                                        }
                                        // The adapter is set once, after the whole array has been
                                        // appended.
                                        settherapiesdata();
                                    }
                                } else {
                                    if (kProgressHUD != null && kProgressHUD.isShowing()) {
                                        kProgressHUD.dismiss();
                                    }
                                    Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                                }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Example: if the third of five items lacks price, the first two were
                            // already appended. Clearing removes them, so a later
                            // onActivityCreated does not bind a partial list.
                            therapieslist.clear();
                            Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(kProgressHUD != null && kProgressHUD.isShowing()){
                    kProgressHUD.dismiss();
                }
                Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Builds a fresh adapter over the shared therapieslist and binds it to the current grid, which
     * is a new view after the view is rebuilt. It then dismisses any spinner that is still
     * showing.
     */
    private void settherapiesdata() {
        adapter = new TherapiesAdapter(getActivity(),therapieslist);
        gridView.setAdapter(adapter);
        if(kProgressHUD != null && kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireNonNull throws if the host has no support action bar. onCreateView set one from
        // toolbarmain, so it is present by now; the menu icon then serves as the up indicator.
        Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
