/*
 * Shows the About screen under the host activity's shared toolbar. If CheckInternet reports a
 * connection, it loads a fixed video link in a WebView and renders an HTML string resource into a
 * TextView. A spinner dialog stays up until the WebView reports a finished page. With no
 * connection, a dialog offers to open the wireless settings instead. The inner chrome client swaps
 * the WebView for a full-screen container when the page asks for a custom view and swaps it back
 * on hide; onStop closes that view if it is still open.
 */
package com.selmetix.tanariri.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.selmetix.tanariri.R;
import com.selmetix.tanariri.activities.MainActivity;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.utils.CheckInternet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutFragment extends Fragment {
    Toolbar mToolbar;
    /**
     * Handed over by the WebView in onShowCustomView and told later, in onHideCustomView, that the
     * full-screen view was dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout mFrameLayout;
    TextView textView;
    AppCompatActivity activity;
    CheckInternet checkInternet;
    KProgressHUD kProgressHUD;
    WebView mWebView;
    private myWebViewClient mWebViewClient;
    private myWebChromeClient mWebChromeClient;
    private String videoid;
    private String youtubeurl = "https://www.youtube.com/watch?v=";
    private String embedurl;
    private String embedhtml;
    TextView tvdemo;
    private final String link = "https://youtu.be/qvOLW30kkwk";
    /**
     * Non-null exactly while a full-screen view is attached to mFrameLayout; both custom-view
     * callbacks and inCustomView test it.
     */
    private View mCustomView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aboutfragment, container, false);
        // The toolbar and its title view are found in the activity's layout, not the inflated
        // fragment view, so the activity's content view must already be set.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        mFrameLayout = view.findViewById(R.id.aboutcustomViewContainer);
        mWebView = view.findViewById(R.id.webviewabout);
        tvdemo = view.findViewById(R.id.tvdemo);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        // Hides the built-in title so the custom title TextView in the toolbar is the only one
        // shown.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        textView.setText(R.string.about);
        checkInternet = new CheckInternet(getActivity());
        // In the offline branch no spinner is created and no WebView clients are set, so
        // kProgressHUD stays null; onDestroy checks for that.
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
            // Cancellable, so the user can close it with back; otherwise
            // myWebViewClient.onPageFinished dismisses it.
            kProgressHUD = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            mWebViewClient = new myWebViewClient();
            mWebView.setWebViewClient(mWebViewClient);
            mWebChromeClient = new myWebChromeClient();
            mWebView.setWebChromeClient(mWebChromeClient);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSaveFormData(true);
            // Extract the video id and build the embed url from it
            String regExp = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(regExp);
            Matcher matcher = compiledPattern.matcher(link);
            if (matcher.find()) {
                videoid = matcher.group();
                // Rewrites the field itself, so embedurl becomes the embed/ form followed by the
                // id; if nothing matched, videoid and embedurl keep their earlier values.
                youtubeurl = youtubeurl.replace("watch?v=", "embed/");


                embedurl = youtubeurl + videoid;
            }
            // Wraps embedurl in an iframe page that fills the width and height and allows full
            // screen.
            embedhtml = "<html><body><iframe class=\"youtube-player\" " +
                    "type=\"tex t/html\" width=\"100%\" height=\"100%\" " +
                    "src=\"" + embedurl +
                    "\" frameborder=\"0\" allowfullscreen=\"true\">" +
                    "</body></html>";

            // Loads the fixed link directly; its page-finished callback is what dismisses the
            // spinner.
            mWebView.loadUrl(link);
            // Html.fromHtml turns the markup stored in the string resource into styled text for
            // the TextView.
            Spanned htmlAsSpanned = Html.fromHtml(getString(R.string.html));
            tvdemo.setText(htmlAsSpanned);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // kProgressHUD is only created when online, so it may be null here.
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because other fragments reconfigure the same shared action
        // bar.
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menuwhite);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView.onResume();
    }

    private boolean inCustomView() {
        return (mCustomView != null);
    }

    private void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView before the view hierarchy goes away and drops the reference so it
        // can be collected.
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving while in full screen would keep the action bar hidden and the WebView's callback
        // pending, so the custom view is closed first.
        if (inCustomView()) {
            hideCustomView();
        }
    }


    class myWebChromeClient extends WebChromeClient {


        private View mVideoProgressView;
        private Bitmap mDefaultVideoPoster;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Forwards to the two-argument version so both entry points share one path; the
            // requested orientation is not used.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second request is refused at once by reporting it
            // hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mWebView.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            // Casts the host to MainActivity, so this only works inside that activity.
            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                ((MainActivity) getActivity()).getSupportActionBar().hide();
            }
            mFrameLayout.addView(view);
            customViewCallback = callback;

        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once and reused; the null root means it is not attached to any parent here.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when nothing is shown, so repeated calls, such as from onStop, do
            // nothing.
            if (mCustomView == null)
                return;
            mWebView.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                ((MainActivity) getActivity()).getSupportActionBar().show();
            }
            mCustomView.setVisibility(View.GONE);
            mFrameLayout.removeView(mCustomView);
            // Tells the WebView the view is gone, then clears mCustomView so a later
            // onShowCustomView is accepted.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;

        }
    }


    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the requested URL in this same WebView instead of handing it to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // kProgressHUD is set before these clients are attached, so it is not null here;
            // isShowing makes repeated page-finished calls harmless.
            if (kProgressHUD.isShowing()) {
                kProgressHUD.dismiss();
            }
        }
    }

}
