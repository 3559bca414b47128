/*
 * Static builders that each assemble a JSONObject for one banking operation and pass it, with a
 * URL and HTTP method, to VolleyIntialization.vollyStringRequestCall, which sends it and later
 * calls the given handler. Authenticated calls store "Bearer " plus the token under the
 * Authorization key inside that object, and the request layer copies it into a header. For POST
 * the key also stays in the serialized body. Values such as user ids, accounts and amounts are
 * concatenated into URLs without encoding. Many calls add a nested device object holding the
 * device token, the device type and a location object.
 */
package com.norsavio.tz.volly;

import android.net.Uri;

import com.android.volley.Request;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.URLS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class For Webservices And its call from here
 */
public class WebService {

    /*Method To Create Registration Request Calls
    */
    public static void register(VolleyIntialization volley, String email, String password, String msisdn, String pin, String authcode,String devicetoken,String Latitude,String Longitude,String version,
                                OnVolleyHandler onVolleyHandler) throws JSONException {
        // POST with no Authorization key, so the request layer sends only Content-Type whatever
        // the URL is. Body shape: {email, password, msisdn, pin, authCode, version, device:{token,
        // type, location:{latitude, longitude}}}.
        String URL = URLS.WEB_REGISTER;

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_EMAIL, email);
        postData.put(WebServiceTag.TAG_STR_PSWD, password);
        postData.put(WebServiceTag.TAG_STR_MSISDN, msisdn);
        postData.put(WebServiceTag.TAG_STR_PIN,pin);
        postData.put(WebServiceTag.TAG_STR_AUTH_CODE,authcode);
        postData.put(WebServiceTag.TAG_STR_VERSION,version);
        // location nests inside device, not at the top level of the body.
        JSONObject location = new JSONObject();
        location.put(WebServiceTag.TAG_STR_LAT,Latitude);
        location.put(WebServiceTag.TAG_STR_LONG,Longitude);
        JSONObject device = new JSONObject();
        device.put(WebServiceTag.TAG_STR_DEVICETOKEN,devicetoken);
        device.put(WebServiceTag.TAG_STR_DEVICETYPE, CV.DEVICETYPE);
        device.put(WebServiceTag.TAG_STR_LOCATION,location);
        postData.put(WebServiceTag.TAG_STR_DEVICE, device);

        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }

    /*Method To Create Login Request Calls
    */
    public static void login(VolleyIntialization volley, String msisdn, String pin,String version,String Latitude,String Longitude,String devicetoken,
                             OnVolleyHandler onVolleyHandler) throws JSONException {
        // Same device and location nesting as register, but only msisdn, pin and version sit at
        // the top level, and no token is sent.
        String URL = URLS.WEB_LOGIN;

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_MSISDN, msisdn);
        postData.put(WebServiceTag.TAG_STR_PIN, pin);
        postData.put(WebServiceTag.TAG_STR_VERSION,version);
        JSONObject location = new JSONObject();
        location.put(WebServiceTag.TAG_STR_LAT,Latitude);
        location.put(WebServiceTag.TAG_STR_LONG,Longitude);
        JSONObject device = new JSONObject();
        device.put(WebServiceTag.TAG_STR_DEVICETOKEN,devicetoken);
        device.put(WebServiceTag.TAG_STR_DEVICETYPE, CV.DEVICETYPE);
        device.put(WebServiceTag.TAG_STR_LOCATION,location);
        postData.put(WebServiceTag.TAG_STR_DEVICE, device);

        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }

    /*Method To Create Balance Inquires Request Calls
    */
    public static void balance(VolleyIntialization volley,String token,String userid,
                               OnVolleyHandler onVolleyHandler) throws JSONException {
        // The user id is inserted with no separator after WEB_BALANCE; userid "42" gives
        // WEB_BALANCE + "42/balance".
        String URL = URLS.WEB_BALANCE+userid+"/balance";

        JSONObject postData = new JSONObject();
        // For GET, the JSON object here carries nothing but the header value, which getHeaders
        // reads back by the Authorization key.
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }


    /*Method To Create Mini Statement Request Calls
     */
    public static void miniStatement(VolleyIntialization volley,String token,String userid,String account,
                                     OnVolleyHandler onVolleyHandler) throws JSONException {
        // The account goes into the query string as given; account "123" gives
        // ".../statemententries?account=123".
        String URL = URLS.WEB_MINI_STATEMENT+userid+"/statemententries?account="+account;

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }

    /*Method To Create Forex Rates Calls
     */
    public static void forexRates(VolleyIntialization volley,String token,String base,String quote,
                                     OnVolleyHandler onVolleyHandler) throws JSONException {
        // base and quote become the last two path segments; "USD" and "TZS" give WEB_FOREX_RATES +
        // "USD/TZS".
        String URL = URLS.WEB_FOREX_RATES+base+"/"+quote;

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }


    /*Method TO Change PIN
     */
    public static void pinChange(VolleyIntialization volley,String token,String userid, String oldPin , String pin , String pinconfirm,  String devicetoken,String Latitude,String Longitude,String version,
                                 OnVolleyHandler onVolleyHandler) throws JSONException {
        // POST to ".../{userid}/pin". Because the URL contains "pin", the request layer copies
        // Authorization into a header.
        String URL = URLS.WEB_CHANGE_PIN+userid+"/pin";

        JSONObject postData = new JSONObject();
        // The old, new and confirmation PINs are sent as given; nothing here compares them.
        postData.put(WebServiceTag.TAG_STR_OLD_PIN,oldPin);
        postData.put(WebServiceTag.TAG_STR_NEW_PIN,pin);
        postData.put(WebServiceTag.TAG_STR_CONFIRM_PIN,pinconfirm);
        postData.put(WebServiceTag.TAG_STR_VERSION,version);
        JSONObject location = new JSONObject();
        location.put(WebServiceTag.TAG_STR_LAT,Latitude);
        location.put(WebServiceTag.TAG_STR_LONG,Longitude);
        JSONObject device = new JSONObject();
        device.put(WebServiceTag.TAG_STR_DEVICETOKEN,devicetoken);
        device.put(WebServiceTag.TAG_STR_DEVICETYPE,CV.DEVICETYPE);
        device.put(WebServiceTag.TAG_STR_LOCATION,location);
        postData.put(WebServiceTag.TAG_STR_DEVICE,device);
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }



    /*Method For Widraw from Bank or Account
     */
    public static void withdraw(VolleyIntialization volley,String token,String userid,
                                OnVolleyHandler onVolleyHandler) throws JSONException {
        // This GET URL contains "withdraw", so the request layer adds a JSON Content-Type header
        // as well as Authorization.
        String URL = URLS.WEB_WITHDRAW+userid+"/withdraw";

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }

    ///*Method for Making Bill Payment

    /* utilityCode	String	Yes	Identifier Of The Biller UtillityRef.
    utilityRef	String	Yes	Identifier Of The Biller UtillityRef.
    amount	String	Yes	Amount To Be Paid
    transactionId	String	Yes	Transaction Id
    account	String	Yes	Bank Account Number Selected
    accountname	String	Yes	BankAccoun Name
    desc	String	Yes	Payment Description
    pin	String	Yes	User Pin
    version	String	Yes	App Version
    latitude	String	Yes	User Location
    longitude	String	Yes	User Location
    deviceToken	Stirng	Yes	Device Token*/


    public static void makeBillPayment(VolleyIntialization volley,String token,String userid,
                                    String pin ,String utillityCode , String utillityRef , String amount , String transactionId, String account, String accountname,
                                       String desc,String deviceToken,String Latitude,String Longitude,String version,
                                    OnVolleyHandler onVolleyHandler) throws JSONException {
        // The user id is appended straight after WEB_MAKE_BILLPAYMENT with no trailing segment.
        // Authorization becomes a header only if the resulting URL contains one of the request
        // layer's substrings.
        String URL = URLS.WEB_MAKE_BILLPAYMENT+userid;

        JSONObject postData = new JSONObject();
        // Uses the camel-case "utilityRef" key, unlike lookup's "utilityref".
        postData.put(WebServiceTag.TAG_STR_UTILITY_CODE,utillityCode);
        postData.put(WebServiceTag.TAG_STR_UTILITY_REF,utillityRef);
        postData.put(WebServiceTag.TAG_STR_AMOUNT,amount);
        postData.put(WebServiceTag.TAG_STR_TRANS_ID,transactionId);
        postData.put(WebServiceTag.TAG_STR_ACCOUNT_NAME,accountname);
        postData.put(WebServiceTag.TAG_STR_ACCOUNT,account);
        postData.put(WebServiceTag.TAG_STR_DESC,desc);
        postData.put(WebServiceTag.TAG_STR_VERSION,version);
        // The PIN is in the body next to the token and device data.
        postData.put(WebServiceTag.TAG_STR_PIN,pin);
        JSONObject location = new JSONObject();
        location.put(WebServiceTag.TAG_STR_LAT,Latitude);
        location.put(WebServiceTag.TAG_STR_LONG,Longitude);
        JSONObject device = new JSONObject();
        device.put(WebServiceTag.TAG_STR_DEVICETOKEN,deviceToken);
        device.put(WebServiceTag.TAG_STR_DEVICETYPE,CV.DEVICETYPE);
        device.put(WebServiceTag.TAG_STR_LOCATION,location);
        postData.put(WebServiceTag.TAG_STR_DEVICE,device);
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }





    /*Method To Create Request To Send OTP TO Device
TAG             Request
msisdn	        Yes	String	Phone Number Linked With Account
*/
    public static void generateOTP(VolleyIntialization volley, String msisdn,
                                OnVolleyHandler onVolleyHandler) throws JSONException {
        // POST carrying only msisdn: no token, no version and no device object.
        String URL = URLS.WEB_CALL_OTP;

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_MSISDN,msisdn);

        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }


    //Cheque Book Request
    /*	Aouthorization	String	Yes	Token Recieved After Login
        UserID	String	Yes	User Id Recieved After Login
        leaves	String	Yes	Number Of Leaves
        account	String	Yes	User Bank Account Number
    */
    public static void chequeBook(VolleyIntialization volley,String token,String userid , String pages,String account,
                                    OnVolleyHandler onVolleyHandler) throws JSONException {
        // Both query values are appended raw; pages "25" and account "123" give
        // ".../{userid}/chequebook?leaves=25&account=123".
        String URL = URLS.WEB_CHEQUE_BOOK+userid+"/chequebook?leaves="+pages+"&account="+account;

        JSONObject postData = new JSONObject();

        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }


    /*Method For Funds Transfer
    Aouthorization	String	Yes	Token Recieved After Login
    UserID	String	Yes	User Id Recieved After Login
    pin	String	Yes	User Pin
    amount	String	Yes	Amount TO Be Transfered
    version	String	yes	app version
    */


    public static void transfer(VolleyIntialization volley,String token,String userid,String screenName, String transferType, String beneficialCode,String pin,String billerId,String refrenceid,
                                String beneficialName,String amount,String transid,String senderName, String senderAccount,String senderCurrency,String description, String deviceToken,String latitude,String longitude,String version,
                                   OnVolleyHandler onVolleyHandler) throws JSONException{
        // POST to ".../{userid}/transfer", which matches the request layer's "transfer" substring,
        // so the token is sent as a header. billerId is stored under the utilityCode key.
        String URL = URLS.WEB_TRANSFER + userid + "/transfer";
        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_UTILITY_CODE,billerId);
        postData.put(WebServiceTag.TAG_STR_AMOUNT,amount);
        postData.put(WebServiceTag.TAG_STR_TRANS_ID,transid);
        postData.put(WebServiceTag.TAG_STR_DESC,description);
        postData.put(WebServiceTag.TAG_STR_VERSION,version);
        postData.put(WebServiceTag.TAG_STR_PIN,pin);

        // source describes the sender: account name, account number and currency.
        JSONObject source = new JSONObject();
        source.put(WebServiceTag.TAG_STR_ACCOUNT_NAME,senderName);
        source.put(WebServiceTag.TAG_STR_ACCOUNT,senderAccount);
        source.put(WebServiceTag.TAG_STR_CURRENCY,senderCurrency);
        postData.put(WebServiceTag.TAG_STR_SOURCE,source);

        // refrenceid is the destination account number, sent with the beneficiary name under
        // "bname".
        JSONObject destination = new JSONObject();
        destination.put(WebServiceTag.TAG_STR_ACCOUNT, refrenceid);
        destination.put(WebServiceTag.TAG_STR_BENEFICIARY_NAME,beneficialName);
        // Destination currency: the transfer-money screen reuses the sender's currency, and the
        // funds-transfer screen uses beneficialCode for both account-to-account and interbank
        // types. Any other screen, or another transfer type on the funds screen, leaves the
        // currency key out.
        if (screenName.equalsIgnoreCase(CV.TRANSFER_MONEY_SCREEN_NAME)) {
            destination.put(WebServiceTag.TAG_STR_CURRENCY, senderCurrency);
        }else if(screenName.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
            if (transferType.equalsIgnoreCase(CV.FUNDS_TRANSFER_ACC_TO_ACC)) {
                destination.put(WebServiceTag.TAG_STR_CURRENCY,  beneficialCode);
            } else if(transferType.equalsIgnoreCase(CV.FUNDS_TRANSFER_INTERBANKING)) {

                destination.put(WebServiceTag.TAG_STR_CURRENCY,  beneficialCode);
            }
        }
        postData.put(WebServiceTag.TAG_STR_DEST,destination);

        JSONObject location = new JSONObject();
        location.put(WebServiceTag.TAG_STR_LAT,latitude);
        location.put(WebServiceTag.TAG_STR_LONG,longitude);

        // Same device and location nesting as register and login.
        JSONObject deciceInfo = new JSONObject();
        deciceInfo.put(WebServiceTag.TAG_STR_DEVICETOKEN,deviceToken);
        deciceInfo.put(WebServiceTag.TAG_STR_DEVICETYPE,CV.DEVICETYPE);
        deciceInfo.put(WebServiceTag.TAG_STR_LOCATION,location);
        postData.put(WebServiceTag.TAG_STR_DEVICE,deciceInfo);

        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION,"Bearer "+token);
        volley.vollyStringRequestCall(URL,Request.Method.POST,postData,onVolleyHandler);
    }

    //*get Banks

    /**Tags	Mandntry/Optional	Type	Description
         * Aouthorization	Yes	String	Token Recieved After Login
         **/

        public static void banks(VolleyIntialization volley,String token,
                                 OnVolleyHandler onVolleyHandler) throws JSONException {
            // GET of the bank list with only the token.
            String URL = URLS.WEB_BANKS;

            JSONObject postData = new JSONObject();
            postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
            volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
        }




    ///*Method to get LookUp
    // utilityRef	String	Yes	Identifier Of The Biller UtillityRef.
    //amount	String	Yes	Amount Of Biller

    public static void lookup(VolleyIntialization volley,String token,String utilType,String uitilityCode, String uitilityRef,String amount,
                              OnVolleyHandler onVolleyHandler) throws JSONException {
        // utilType and uitilityCode become path segments, so "A" and "B" give WEB_LOOKUP +
        // "A/B/lookup". The URL contains "lookup", so the token is copied into a header.
        String URL = URLS.WEB_LOOKUP+utilType+"/"+uitilityCode+"/lookup";

        JSONObject postData = new JSONObject();
        // Lower-case "utilityref" key, distinct from makeBillPayment's "utilityRef".
        postData.put(WebServiceTag.TAG_STR_LOOKUP_UTILITY_REF,uitilityRef);
        postData.put(WebServiceTag.TAG_STR_AMOUNT,amount);
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);

        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);

    }

    //*Method to Change Language
    //Tag	Madnatory / Optional	Type	Description
    //language	Yes	String	User Selected Laungung


    public static void changeLanguage(VolleyIntialization volley,String token,String userId,String language, String devicetoken,
                                      String Latitude,String Longitude,String version,
                                    OnVolleyHandler onVolleyHandler) throws JSONException {
        // The URL ends in "/language", one of the request layer's substrings, so Authorization is
        // sent as a header.
        String URL = URLS.WEB_CHANGE_LANGUAGE+userId+"/language";

        JSONObject postData = new JSONObject();
        // The chosen language goes under the "lang" key.
        postData.put(WebServiceTag.TAG_STR_LANGUAGE,language);
        postData.put(WebServiceTag.TAG_STR_VERSION,version);
        JSONObject location = new JSONObject();
        location.put(WebServiceTag.TAG_STR_LAT,Latitude);
        location.put(WebServiceTag.TAG_STR_LONG,Longitude);
        JSONObject device = new JSONObject();
        device.put(WebServiceTag.TAG_STR_DEVICETOKEN,devicetoken);
        device.put(WebServiceTag.TAG_STR_DEVICETYPE,CV.DEVICETYPE);
        device.put(WebServiceTag.TAG_STR_LOCATION,location);

        postData.put(WebServiceTag.TAG_STR_DEVICE,device);
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);

    }

    //Get Merchant Details from Till and QRCode
    public static void GetMerchant(VolleyIntialization volley,String tillNumber,String token,
                                 OnVolleyHandler onVolleyHandler) throws JSONException {
        // tillNumber is appended unencoded to GET_MERCHANT_URL.
        String URL = URLS.GET_MERCHANT_URL+ tillNumber;

        // Only the token is sent; the till number travels in the path.
        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }


    //Get Rate Exchnage from User selected currency to TZS currency
    public static void RateExchnage(VolleyIntialization volley,String amount,String currency,String token
                                  ,OnVolleyHandler onVolleyHandler) throws JSONException {
        // The path order is currency, amount, then TZS, the reverse of the parameter order. Amount
        // "100" and currency "USD" give ".../USD/100/TZS".
        String URL = URLS.GET_RATE_EXCHNAGE_URL+currency+"/"+ amount +"/"+ CV.TZS;

        // Only the token is in the JSON; amount and currency travel in the path.
        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+token);
        volley.vollyStringRequestCall(URL, Request.Method.GET, postData, onVolleyHandler);
    }


 ///*Method for Making transaction Payment

    //Tag	Madnatory / Optional	Type	Description
    //msisdn	Yes	String	User Linked mobile number
    //bank	Yes	String	BANK CODE
    //account	Yes	String	account number Selected by user
    //pin	Yes	String	User Secure pin
    //amount	Yes	String	Amount of Trx
    //till	Yes	string	QRCODE DATA

    public static void Transaction(VolleyIntialization volley,String token,String msisdn,String version,String bank,String account,String pin,String Amount,
                                   String TILL,String deviceToken,String Lat,String Lon,String transcationType,
                                 OnVolleyHandler onVolleyHandler) throws JSONException {
        // The URL is fixed here instead of coming from URLS. It contains "transactions", so the
        // token is copied into a header.
        String URL = "https://gw.payments.example:8501/mpqrapp/public/transactions";

        JSONObject postData = new JSONObject();
        postData.put(WebServiceTag.TAG_STR_AUTHORIZATION,"Bearer "+token);
        postData.put(WebServiceTag.TAG_STR_MSISDN,msisdn);
        postData.put(WebServiceTag.TAG_STR_BANK,bank);
        postData.put(WebServiceTag.TAG_STR_ACCOUNT,account);
        postData.put(WebServiceTag.TAG_STR_PIN,pin);
        // TAG_STR_AMMOUNT has the same "amount" value as TAG_STR_AMOUNT.
        postData.put(WebServiceTag.TAG_STR_AMMOUNT,Amount);
        // Type "QRCode" (in any case) sends the scanned data URI-encoded under "qrcode"; any other
        // type sends it unchanged under "till". Exactly one of the two keys is present.
        if (transcationType.equalsIgnoreCase("QRCode")){
            postData.put(WebServiceTag.TAG_STR_QRCODE,Uri.encode(TILL,"UTF-8"));
        }else{
            postData.put(WebServiceTag.TAG_STR_TILL,TILL);
        }

        // Here version sits inside device rather than at the top level, and location uses the
        // literal keys "lat" and "lng" instead of latitude and longitude.
        JSONObject device = new JSONObject();
        device.put(WebServiceTag.TAG_STR_VERSION,version);
        device.put(WebServiceTag.TAG_STR_DEVICETOKEN,deviceToken);
        device.put(WebServiceTag.TAG_STR_DEVICETYPE,CV.DEVICETYPE);
        JSONObject location = new JSONObject();
        location.put("lat",Lat);
        location.put("lng",Lon);
        device.put(WebServiceTag.TAG_STR_LOCATION,location);
        postData.put(WebServiceTag.TAG_STR_DEVICE,device);
        volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }



     /**
      * The device type comes from the caller here, not from CV.DEVICETYPE, and the body carries
      * email, password and authCode along with msisdn, version and the token.
      */
     public static void DeRegister(VolleyIntialization volley,String Auth_token, String email, String password , String authCode , String version , String devicetype ,
                                   String msisdn,String devicetoken,String Latitude,String Longitude,
                                   OnVolleyHandler onVolleyHandler) throws JSONException {
        // Authorization becomes a header only if WEB_De_Register contains one of the request
        // layer's URL substrings.
        String URL = URLS.WEB_De_Register;
        JSONObject postData = new JSONObject();
         postData.put(WebServiceTag.TAG_STR_AUTHORIZATION, "Bearer "+Auth_token);
         postData.put(WebServiceTag.TAG_STR_EMAIL, email);
         postData.put(WebServiceTag.TAG_STR_PSWD, password);
         postData.put(WebServiceTag.TAG_STR_AUTH_CODE, authCode);
         postData.put(WebServiceTag.TAG_STR_MSISDN, msisdn);
         postData.put(WebServiceTag.TAG_STR_VERSION, version);
         JSONObject device = new JSONObject();
         device.put(WebServiceTag.TAG_STR_DEVICETYPE,devicetype);
         device.put(WebServiceTag.TAG_STR_DEVICETOKEN,devicetoken);
         JSONObject location = new JSONObject();
         location.put(WebServiceTag.TAG_STR_LAT,Latitude);
         location.put(WebServiceTag.TAG_STR_LONG,Longitude);
         device.put(WebServiceTag.TAG_STR_LOCATION,location);
         postData.put(WebServiceTag.TAG_STR_DEVICE,device);
         volley.vollyStringRequestCall(URL, Request.Method.POST, postData, onVolleyHandler);
    }




}
