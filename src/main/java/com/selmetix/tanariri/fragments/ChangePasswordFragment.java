/*
 * Lets the stored user change their password. The email comes from MySharedPreference, the three
 * fields are checked in order, and only when CheckInternet reports a connection is a POST sent
 * through the app's shared Volley queue. A spinner covers the request and is dismissed in both the
 * success and the error listener. A JSON reply whose "error" value is "0" replaces the screen with
 * UserDashboardFragment. Any other value, a parse failure or a network error only shows a toast,
 * using mContext captured on attach.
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
import android.widget.EditText;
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

public class ChangePasswordFragment extends Fragment {
    MySharedPreference mySharedPreference;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    EditText editTextoldpassword, editTextnewpassword, editTextconfirmpassword;
    TextView tvchangepassword;
    /**
     * Read once in onActivityCreated and sent as the account key with every request.
     */
    String email;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    /**
     * Captured in onAttach; the toasts in the asynchronous Volley callbacks use this instead of
     * looking the activity up at call time.
     */
    Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.changepasswordfragment, container, false);
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        editTextoldpassword = view.findViewById(R.id.editoldpassword);
        editTextnewpassword = view.findViewById(R.id.editnewpassword);
        editTextconfirmpassword = view.findViewById(R.id.editconfirmpassword);
        tvchangepassword = view.findViewById(R.id.tvchangepassword);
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
        textView.setText(R.string.changepassword);
        checkInternet = new CheckInternet(getActivity());
        mySharedPreference = new MySharedPreference();
        email = mySharedPreference.getuseremail(getActivity());
        tvchangepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failing field, which gets the error and the focus. All
                // comparisons use trimmed text, so whitespace-only input counts as empty, and a
                // new password "abc " matches a confirmation "abc".
                if (editTextoldpassword.getText().toString().trim().isEmpty()) {
                    editTextoldpassword.setError("Enter old password");
                    editTextoldpassword.requestFocus();
                } else if (editTextnewpassword.getText().toString().trim().isEmpty()) {
                    editTextnewpassword.setError("Enter new password");
                    editTextnewpassword.requestFocus();
                } else if (editTextconfirmpassword.getText().toString().trim().isEmpty()) {
                    editTextconfirmpassword.setError("Enter confirm password");
                    editTextconfirmpassword.requestFocus();
                } else if (!editTextnewpassword.getText().toString().trim().equals(editTextconfirmpassword.getText().toString().trim())) {
                    editTextnewpassword.setError("New password and confirm password must be same");
                    editTextnewpassword.requestFocus();
                } else {
                    // Offline: a dialog offers the wireless settings and no request is made.
                    if (!checkInternet.isConnectingToInternet()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage("No connection try again");
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // The trimmed values are the ones sent to the server.
                        changepassword(editTextoldpassword.getText().toString().trim(), editTextnewpassword.getText().toString().trim());
                    }
                }
            }
        });
    }

    private void changepassword(final String oldpassword, final String newpassword) {
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The endpoint is BaseUrl.baserurl followed by BaseUrl.changepasswordurl.
        StringRequest request = new StringRequest(Request.Method.POST, BaseUrl.baserurl + BaseUrl.changepasswordurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the spinner goes away whatever the reply turns out to be.
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when the key is missing or the body is not JSON; the catch
                    // below turns that into the generic failure toast.
                    String error = jsonObject.getString("error");
                    if (error.equals("0")) {
                        Toast.makeText(mContext, "Password changed Successfully.", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        // The dashboard fragment receives a title argument through this bundle.
                        bundle.putString("title", "MyTherapies");
                        Fragment fragment = new UserDashboardFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Replaces the current fragment under the tag "visible_fragment" without
                        // adding to the back stack, so back does not return to this form.
                        transaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                        fragment.setArguments(bundle);
                    } else {
                        Toast.makeText(mContext, "Invalid email or password, Try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "There was a problem in changing password, Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                Toast.makeText(mContext, "There was a problem in changing password, Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("oldpassword", oldpassword);
                params.put("newpassword", newpassword);
                return params;
            }
        };
        // Caching is turned off so every attempt reaches the server.
        request.setShouldCache(false);
        // Queued on the app-wide queue owned by the AppController singleton.
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Both onAttach overloads set mContext, because older platform versions call only the Activity
     * variant and newer ones call the Context variant.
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
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because other fragments reconfigure the shared action bar.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
