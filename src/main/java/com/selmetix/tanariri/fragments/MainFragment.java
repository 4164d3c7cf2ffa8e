/*
 * Builds the home screen: a top image slider with dot indicators, a six-entry menu grid, a
 * two-page featured slider and a horizontal list of therapies fetched from the server.
 * onCreateView only inflates and looks up views and installs the activity's toolbar.
 * onActivityCreated wires the adapters, listeners and two auto-advance runnables, and starts the
 * fetch when online. onResume creates two Timers that post those runnables through Handlers every
 * four seconds, and onPause cancels them, so the two methods must stay paired. Every navigation
 * path replaces the content of fragment_container and adds the change to the back stack.
 */
package com.selmetix.tanariri.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selmetix.tanariri.AppController;
import com.selmetix.tanariri.R;
import com.selmetix.tanariri.adapters.DashboardAdapter;
import com.selmetix.tanariri.adapters.DashboardGridAdapter;
import com.selmetix.tanariri.customcontrols.ExpandGridview;
import com.selmetix.tanariri.customcontrols.ProportionalImageView;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.models.TherapiesModel;
import com.selmetix.tanariri.utils.BaseUrl;
import com.selmetix.tanariri.utils.CheckInternet;
import com.selmetix.tanariri.utils.MySharedPreference;
import com.selmetix.tanariri.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
    Context mContext;
    Toolbar mToolbar;
    AppCompatActivity activity;
    TextView textView;
    RecyclerView recyclerView;
    Fragment f;
    CheckInternet checkInternet;
    TextView tvloginhere,tvregisternow;
    ExpandGridview gridView;
    ViewPager viewPager;
    private LinearLayout pageindicator;
    private ImageView[] dots;
    KProgressHUD kProgressHUD;
    int[] topslideimgs={R.drawable.slide1,R.drawable.slide2,R.drawable.slide3,R.drawable.slide4,R.drawable.slide5,R.drawable.slide6};
    /**
     * imgs and therapiesnames are parallel arrays for SlideAdapter: index i of both makes featured
     * page i. The page count comes from imgs.length, so a shorter therapiesnames throws in
     * instantiateItem.
     */
    int[]imgs={R.drawable.specialtherapy2,R.drawable.specialtherapy};
    String[]therapiesnames={"UNBORN CHILD THERAPY ","MENOPAUSE"};
    DashboardAdapter dashboardAdapter;
    /**
     * Created with the fragment instance, not with its view, so it outlives view recreation. The
     * row click handler indexes it by adapter position, so it must be the very list the current
     * adapter shows.
     */
    ArrayList<TherapiesModel> datas=new ArrayList<>();
    DashboardGridAdapter gridAdapter;
    SlideAdapter adapter;
    ViewPager viewPagertop;
    /**
     * Index of the next page each runnable will show. The runnables post-increment it and it is
     * not updated on manual swipes, so after a swipe the next tick jumps to the counter's page.
     */
    int currentPagetop=0;
    int currentpagespecial=0;
    Timer timerspecial,timertop;
    Handler handlertop,handlerspecial;
    Runnable update,updatespecial;
    TextView tvviewall;
    /**
     * The first auto-advance tick comes 4000 ms after onResume, then one every 4000 ms.
     */
    final static long DELAY_MS = 4000;
    final static long PERIOD_MS = 4000;
    /**
     * Wrap point of the top runnable; it matches the six entries of topslideimgs, just as
     * NUMOFPAGESPECIAL matches the two featured pages.
     */
    int NUMOFPAGES=6;
    int NUMOFPAGESPECIAL=2;
    TopSliderAdapter topSliderAdapter;
    /**
     * Grid labels. The position switch in onItemClick uses the same order (0 About through 5
     * Share), so reordering this array means changing that switch too.
     */
    String[]names={"About","Therapies","My Therapies","Media Release","Testimonial","Share"};
    String useremail;
    MySharedPreference mySharedPreference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The toolbar and title are looked up in the host activity's layout, not this fragment's,
        // so the activity must contain toolbarmain and toolbar_title and must be an
        // AppCompatActivity, or the cast throws ClassCastException.
        View view=inflater.inflate(R.layout.mainfragment,container,false);
        mToolbar=getActivity().findViewById(R.id.toolbarmain);
        textView=getActivity().findViewById(R.id.toolbar_title);
        viewPagertop=view.findViewById(R.id.viewpagertopslider);
        pageindicator=view.findViewById(R.id.pageindicator);
        gridView=view.findViewById(R.id.gridviewmain);
        viewPager=view.findViewById(R.id.viewpagerslider);
        recyclerView=view.findViewById(R.id.recyclerViewdashboard);
        tvloginhere=view.findViewById(R.id.tvloginhere);
        tvregisternow=view.findViewById(R.id.tvregisternow);
        tvviewall=view.findViewById(R.id.tvviewalltherapies);
        activity =(AppCompatActivity)getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);



        return view;
    }
    @Override
    public void onAttach(Context context) {
        // mContext holds the host activity; the progress HUD and the toasts in the request
        // callbacks use it.
        super.onAttach(context);
        mContext=getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host activity must implement Drawerlock, or the cast on the next line throws
        // ClassCastException. This screen turns the drawer on.
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(true);
        mToolbar.setBackground(null);
        mySharedPreference=new MySharedPreference();
        checkInternet=new CheckInternet(getActivity());
        textView.setText("");
        tvloginhere.setOnClickListener(this);
        tvregisternow.setOnClickListener(this);
        tvviewall.setOnClickListener(this);
        topSliderAdapter=new TopSliderAdapter(getActivity(),topslideimgs);
        viewPagertop.setCurrentItem(0);
        // The array is sized NUMOFPAGES, which matches topslideimgs. adddots and the page listener
        // index it by topslideimgs.length and by page position, so adding a slide without raising
        // NUMOFPAGES throws ArrayIndexOutOfBoundsException.
        dots = new ImageView[NUMOFPAGES];

        // This must run after dots is allocated and before the page listener below can fire,
        // because the listener dereferences every entry.
        adddots();
        viewPagertop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for(int i = 0; i< topslideimgs.length; i++){
                    dots[i].setImageResource(R.drawable.notselected);
                }
                dots[position].setImageResource(R.drawable.selected);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int j) {
            }
        });
        viewPagertop.setAdapter(topSliderAdapter);

        gridView.setExpanded();

        gridAdapter=new DashboardGridAdapter(getActivity(),names);
        gridView.setAdapter(gridAdapter);
        adapter=new SlideAdapter(getActivity(),imgs,therapiesnames);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
        viewPager.setClipToPadding(false);
        viewPager.addOnPageChangeListener(this);
        // The padding is 25 dp converted to pixels; at a density of 2.0 it is 50 px on each side.
        float density=getActivity().getResources().getDisplayMetrics().density;
        int padding=(int)(25*density);
        // Set padding to reveal just the next and previous pages
        viewPager.setPadding(padding,0, padding,0);




        // A Handler made with no Looper binds to the calling thread; onActivityCreated runs on the
        // main thread, so the runnables change the ViewPagers on the UI thread. The Timer threads
        // only post to it.
        handlertop=new Handler();
        update=new Runnable() {
            @Override
            public void run() {
                // Trace: with the counter at 5, page 5 is shown and the counter becomes 6; on the
                // next tick 6 equals NUMOFPAGES, so it resets and page 0 is shown. The first tick
                // shows page 0, which is already on screen.
                if(currentPagetop==NUMOFPAGES){
                    currentPagetop=0;
                }
                viewPagertop.setCurrentItem(currentPagetop++,true);
            }
        };



        handlerspecial=new Handler();
        updatespecial=new Runnable() {
            @Override
            public void run() {
                // With two pages the sequence is 0, 1, 0, 1, and so on.
                if(currentpagespecial== NUMOFPAGESPECIAL){
                    currentpagespecial=0;
                }
                viewPager.setCurrentItem(currentpagespecial++,true);
            }
        };

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.HORIZONTAL));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // When offline, show the dialog; the snap helper and click listeners below are still
        // attached.
        if(!checkInternet.isConnectingToInternet()){
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.create().show();
        }else{
            // While datas is still empty (the first load, a failed load, or a recreated
            // instance), fetch from the server. Otherwise the filled datas list is shown again.
            if(datas.isEmpty()) {
                gettherapiesdata();
            }else{
                dashboardAdapter = new DashboardAdapter(datas, getActivity());
                recyclerView.setAdapter(dashboardAdapter);
            }
        }
        // PagerSnapHelper makes a scroll or fling settle on a single item instead of stopping
        // between items.
        SnapHelper snapHelper=new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case assigns the shared field f. Case 5 sets it to null so the check below
                // skips the transaction and only the share chooser opens.
                switch (position){
                    case 0:
                        f=new AboutFragment();
                        break;
                    case 1:
                        f=new TherapiesFragment();
                        break;
                    case 2:
                        // The stored email decides the route: a non-empty value opens
                        // UserDashboardFragment with the title argument, while null or empty sends
                        // the user to LoginFragment.
                        useremail=mySharedPreference.getuseremail(getActivity());
                        if(useremail!=null&&!useremail.isEmpty()){
                            Bundle bundle=new Bundle();
                            bundle.putString("title","MyTherapies");
                            f=new UserDashboardFragment();
                            f.setArguments(bundle);
                        }else{
                            f=new LoginFragment();
                        }
                        break;
                    case 3:
                        f=new MediaReleaseFragment();
                        break;
                    case 4:
                        f=new TestimonialFragment();
                        break;
                    case 5:
                        // The app's store link is sent as plain text through ACTION_SEND. Any
                        // exception from startActivity, such as no app handling the intent, is
                        // swallowed.
                        try {
                            f=null;
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_TEXT," https://play.google.com/store/apps/details?id=com.selmetix.tanariri");
                            i.setType("text/plain");
                            startActivity(i);
                        } catch(Exception e) {
                        }
                        break;
                }
                if (f != null) {
                    // replace removes this fragment's view while keeping the instance on the back
                    // stack. Pressing Back recreates the view and runs onActivityCreated again,
                    // which is when the already filled datas list is reused.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, f, "visible_fragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            }
        });


        // position is taken as an index into datas to get the product id passed to DetailFragment
        // under the key "productid".
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle=new Bundle();
                bundle.putString("productid",datas.get(position).getProductid());
                f=new DetailFragment();
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,f,"visible_fragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
                f.setArguments(bundle);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The HUD is a dialog tied to the activity, so it is dismissed here in case the request
        // has not answered yet.
        if(kProgressHUD!=null&&kProgressHUD.isShowing())
            kProgressHUD.dismiss();
    }
    /**
     * Shows a cancellable spinner, then queues an uncached GET on the app-wide Volley queue.
     * Volley delivers both callbacks on the main thread, where the response is parsed. The
     * expected body is an object with "error" and a "data" array of therapy objects.
     */
    private void gettherapiesdata() {
        kProgressHUD=new KProgressHUD(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, BaseUrl.baserurl+BaseUrl.alltherapiesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The HUD is dismissed before parsing, so every branch below starts with it
                // hidden; the dismiss in the else branch then finds it already gone.
                if(kProgressHUD.isShowing()){
                    kProgressHUD.dismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The server reports success with the string "0" in "error". Any other value
                    // shows a toast. A missing key or bad JSON throws; the catch below empties the
                    // list, so the next load requests again, and shows the same toast.
                    if(jsonObject.getString("error").equals("0")){
                        JSONArray array=jsonObject.getJSONArray("data");
                        // If the array is empty, nothing is cleared, no adapter is set and no
                        // toast appears; datas stays empty, so the next onActivityCreated fetches
                        // again.
                        if(array.length()>0){
                            datas.clear();
                            for(int i=0;i<array.length();i++){
                                JSONObject therapyobj=array.getJSONObject(i);
                                // getString throws if any field is missing, which aborts the whole
                                // loop and the adapter is never set.
                                String productid=therapyobj.getString("id");
                                String name=therapyobj.getString("name");
                                String subname=therapyobj.getString("subname");
                                String link=therapyobj.getString("link");
                                String shortdescription=therapyobj.getString("short_description");
                                String description=therapyobj.getString("description");
                                String price=therapyobj.getString("price");
                                String validity=therapyobj.getString("validity");
                                String status=therapyobj.getString("status");
                                TherapiesModel therapiesModel=new TherapiesModel();
                                therapiesModel.setProductid(productid);
                                therapiesModel.setName(name);
                                therapiesModel.setSubname(subname);
                                therapiesModel.setLink(link);
                                therapiesModel.setShortdescription(shortdescription);
                                therapiesModel.setDescription(description);
                                therapiesModel.setPrice(price);
                                therapiesModel.setValidity(validity);
                                therapiesModel.setStatus(status);
                                // The raw JSON object is also kept on the model, next to the
                                // extracted strings.
                                therapiesModel.setJsonObject(therapyobj);
                                // datas is cleared before the loop, so a second reply (a request
                                // still in flight when another started) replaces it and adds no
                                // duplicates.
                                datas.add(therapiesModel);
                            }
                            // Runs once, after every row has parsed, so the list appears all at
                            // once.
                            settherapiesdata();
                        }
                    }else{
                        if(kProgressHUD.isShowing()){
                            kProgressHUD.dismiss();
                        }
                        Toast.makeText(mContext,"There was a problem in getting therapies . Try again",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    datas.clear();
                    Toast.makeText(mContext,"There was a problem in getting therapies . Try again",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure datas is left as it was, so any earlier list stays
                // in memory for the next view recreation.
                if(kProgressHUD.isShowing()){
                    kProgressHUD.dismiss();
                }
                Toast.makeText(mContext, "There was a problem in getting therapies . Try again", Toast.LENGTH_SHORT).show();
            }
        });
        // With caching off, Volley skips its response cache, so each call goes to the network.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void settherapiesdata() {
        // A new adapter is built over the shared datas list each time, rather than notifying the
        // previous one.
        dashboardAdapter=new DashboardAdapter(datas,getActivity());
        recyclerView.setAdapter(dashboardAdapter);
    }

    /**
     * Pager for the featured therapies: one page per imgs entry, captioned by the names entry at
     * the same index. destroyItem casts to LinearLayout, so the root of slidepageritem must be a
     * LinearLayout.
     */
    class SlideAdapter extends PagerAdapter {
        private final LayoutInflater mLayoutInflater;
        private final Context mActivity;
        int[]imgs;
        String[]names;
        public SlideAdapter(Context mActivity, int[] imgs,String[]names) {
            this.mActivity=mActivity;
            this.imgs=imgs;
            this.names=names;
            mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return imgs.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated unattached, added to the container here and returned;
            // isViewFromObject then matches it by identity.
            View itemView = mLayoutInflater.inflate(R.layout.slidepageritem, container, false);
            ProportionalImageView imgslider = itemView.findViewById(R.id.imgslider);
            TextView tvtitle=itemView.findViewById(R.id.tvtitle);
            imgslider.setImageResource(imgs[position]);
            tvtitle.setText(names[position]);
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment f;
                    // Page 0 opens DetailFragment with productid "9"; every other page opens it
                    // with "7".
                    if(position==0){
                        f=new DetailFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("productid","9");
                        FragmentTransaction transaction=getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,f,"visible_fragment");
                        transaction.addToBackStack(null);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                        f.setArguments(bundle);
                    }else{
                        f=new DetailFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("productid","7");
                        FragmentTransaction transaction=getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,f,"visible_fragment");
                        transaction.addToBackStack(null);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                        f.setArguments(bundle);
                    }
                }
            });
            return itemView;
        }
    }
    private void adddots() {
        // One dot per top slide, with 4 px side margins (setMargins takes pixels), and dot 0 is
        // marked to match the pager's starting page. pageindicator belongs to the current view, so
        // a recreated view does not stack extra dots.
        for(int i = 0; i< topslideimgs.length; i++){
            dots[i] = new ImageView(getActivity());
            dots[i].setImageResource(R.drawable.notselected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pageindicator.addView(dots[i], params);
        }
        dots[0].setImageResource(R.drawable.selected);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both timers come from onResume, which always runs before onPause. Runnables that were
        // already posted may still run once after this.
        timertop.cancel();
        timerspecial.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title, visibility and menu icon are set again on each resume, including
        // after returning through the back stack.
        textView.setText("");
        mToolbar.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menublack);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A cancelled java.util.Timer cannot be rescheduled, so each resume starts new ones.
         timertop=new Timer();
        timertop.schedule(new TimerTask() {
            @Override
            public void run() {
                handlertop.post(update);
            }
        },DELAY_MS,PERIOD_MS);
         timerspecial=new Timer();
        timerspecial.schedule(new TimerTask() {
            @Override
            public void run() {
                handlerspecial.post(updatespecial);
            }
        },DELAY_MS,PERIOD_MS);
    }

    /**
     * The featured pager registers this fragment as its listener, but these three callbacks do
     * nothing, so its page changes have no effect here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The flag is true only when a user is already logged in; that case shows a toast and
        // skips the transaction. Register and view-all always navigate.
        boolean alreadyInBackstack=false;
        switch (v.getId()){
            case R.id.tvloginhere:
                useremail=mySharedPreference.getuseremail(getActivity());
                if(useremail!=null&&!useremail.isEmpty()){
                    Toast.makeText(mContext,"Already Login !",Toast.LENGTH_SHORT).show();
                    alreadyInBackstack=true;
                }else{
                    f=new LoginFragment();
                }

                break;
            case R.id.tvregisternow:
                f=new RegisterFragment();
                break;
            case R.id.tvviewalltherapies:
                f=new TherapiesFragment();
                break;
        }
        if(!alreadyInBackstack) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, f, "visible_fragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }

    /**
     * Pager for the top slider: images only, no click handling. destroyItem casts to View, so any
     * root layout works in topslidepageritem.
     */
    class TopSliderAdapter extends PagerAdapter{
        private final LayoutInflater mLayoutInflater;
        private final Context mActivity;
        int[]imgs;
        public TopSliderAdapter(Context mActivity, int[] imgs) {
            this.mActivity=mActivity;
            this.imgs=imgs;
            mLayoutInflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView=mLayoutInflater.inflate(R.layout.topslidepageritem,container,false);
            ImageView imageView=itemView.findViewById(R.id.imgslider);
            imageView.setImageResource(imgs[position]);
            container.addView(itemView);
            return itemView;
        }
    }
}
