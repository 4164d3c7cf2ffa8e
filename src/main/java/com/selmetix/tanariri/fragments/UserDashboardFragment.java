/*
 * Shows a signed-in user's dashboard with two switchable panels: a therapies panel that lists the
 * user's subscribed therapies in a grid, and a profile panel filled from values stored through
 * MySharedPreference. onCreate reads the toolbar title from the arguments, and onCreateView looks
 * up the views and initialises PRDownloader. onActivityCreated fills both panels, uses the stored
 * subscription status to decide whether to fetch therapies over Volley, and wires every click. A
 * fetch fills therapieslist, settherapiesdata binds that list to the grid, and grid clicks read
 * the same list. The download link asks for storage permissions on API 23 and up, and
 * onRequestPermissionsResult starts MyDownload once both are granted.
 */
package com.selmetix.tanariri.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selmetix.tanariri.AppController;
import com.selmetix.tanariri.R;
import com.selmetix.tanariri.adapters.UserDashboardAdapter;
import com.selmetix.tanariri.customcontrols.ExpandGridview;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.models.TherapiesModel;
import com.selmetix.tanariri.utils.BaseUrl;
import com.selmetix.tanariri.utils.CheckInternet;
import com.selmetix.tanariri.utils.MySharedPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the host being an AppCompatActivity that implements Drawerlock and whose layout has
 * toolbarmain, toolbar_title and fragment_container, since these are cast and looked up without
 * checks.
 */
public class UserDashboardFragment extends Fragment {

    Toolbar mToolbar;
    /**
     * Views from the dashboard layout, except textView, which is the activity's toolbar title.
     * tvtherapty and tvprofile act as the two tab headers that switch between
     * lineartherapycontainer and linearprofilecontainer.
     */
    TextView textView,tvtherapty,tvprofile,tvgototherapypage,tvviewalltherapies,tvwelcomeusermain,tvsubscribetherapies,tvbelow,tvdownloadpdf,tvwelcomeuser,tvusername,tvemail,tvphone,tvcountry,tvstate,tvcity,tvchangepassword;
    RelativeLayout lineartherapycontainer;
    AppCompatActivity activity;
    /**
     * Set from the host activity in both onAttach overloads and used for the progress HUD, the
     * request toasts and the Downloadfile result dialog.
     */
    Context mContext;
    MySharedPreference mySharedPreference;
    LinearLayout linearprofilecontainer;
    ExpandGridview gridView;
    UserDashboardAdapter adapter;
    /**
     * Created once per fragment instance, so it outlives view recreation. onActivityCreated uses
     * its emptiness to choose between fetching and rebinding, and grid click positions index
     * straight into it.
     */
    ArrayList<TherapiesModel>therapieslist = new ArrayList<>();
    View viewseprator;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    String userid;
    /**
     * title comes from the fragment arguments; usersubscribestatus is read from preferences and
     * decides which therapy views are shown.
     */
    String title,usersubscribestatus;
    /**
     * Holds a Downloadfile task when one is assigned, so the dialog's cancel handler and
     * onDestroyView can cancel it.
     */
    Downloadfile df;
    /**
     * Created in Downloadfile.onPreExecute and updated from onProgressUpdate, so it exists before
     * any progress is published.
     */
    private ProgressDialog progressDialog;
    /**
     * Remote PDF fetched by both MyDownload and Downloadfile; doInBackground reads this field
     * instead of its own argument.
     */
    String pdfurl = "http://dashboard-host.example/handbook-naturecure.pdf";
    /**
     * Subfolder of external storage that Downloadfile writes to and its cancel handler deletes
     * from.
     */
    String foldername = "tanariri";

    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as the read result and
     * grantResults[1] as the write result.
     */
    String[] My_permission = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Tags the requests from requestPermission and the re-ask dialog so onRequestPermissionsResult
     * can recognise their results.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    // Enabling database for resume support even after the application is killed:
    PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
            .setDatabaseEnabled(true)
            .setReadTimeout(30_000)
            .setConnectTimeout(30_000)
            .build();

    /**
     * Requires arguments that contain a title key, because getArguments() returns null when none
     * were set and the lookup would then throw. The title is only applied to the toolbar later, in
     * onActivityCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        title = bundle.getString("title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.userdashboard,container,false);

        // The toolbar and its title view belong to the host activity's layout, not this fragment's
        // view, so they are found through getActivity().
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        tvtherapty = v.findViewById(R.id.tvusertherapies);
        tvprofile = v.findViewById(R.id.tvuserprofile);
        lineartherapycontainer = v.findViewById(R.id.lineartherapiescontainer);
        tvgototherapypage = v.findViewById(R.id.tvgo);
        tvviewalltherapies = v.findViewById(R.id.tvviewalltherapies);
        tvwelcomeusermain = v.findViewById(R.id.tvview);
        tvsubscribetherapies = v.findViewById(R.id.subscribed);
        tvdownloadpdf = v.findViewById(R.id.tvdownloadpdf);
        tvbelow = v.findViewById(R.id.your);
        viewseprator = v.findViewById(R.id.view);
        linearprofilecontainer = v.findViewById(R.id.linearprofilecontainer);
        tvwelcomeuser = v.findViewById(R.id.tvwelcomeuser);
        tvusername = v.findViewById(R.id.tvusername);
        tvemail = v.findViewById(R.id.tvemail);
        tvphone = v.findViewById(R.id.tvphone);
        tvcountry = v.findViewById(R.id.tvcountry);
        tvchangepassword = v.findViewById(R.id.tvchangepassword);
        tvstate = v.findViewById(R.id.tvstate);
        tvcity = v.findViewById(R.id.tvcity);
        gridView = v.findViewById(R.id.gridviewtherapies);
        activity = (AppCompatActivity)getActivity();

        // Initialises the download library with config before any MyDownload call can run. config
        // keeps a download database for resume support and sets 30 second connect and read
        // timeouts.
        PRDownloader.initialize(getActivity(), config);

        // Installs the activity's toolbar as the action bar and hides the built-in title, so the
        // custom toolbar_title view carries the text instead.
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than once, so the menu icon and home button are applied again
        // each time the fragment returns to the foreground.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the HUD if the fragment is destroyed while a request is still pending, so the
        // spinner does not outlive the fragment.
        if(kProgressHUD!=null && kProgressHUD.isShowing()){
            kProgressHUD.dismiss();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Drawerlock)getActivity()).setDrawerenabled(true);
        // Runs after onCreateView, so every view field used here is already bound. The cast on the
        // line above requires the host to implement Drawerlock.
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        textView.setText(title);
        checkInternet = new CheckInternet(getActivity());
        mySharedPreference = new MySharedPreference();
        // The therapies panel starts selected: its container is visible and its tab uses the
        // selected colours, while the profile panel is hidden and its tab uses the unselected
        // colours.
        lineartherapycontainer.setVisibility(View.VISIBLE);
        tvtherapty.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.userdashboardselectedcolor));
        tvtherapty.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        linearprofilecontainer.setVisibility(View.GONE);
        tvprofile.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.userdashboardunselectedcolor));
        tvprofile.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));

        // The welcome texts and profile fields all come from values stored through
        // MySharedPreference for the signed-in user; none of them are fetched from the network.
        tvwelcomeusermain.setText("Welcome  "+mySharedPreference.getusername(getActivity()) +"  to Tanariri Music Therapy");
        tvwelcomeuser.setText("Welcome  "+mySharedPreference.getusername(getActivity()) +"  to Tanariri Music Therapy");
        tvusername.setText(mySharedPreference.getusername(getActivity()));
        tvemail.setText(mySharedPreference.getuseremail(getActivity()));
        tvphone.setText(mySharedPreference.getusermobile(getActivity()));
        tvcountry.setText(mySharedPreference.getusercountry(getActivity()));
        tvstate.setText(mySharedPreference.getuserstate(getActivity()));
        tvcity.setText(mySharedPreference.getusercity(getActivity()));


        // userid is captured here because getParams of the therapies request reads it when Volley
        // builds the request body.
        usersubscribestatus   = mySharedPreference.getusersubscribestatus(getActivity());
        userid                = mySharedPreference.getuserId(getActivity());

        // There are three cases. A null or empty status hides the view-all link and the list views
        // but keeps the download link. "0" hides the download link and the list views but keeps
        // view-all. Any other value, for example "1", loads therapies when a connection is
        // available.
        if(usersubscribestatus!=null && !usersubscribestatus.isEmpty()){

            if(usersubscribestatus.equals("0")){
                tvsubscribetherapies.setVisibility(View.GONE);
                tvbelow.setVisibility(View.GONE);
                tvdownloadpdf.setVisibility(View.GONE);
                viewseprator.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }else {

                // Without a connection nothing is requested and therapieslist is left as it was; a
                // dialog offers to open the wireless settings instead.
                if (checkInternet.isConnectingToInternet()) {

                    // Any load while therapieslist is empty (the first, or after a failed load
                    // or recreation) fetches from the server. Later loads rebind the grid.
                    if(therapieslist.isEmpty()){
                        // Only the fetching branch sets these links visible; the rebind branch
                        // below leaves them as they are.
                        tvdownloadpdf.setVisibility(View.VISIBLE);
                        tvgototherapypage.setVisibility(View.VISIBLE);
                        tvviewalltherapies.setVisibility(View.VISIBLE);
                        gridView.setFocusable(false);
                        // A failed request leaves the list empty, so the next load requests
                        // again.
                        getusersubscribedtherapies();
                    }else {
                        settherapiesdata();
                    }

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.messagetheme);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage("No connection try again");

                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK only opens the system wireless settings screen; no request is
                            // retried from here.
                            Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(i);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }else {

            //usersubscribed no
            tvviewalltherapies.setVisibility(View.GONE);
            tvsubscribetherapies.setVisibility(View.GONE);
            tvbelow.setVisibility(View.GONE);
            viewseprator.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);

        }

        //profile userdetails
        tvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Profile tab: hides the therapies panel and moves the selected colours onto
                // tvprofile. The therapies tab handler below does the exact reverse.
                lineartherapycontainer.setVisibility(View.GONE);
                tvtherapty.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.userdashboardunselectedcolor));
                tvtherapty.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                tvprofile.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.userdashboardselectedcolor));
                tvprofile.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                linearprofilecontainer.setVisibility(View.VISIBLE);

            }
        });

        //usertherapies
        tvtherapty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lineartherapycontainer.setVisibility(View.VISIBLE);
                tvtherapty.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.userdashboardselectedcolor));
                tvtherapty.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                linearprofilecontainer.setVisibility(View.GONE);
                tvprofile.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.userdashboardunselectedcolor));
                tvprofile.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));

            }
        });

        tvchangepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The replacement is tagged visible_fragment and added to the back stack, so Back
                // returns to this dashboard. Its view is then rebuilt around the same
                // therapieslist.
                ChangePasswordFragment nextFrag= new ChangePasswordFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, nextFrag,"visible_fragment");
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();

            }
        });


        //getalltherapiespage
        tvviewalltherapies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TherapiesFragment nextFrag= new TherapiesFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, nextFrag,"visible_fragment");
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();

            }
        });


        tvdownloadpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                    // On API 23 and up the download waits for the permission result. Below that,
                    // install-time permissions apply and the download starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                    }else {
                        MyDownload();
                    }

            }
        });

        //set clicklistener on therapies;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes therapieslist directly. This holds because settherapiesdata
                // builds the adapter on that same list.
                Fragment fragment = new TherapyDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("productid",therapieslist.get(position).getProductid());
                FragmentTransaction transaction =
                        getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment,"visible_fragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
                fragment.setArguments(bundle);
            }
        });


    }

    // with progress dialog
    public void MyDownload() {

        // Saves into a folder at the root of external storage, which is created if it is missing.
        final String directory_path = Environment.getExternalStorageDirectory().getPath() + "/Tanariri/";

        Log.e("directory_path",directory_path);

        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Not cancelable, so only onDownloadComplete or onError can close it.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("please wait...");
        progress.setTitle("File Downloading");
        progress.setCancelable(false);
        progress.show();

        // The file is saved as naturecure.pdf inside directory_path, and the completion toast
        // shows that same combined path.
        PRDownloader.download(pdfurl, directory_path, "naturecure.pdf")
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
                            // getRingtone can return null when no notification sound is available,
                            // so the sound is optional.
                            if (r != null) r.play();
                            Toast.makeText(getActivity(), "Download Completed!"+"naturecure.pdf("+directory_path + "naturecure.pdf"+")", Toast.LENGTH_SHORT).show();
                            progress.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(com.downloader.Error error) {
                        // Closes the dialog before reporting the failure, so the user can tap
                        // download again.
                        progress.cancel();
                        Toast.makeText(getActivity(), "error! please try again", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    // for marshmellow also check permission on clicking download brochure
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        // Requests through the fragment, so the result comes back to this fragment's
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        requestPermissions(My_permission, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only results tagged with PERMISSION_REQUEST_CODE are handled; any other code falls
        // through to the log line.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, which Android reports when the request is cancelled, is
            // skipped without any dialog.
            if (grantResults.length > 0) {
                boolean readpermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writepermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                // Both permissions must be granted. For example, read granted with write denied
                // still leads to the explanation dialog.
                if (readpermission && writepermission) {
                    MyDownload();
                } else {
                    // OK asks for both permissions again, and that result comes back to this
                    // method; Cancel closes the dialog and ends the flow.
                    showMessageOKCancel(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //permission denied, ask for it again
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(My_permission, PERMISSION_REQUEST_CODE);
                            }
                        }
                    });
                }
            }
        }
        // Logs the array size for every request code, including codes that are not handled.
        Log.e("result_size",String.valueOf(grantResults.length));
    }

    // ok cancel message
    private void showMessageOKCancel(DialogInterface.OnClickListener listener) {
        // Cancel has no listener, so it only dismisses the dialog; only OK runs the caller's
        // listener.
        new android.app.AlertDialog.Builder(getActivity())
                .setMessage("You need to allow access to both the permissions")
                .setPositiveButton("OK",listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    //get therapies which is subscribed
    private void getusersubscribedtherapies(){
        // Needs mContext from onAttach. The HUD is cancellable, so the user can hide it while the
        // request keeps running.
        kProgressHUD = new KProgressHUD(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // POSTs to the endpoint built from BaseUrl. The success and error listeners both dismiss
        // the HUD before doing anything else.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseUrl.baserurl + BaseUrl.subscribetherapiesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(kProgressHUD.isShowing()){
                    kProgressHUD.dismiss();
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // The server signals success with error equal to "0". Any other value only
                    // shows a toast and leaves therapieslist unchanged.
                    if(jsonObject.getString("error").equals("0")){

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // An empty data array changes nothing: the old list is kept and the grid
                        // is not rebound.
                        if(jsonArray.length()>0){
                            // Cleared only after items have arrived, so a response with no items
                            // does not wipe what is already shown.
                            therapieslist.clear();

                            // Declared outside the loop, so afterwards it holds the
                            // expiried_therapy value of the last item that had the key. For
                            // example, if items 1 and 3 carry it, item 3's value is shown.
                            String expired = null;
                            // product_id, product_name and subname are required. A missing one
                            // throws JSONException, which lands in the catch below.
                            for(int i=0;i<jsonArray.length();i++){

                                JSONObject therapyobj = jsonArray.getJSONObject(i);

                                String productid            = therapyobj.getString("product_id");
                                String productname          = therapyobj.getString("product_name");
                                String subname              = therapyobj.getString("subname");
                                String daysremaining        = "";

                                // days_remaining is optional and defaults to an empty string.
                                if(therapyobj.has("days_remaining")){
                                    daysremaining = therapyobj.getString("days_remaining");
                                }
                                if(therapyobj.has("expiried_therapy")){
                                    expired = therapyobj.getString("expiried_therapy");
                                }

                                TherapiesModel therapiesModel = new TherapiesModel();

                                therapiesModel.setProductname(productname);
                                therapiesModel.setProductid(productid);
                                therapiesModel.setSubname(subname);
                                therapiesModel.setDaysremaining(daysremaining);

                                therapieslist.add(therapiesModel);

                            }


                            // A null or empty value shows no toast.
                            if(expired!=null && !expired.isEmpty()) {

                                Toast.makeText(getActivity(), "Your " +expired+" is Expired ", Toast.LENGTH_SHORT).show();
                            }


                            // Binds only after the whole array is parsed. An exception from a
                            // missing key skips binding; the catch below empties the list.
                            settherapiesdata();

                        }


                    }else {

                        if(kProgressHUD.isShowing()){
                            kProgressHUD.dismiss();
                        }
                        Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // The catch also covers a response body that is not JSON at all.
                    e.printStackTrace();
                    therapieslist.clear();
                    Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network or HTTP failures show the same toast as a server-side failure.
                if(kProgressHUD.isShowing()){
                    kProgressHUD.dismiss();
                }
                Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();

            }
        }){

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> body = new HashMap<String, String>();


                // The body carries a single form field, id, set to the userid read from
                // preferences.
                body.put("id",userid);

                return body;
            }
        };
        // Caching is off, so every load asks the server instead of reusing a stored response.
        stringRequest.setShouldCache(false);
        // Enqueued on the app-wide Volley queue held by AppController; the listeners above run
        // when the response arrives.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void settherapiesdata(){

        // Each call builds a new adapter over the same therapieslist, so the grid shows the list's
        // current contents.
        adapter = new UserDashboardAdapter(getActivity(),therapieslist);
        gridView.setExpanded();
        gridView.setAdapter(adapter);
    }

    // for marshmellow also check permission on clicking download brochure
    private void requestexternalcardpermission() {

        // If the rationale should be shown, only an explanation dialog appears, and its OK button
        // does nothing. Otherwise only write permission is requested, through the activity and
        // with request code 10.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(),R.style.messagetheme);
            builder.setTitle("Permission required");
            builder.setMessage("WRITE_EXTERNAL_STORAGE permission is required to download a brochure");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else {

            // no explanation needed, request permission call back in onRequestPermissionResult call
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a running Downloadfile when the view goes away. AsyncTask.cancel(true)
        // interrupts the worker, and onCancelled then runs instead of onPostExecute.
        if(df!=null){
            df.cancel(true);
        }
    }



    /**
     * Streams pdfurl to external storage on a worker thread while a horizontal progress dialog
     * shows percent done. Cancelling the dialog deletes the partial file and cancels the task
     * through df.
     */
    @SuppressLint("StaticFieldLeak")
    private class Downloadfile extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(getActivity(),R.style.messagetheme);
            progressDialog.setTitle("Downloading file..");
            progressDialog.setMessage("Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancellable, unlike MyDownload's dialog, so that Back or an outside tap reaches the
            // cleanup listener below.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        // Deletion and cancel happen only when df holds a task. The file is the
                        // same foldername/naturecure.pdf path that doInBackground writes to.
                        if(df!=null){
                            File extstoragedir = Environment.getExternalStorageDirectory();
                            File file = new File(extstoragedir.getAbsolutePath()+"/"+foldername+"/"+"naturecure.pdf");
                            file.delete();
                            df.cancel(true);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Reads pdfurl rather than the f_url values passed to execute.
                URL url = new URL(pdfurl);
                // This first connection only supplies the content length; the bytes are read
                // through a second stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());

                // The folder is created if absent, and both branches point at the same file.
                // FileOutputStream without append truncates any existing file there.
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + foldername +"/");

                File file;
                if (!dir.exists()){
                    dir.mkdirs();
                    file = new File(dir,"naturecure.pdf");
                }else {
                    file = new File(dir,"naturecure.pdf");
                }
                // Output stream
                OutputStream output = new FileOutputStream(file);

                // Copies in 1024-byte chunks. The percent is total*100/length, so after 51200 of
                // 102400 bytes it publishes 50. A zero length makes the division throw
                // ArithmeticException, which the catch below takes.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Exceptions are printed, and the method then falls through to return null.
                e.printStackTrace();
            }
            // The value is not used: onPostExecute never reads file_url.
            return null;
        }


        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }


        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {

            // dismiss the dialog after the file was downloaded
            if(!getActivity().isFinishing()) {

                // Checked first because the user may already have cancelled the dialog.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Built on mContext. Both buttons only dismiss, so the dialog is just a notice.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext,R.style.messagetheme);
                builder.setTitle("File Downloaded");
                builder.setMessage("File Downloaded.");
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                android.app.AlertDialog alert = builder.create();
                alert.show();



            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads store the host activity, so mContext is set whichever callback the
        // platform version invokes.
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }
}
