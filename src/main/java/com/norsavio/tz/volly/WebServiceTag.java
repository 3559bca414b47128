/*
 * String constants shared by request builders and response readers: JSON key names written into
 * request bodies, plus key names and code values read from replies. Several constants share one
 * value, so either name addresses the same JSON field. Changing a value changes the wire format
 * for every caller that uses it.
 */
package com.norsavio.tz.volly;

public class WebServiceTag {


    /**
     * VolleyIntialization compares this, ignoring case, with the reply's "code" field; any other
     * value closes the progress dialog.
     */
    public static final String WEB_SUCESS_CODE = "200";
    public static final String WEB_ERROR = "error";
    public static final String WEB_NAME = "name";
    public static final String WEB_MSISDN = "msisdn";
    /**
     * Name of the reply field read for that comparison.
     */
    public static final String WEB_STATUS_CODE = "code";
    public static final String WEB_STATUS_MSG = "msg";
    public static final String WEB_STATUSFAIL = "FAIL";
    public static final String WEB_INCORRECT_OLD_PIN = "400";
    public static final String WEB_TOKEN_EXPIRE = "403";


    public static final String WEB_STATUS = "result";
    public static final String WEB_LABEL = "label";
    public static final String WEB_VALUE = "value" ;

    //For Lookup
    public static final String WEB_LOOKUP = "lookup";
    // lookup Status
    public static final String WEB_LOOKUP_FAIL_CODE = "1002";
    public static final String WEB_LOOKUP_SUCESS_CODE = "000";


    /*Common tags for Webservices*/
    public static final String TAG_STR_MSISDN = "msisdn";

    public static final String TAG_STR_EMAIL = "email";
    public static final String TAG_STR_PSWD = "password";
    public static final String TAG_STR_AUTH_CODE = "authCode";
    public static final String TAG_STR_VERSION = "version";


    public static final String TAG_STR_DEVICE = "device";
    /**
     * Same value as TAG_TOKEN; this one names the token inside the device object.
     */
    public static final String TAG_STR_DEVICETOKEN = "token";
    /**
     * Holds CV.DEVICETYPE in most requests, but DeRegister takes the value from its caller.
     */
    public static final String TAG_STR_DEVICETYPE = "type";

    public static final String TAG_STR_LOCATION = "location";
    public static final String TAG_STR_LAT = "latitude";
    public static final String TAG_STR_LONG = "longitude";

    public static final String TAG_STR_PIN = "pin";
    public static final String TAG_STR_PIN_CONFRM = "confirm_pin";

    public static final String TAG_STR_SMS_CODE = "sms_code";


    /**
     * Used as a key in the request JSON and, in getHeaders, as the HTTP header name, so one value
     * serves both purposes.
     */
    public static final String TAG_STR_AUTHORIZATION = "Authorization";
//---------------------------------------Response tag---------------------------------------------//

    public static final String TAG_TOKEN = "token";
    public static final String TAG_NOTIFICATION_CNT = "notifications";

    public static final String TAG_STR_ACCOUNT = "account";
    /**
     * Same value as TAG_STR_ACCOUNT, so both name one JSON field.
     */
    public static final String TAG_STR_ALIAS = "account";
    public static final String Valid = "valid";



    //Bill payment List
    public static final String TAG_INSTRUCTIONS = "instructions";
    public static final String TAG_HASH = "hash";

     //For Make Bill Tags
    public static final String TAG_STR_UTILITY_CODE = "utilityCode";
    public static final String TAG_STR_UTILITY_REF = "utilityRef";
    public static final String TAG_STR_AMOUNT = "amount";
    public static final String TAG_STR_TRANS_ID = "transactionId";
    public static final String TAG_STR_ACCOUNT_NAME = "accountName";
    public static final String TAG_STR_DESC = "desc";

    /**
     * Used only by lookup; makeBillPayment sends "utilityRef" instead.
     */
    public static final String TAG_STR_LOOKUP_UTILITY_REF = "utilityref";
    /**
     * Same "amount" key as TAG_STR_AMOUNT; Transaction uses this name.
     */
    public static final String TAG_STR_AMMOUNT = "amount";


    //Tags For Transfer Money
    public static final String TAG_STR_BENEFICIARY_NAME = "bname";
    /**
     * pinChange sends these three keys; TAG_STR_PIN_CONFRM is a different key, "confirm_pin".
     */
    public static final String TAG_STR_OLD_PIN = "oldPIN";
    public static final String TAG_STR_NEW_PIN = "newPIN";
    public static final String TAG_STR_CONFIRM_PIN = "confirmPIN";
    public static final String TAG_STR_SOURCE = "source";
    public static final String TAG_STR_DEST = "dest";

    public static final String TAG_STR_CONFIRM_PSWD = "confirm_password";

    public static final String TAG_STR_NAME = "name";

    /**
     * changeLanguage sends the selected language under this key.
     */
    public static final String TAG_STR_LANGUAGE = "lang";

    //Transaction
    public static final String TAG_STR_BANK = "bank";

    public static final String TAG_STR_TRANSACTIONID = "transid";

    /**
     * Transaction sends either this key or TAG_STR_TILL, chosen by the transaction type.
     */
    public static final String TAG_STR_QRCODE = "qrcode";

    public static final String TAG_STR_TILL = "till";

    /**
     * transfer uses this key in both the source and dest objects.
     */
    public static final String TAG_STR_CURRENCY = "currency";






}
