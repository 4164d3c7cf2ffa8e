/*
 * Collects a new user's details, with the country picked from a list fetched from the server, and
 * posts them for registration. The country list is fetched once into a field that lives as long as
 * the fragment, and the spinner's adapter shows that same list. The register click validates
 * fields in a fixed order, stops at the first problem, then posts. The server's "message" is
 * toasted on any parsed reply, and an "error" of "0" replaces this screen with the login form.
 */
package com.selmetix.tanariri.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selmetix.tanariri.AppController;
import com.selmetix.tanariri.R;
import com.selmetix.tanariri.adapters.CountryAdapter;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.models.CountryModel;
import com.selmetix.tanariri.utils.BaseUrl;
import com.selmetix.tanariri.utils.CheckInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration form with the server's country list; a registered user is sent on to login.
 */
public class RegisterFragment extends Fragment {
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    EditText editTextname, editTextemail, editTextmobile, editTextpassword, editTextstate, editTextcity;
    Spinner spinnercountry;
    TextView tvregister;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    Context mContext;
    /**
     * Backs the spinner through countryAdapter, and its index order is what register() uses to
     * read the chosen country; it is filled only by getcountries and never cleared here.
     */
    ArrayList<CountryModel> countrylist = new ArrayList<>();
    CountryAdapter countryAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registerfragment, container, false);
        // As on the other screens, the activity's toolbar is found here and set as the support
        // action bar with a custom title view.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        editTextname = view.findViewById(R.id.editname);
        editTextemail = view.findViewById(R.id.editemail);
        editTextmobile = view.findViewById(R.id.editmobile);
        editTextpassword = view.findViewById(R.id.editpassword);
        spinnercountry = view.findViewById(R.id.spinnercountry);
        editTextstate = view.findViewById(R.id.editstate);
        editTextcity = view.findViewById(R.id.editcity);
        tvregister = view.findViewById(R.id.tvregister);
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
        textView.setText(R.string.register);
        checkInternet = new CheckInternet(getActivity());
        // The adapter is bound to the list before the fetch, so the fetch only has to append and
        // notify.
        countryAdapter = new CountryAdapter(getActivity(), countrylist);
        spinnercountry.setAdapter(countryAdapter);
        if (!checkInternet.isConnectingToInternet()) {
            checkInternet.shownoconnectiondialog();
        } else if (countrylist.isEmpty()) {
            getcountries();
        }
        tvregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first problem is flagged.
                if (editTextname.getText().toString().trim().isEmpty()) {
                    editTextname.setError("Enter name");
                    editTextname.requestFocus();
                } else if (!LoginFragment.isEmailChecked(editTextemail)) {
                    // The email field is flagged by isEmailChecked.
                } else if (editTextmobile.getText().toString().trim().isEmpty()) {
                    editTextmobile.setError("Enter mobile number");
                    editTextmobile.requestFocus();
                } else if (editTextmobile.getText().toString().trim().length() < 10) {
                    editTextmobile.setError("Enter valid mobile number");
                    editTextmobile.requestFocus();
                } else if (editTextpassword.getText().toString().trim().isEmpty()) {
                    editTextpassword.setError("Enter password");
                    editTextpassword.requestFocus();
                } else if (countrylist.isEmpty()) {
                    Toast.makeText(mContext, "Select country", Toast.LENGTH_SHORT).show();
                } else if (editTextstate.getText().toString().trim().isEmpty()) {
                    editTextstate.setError("Enter state");
                    editTextstate.requestFocus();
                } else if (editTextcity.getText().toString().trim().isEmpty()) {
                    editTextcity.setError("Enter city");
                    editTextcity.requestFocus();
                } else if (!checkInternet.isConnectingToInternet()) {
                    checkInternet.shownoconnectiondialog();
                } else {
                    register();
                }
            }
        });
    }

    /**
     * Fetches the country names without a progress dialog; an "error" other than "0" adds nothing
     * and shows nothing.
     */
    private void getcountries() {
        StringRequest request = new StringRequest(Request.Method.GET, BaseUrl.baserurl + BaseUrl.getcountryurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Only each entry's "name" is kept, and that name is what register()
                            // sends.
                            CountryModel countryModel = new CountryModel();
                            countryModel.setCountryname(array.getJSONObject(i).getString("name"));
                            countrylist.add(countryModel);
                        }
                        // Tells the spinner the bound list has grown.
                        countryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch adds nothing, and with an empty list the register click then
                // reports "Select country".
                Toast.makeText(mContext, "There was a problem in getting countries, Try again", Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    private void register() {
        // The dialog is cancellable by the user, so both listeners check isShowing before
        // dismissing.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        StringRequest request = new StringRequest(Request.Method.POST, BaseUrl.baserurl + BaseUrl.registerurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's "message" is shown before "error" is checked, so it appears on
                    // success and failure alike.
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("error").equals("0")) {
                        // On success this screen is replaced by the login form, with no back-stack
                        // entry of its own.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new LoginFragment(), "visible_fragment");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing "message" or "error" key is only logged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                Toast.makeText(mContext, "There was a problem in registration, Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", editTextname.getText().toString().trim());
                params.put("email", editTextemail.getText().toString().trim());
                params.put("mobile", editTextmobile.getText().toString().trim());
                params.put("password", editTextpassword.getText().toString().trim());
                // The spinner's selected position indexes countrylist, the list its adapter was
                // given; the click handler has already checked that the list is not empty.
                params.put("country", countrylist.get(spinnercountry.getSelectedItemPosition()).getCountryname());
                params.put("state", editTextstate.getText().toString().trim());
                params.put("city", editTextcity.getText().toString().trim());
                return params;
            }
        };
        // No cached response is stored or reused.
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
        // Both attach overloads store the host activity, so the toasts have a context whichever
        // one the platform calls.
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
        // Puts the menu icon on the home button, which MainActivity turns into opening the drawer.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
