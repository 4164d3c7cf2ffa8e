/*
 * Reads and writes user data in three private SharedPreferences files: one for the profile and
 * subscription status, one for a login flag, and one for a saved list position. Every method takes
 * a Context and opens its file on each call, so an instance holds no state. Writes go through
 * apply(), which updates the in-memory values at once and saves to disk in the background. When
 * nothing was saved, string getters return null, getuserstatus returns false and
 * getselectedposition returns 0.
 */
package com.selmetix.tanariri.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
    /**
     * Name of the file that holds the profile fields and the subscription status.
     */
    private static final String PREF_USERDATA = "KIRTAN";
    private static final String PREF_USERNAME = "USER_NAME";
    private static final String PREF_USERID = "USER_ID";
    private static final String PREF_USER_EMAIL = "USER_EMAIL";
    private static final String PREF_USER_MOBILE = "USER_MOBILE";
    private static final String PREF_USERCOUNTRY = "country";
    private static final String PREF_USERSTATE = "STATE";
    private static final String PREF_USERCITY = "USER_CITY";
    private static final String PREF_USERSUBSCRIBE = "SUBSCRIBE";


    /**
     * PREF_USERNAMESTATUS and PREF_STATUS share the text STATUS, but one is a key and the other a
     * file name, so they do not clash.
     */
    private static final String PREF_USERNAMESTATUS = "STATUS";
    private static final String PREF_STATUS = "STATUS";
    private static final String PREF_SELECTEDITEM = "SELECTEDITEM";
    private static final String PREF_SELECTEDPOS = "POS";

    /**
     * Writes all seven profile fields in one editor with one apply, so readers never see a mix of
     * old and new values.
     */
    public void saveregisterdata(Context context, String userid, String username, String useremail,String usermobile,String country,String state,String city){
        SharedPreferences userprefernces = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = userprefernces.edit();
        spe.putString(PREF_USERID, userid);
        spe.putString(PREF_USERNAME, username);
        spe.putString(PREF_USER_EMAIL, useremail);
        spe.putString(PREF_USER_MOBILE, usermobile);
        spe.putString(PREF_USERCOUNTRY, country);
        spe.putString(PREF_USERSTATE, state);
        spe.putString(PREF_USERCITY, city);
        spe.apply();
    }
    public void saveuserstatus(Context context, boolean status){
        SharedPreferences statusprefernces = context.getSharedPreferences(PREF_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = statusprefernces.edit();
        spe.putBoolean(PREF_USERNAMESTATUS, status);
        spe.apply();
    }
    public void saveselectedpos(Context context,int pos){
        SharedPreferences saveselectedposprefrences = context.getSharedPreferences(PREF_SELECTEDITEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = saveselectedposprefrences.edit();
        spe.putInt(PREF_SELECTEDPOS, pos);
        spe.apply();
    }
    /**
     * Stored in the same file as the profile, so clearSharedpref erases it too.
     */
    public void saveusersubscribestatus(Context context,String status){
        SharedPreferences subscribeprefrences = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = subscribeprefrences.edit();
        spe.putString(PREF_USERSUBSCRIBE, status);
        spe.apply();
    }

    public boolean getuserstatus(Context context) {
        SharedPreferences usernamestatuspref = context.getSharedPreferences(PREF_STATUS, Context.MODE_PRIVATE);
        return (usernamestatuspref.getBoolean(PREF_USERNAMESTATUS, false));
    }
    public String getusersubscribestatus(Context context) {
        SharedPreferences subscribeprefrences = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return(subscribeprefrences.getString(PREF_USERSUBSCRIBE, null));
    }

    public int getselectedposition(Context context) {
        SharedPreferences selectedposprefrences = context.getSharedPreferences(PREF_SELECTEDITEM, Context.MODE_PRIVATE);
        return (selectedposprefrences.getInt(PREF_SELECTEDPOS, 0));
    }
    public String getusername(Context context) {
        SharedPreferences usernameprefrences = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (usernameprefrences.getString(PREF_USERNAME, null));
    }
    public String getuserId(Context context) {
        SharedPreferences useridprefrences = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (useridprefrences.getString(PREF_USERID, null));
    }

    public String getusermobile(Context context) {
        SharedPreferences mobilepref = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (mobilepref.getString(PREF_USER_MOBILE, null));
    }
    public String getuseremail(Context context) {
        SharedPreferences emailpref = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (emailpref.getString(PREF_USER_EMAIL, null));
    }

    public String getusercity(Context context) {
        SharedPreferences citypref = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (citypref.getString(PREF_USERCITY, null));
    }

    public String getuserstate(Context context) {
        SharedPreferences statepref = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (statepref.getString(PREF_USERSTATE, null));
    }

    public String getusercountry(Context context) {
        SharedPreferences countrypref = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        return (countrypref.getString(PREF_USERCOUNTRY, null));
    }
    public void clearSharedpref(Context context){
        SharedPreferences usersharedpref = context.getSharedPreferences(PREF_USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = usersharedpref.edit();
        spe.remove(PREF_USERNAME);
        spe.remove(PREF_USER_EMAIL);
        spe.remove(PREF_USER_MOBILE);
        spe.remove(PREF_USERCOUNTRY);
        spe.remove(PREF_USERSTATE);
        spe.remove(PREF_USERCITY);
        // clear() empties every key in the user-data file, including USER_ID and SUBSCRIBE, not
        // just the keys removed by name. The login flag and the selected position live in other
        // files and keep their values.
        spe.clear();
        spe.apply();
    }
}
