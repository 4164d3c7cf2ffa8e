/*
 * Holds the payment gateway's merchant key and salt, and the success and failure redirect URLs.
 */
package com.selmetix.tanariri.utils;

public class Constants {

	public static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
	public static final String SALT = "YOUR_SALT";

	public static final String SURL = "https://payu.herokuapp.com/success";
	public static final String FURL = "https://payu.herokuapp.com/failure";
}
