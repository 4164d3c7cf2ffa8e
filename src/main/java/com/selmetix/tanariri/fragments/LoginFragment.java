/*
 * Handles both login and the forgot-password request through one post method, where a null
 * password selects the forgot-password form. Clicks validate fields in order, check connectivity
 * and then post to the server. A login whose "error" is "0" stores the returned profile, the
 * subscribe status and a true login flag in shared preferences, then replaces this screen with the
 * My Therapies dashboard. The register link opens the registration form on the back stack, and
 * isEmailChecked is shared with that form.
 */
package com.selmetix.tanariri.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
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

/**
 * Logs the user in by email and password and stores the returned profile; also offers the
 * forgot-password dialog and the way to registration.
 */
public class LoginFragment extends Fragment {
    MySharedPreference mySharedPreference;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    EditText editTextemail, editTextpassword;
    TextView tvlogin, tvforgotpassword, tvregisternow;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginfragment, container, false);
        // As on the other screens, the activity's toolbar is found here and set as the support
        // action bar with a custom title view.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        editTextemail = view.findViewById(R.id.editemail);
        editTextpassword = view.findViewById(R.id.editpassword);
        tvlogin = view.findViewById(R.id.tvlogin);
        tvforgotpassword = view.findViewById(R.id.tvforgotpassword);
        tvregisternow = view.findViewById(R.id.tvregisternow);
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
        textView.setText(R.string.login);
        checkInternet = new CheckInternet(getActivity());
        // Created before the listeners are attached, so it exists for any click or response that
        // needs it.
        mySharedPreference = new MySharedPreference();
        tvlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first problem is flagged.
                if (isEmailChecked(editTextemail)) {
                    // Values are trimmed before the check and before sending, so a password of
                    // only spaces counts as empty and edge spaces are never sent.
                    if (editTextpassword.getText().toString().trim().isEmpty()) {
                        editTextpassword.setError("Enter password");
                        editTextpassword.requestFocus();
                    } else if (!checkInternet.isConnectingToInternet()) {
                        checkInternet.shownoconnectiondialog();
                    } else {
                        // Passing a non-null password puts post in login mode.
                        post(BaseUrl.loginurl, editTextemail.getText().toString().trim(), editTextpassword.getText().toString().trim());
                    }
                }
            }
        });
        tvregisternow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Added to the back stack so Back returns to this login screen.
                transaction.replace(R.id.fragment_container, new RegisterFragment(), "visible_fragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        });
        tvforgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showforgotpassworddialog();
            }
        });
    }

    /**
     * Flags an empty or invalid email on the field, as the contact form does; true when it is valid.
     */
    static boolean isEmailChecked(EditText editText) {
        // The empty check runs first so an empty field gets its own message; each failure sets the
        // error, focuses the field and returns false.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("Enter email address");
            editText.requestFocus();
            return false;
        } else if (!ContactFragment.isEmailValid(editText.getText().toString().trim())) {
            editText.setError("Enter valid e-mail address.");
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private void showforgotpassworddialog() {
        // The dialog's only field; its text is read when Send is tapped.
        final EditText editText = new EditText(getActivity());
        editText.setHint("Email");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // A null listener on Send would let the dialog close on any tap, so it is replaced after
        // show below.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.messagetheme)
                .setTitle("Forgot password")
                .setView(editText)
                .setPositiveButton("Send", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        // Set after show so that a wrong email keeps the dialog open with its error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid email closes the dialog before the connectivity check, so without a
                // connection only the no-connection dialog remains and this one must be opened
                // again.
                if (isEmailChecked(editText)) {
                    dialog.dismiss();
                    if (!checkInternet.isConnectingToInternet()) {
                        checkInternet.shownoconnectiondialog();
                    } else {
                        // A null password selects forgot-password mode in post and leaves
                        // "password" out of the form.
                        post(BaseUrl.forgotpasswordurl, editText.getText().toString().trim(), null);
                    }
                }
            }
        });
    }

    /**
     * Sends the email, and the password when given, to the action url; a login answer stores the
     * user and opens My Therapies, a forgot-password answer is told in a toast.
     */
    private void post(final String url, final String email, final String password) {
        // The dialog is cancellable by the user, so both listeners check isShowing before
        // dismissing.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        StringRequest request = new StringRequest(Request.Method.POST, BaseUrl.baserurl + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    // Forgot-password mode shows the server's "message" whatever "error" holds;
                    // only login mode acts on "error".
                    if (password == null) {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (error.equals("0")) {
                        JSONObject user = jsonObject.getJSONObject("data");
                        // Each profile key must be present in "data"; a missing one throws before
                        // this save and is only logged, so the login flag stays unset.
                        mySharedPreference.saveregisterdata(mContext, user.getString("id"), user.getString("name"), user.getString("email"),
                                user.getString("mobile"), user.getString("country"), user.getString("state"), user.getString("city"));
                        mySharedPreference.saveusersubscribestatus(mContext, user.getString("subscribe"));
                        // This true flag is what MainActivity reads to label the last drawer row
                        // Logout.
                        mySharedPreference.saveuserstatus(mContext, true);
                        Toast.makeText(mContext, "Login Successfully.", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        // The same "title" argument MainActivity gives the dashboard for the My
                        // Therapies row.
                        bundle.putString("title", "MyTherapies");
                        Fragment fragment = new UserDashboardFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                        // Replaces this screen directly, with no back-stack entry of its own.
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    } else {
                        // Any "error" other than "0" in login mode gets this fixed message instead
                        // of the server's.
                        Toast.makeText(mContext, "Invalid email or password, Try again.", Toast.LENGTH_SHORT).show();
                    }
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
                // Network or server failures show this same message in both modes.
                Toast.makeText(mContext, "There was a problem in login, Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                if (password != null) {
                    params.put("password", password);
                }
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
