package com.norsavio.tz.util;

import com.norsavio.tz.view.ViewLoginOption;

/**
 * Web service addresses. Every endpoint derives from the base URL held in the asset config.txt.
 * The base is read here as the class is initialised, which happens just before ViewLoginOption
 * stores the same text into URL, so the endpoints below never see a missing base.
 */
public class URLS {

    public static String URL = ViewLoginOption.loadConfigFromAsset();

    public static final String WEB_REGISTER = URL + "register";
    public static final String WEB_LOGIN = URL + "login";
    public static final String WEB_CALL_OTP = URL + "otp";
    public static final String WEB_BANKS = URL + "banks";
    public static final String WEB_De_Register = URL + "deactivate";
    public static final String WEB_FOREX_RATES = URL + "forex/";
    public static final String GET_MERCHANT_URL = URL + "merchants/";
    public static final String GET_RATE_EXCHNAGE_URL = URL + "exchange/";
    public static final String WEB_MAKE_BILLPAYMENT = URL + "transactions/";
    public static final String WEB_BALANCE = URL + "accounts/";
    public static final String WEB_MINI_STATEMENT = URL + "accounts/";
    public static final String WEB_CHANGE_PIN = URL + "accounts/";
    public static final String WEB_WITHDRAW = URL + "accounts/";
    public static final String WEB_CHEQUE_BOOK = URL + "accounts/";
    public static final String WEB_TRANSFER = URL + "accounts/";
    public static final String WEB_LOOKUP = URL + "accounts/";
    public static final String WEB_CHANGE_LANGUAGE = URL + "accounts/";
}
