/*
 * Holds the API server root and the relative endpoint paths. Callers build a request URL by
 * joining baserurl with one path, for example baserurl + alltherapiesurl for the therapy-list GET.
 */
package com.selmetix.tanariri.utils;

public class BaseUrl {
    /**
     * Ends with a slash because each path is appended directly, without one. These fields are
     * public, static and not final, so any code can reassign them.
     */
    public static String baserurl = "https://therapy-api.example/";
    public static String registerurl = "api.php?action=registration";
    public static String loginurl = "api.php?action=login";
    public static String getcountryurl = "api.php?action=getCountry";
    public static String alltherapiesurl = "api.php?action=getTherapies";
    public static String subscribetherapiesurl = "api.php?action=subscribeTherapy";
    public static String subscribetherpydetailurl = "api.php?action=subscribeTherapyDetails";
    public static String paymenturl = "api.php?action=InstaMojoPayment";
    public static String paypalpaymenturl = "api.php?action=paypal";
    public static String payUmoneypaymenturl = "api.php?action=payumoney";
    public static String forgotpasswordurl = "api.php?action=forgotPassword";
    public static String changepasswordurl = "api.php?action=changePassword";

}
