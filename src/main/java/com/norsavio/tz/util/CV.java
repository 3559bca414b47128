/*
 * Collects the shared strings and ints that screens, preferences and requests must agree on, so
 * the code that writes a bundle extra, preference or screen name and the code that reads it use
 * one value. Almost every value is a final literal. VERSION_NAME comes from the build, and the
 * storage paths are non-final statics computed once when CV is first loaded, which needs the
 * application's context to be available by then.
 */
package com.norsavio.tz.util;

import com.norsavio.tz.BuildConfig;
import com.norsavio.tz.SelcomBanking;

/**
 * Constant values: bundle, intent and preference keys, screen names and fixed values.
 */
public class CV {

    // Values the app sends or compares
    public static final String MSISDN_CODE = "255";
    /**
     * ISO 4217 code for the Tanzanian shilling.
     */
    public static final String TZS = "TZS";
    public static final String DEVICETYPE = "android";
    /**
     * BuildConfig.VERSION_NAME is a compile-time constant, so this always matches the versionName
     * of the build that contains it.
     */
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
    // The server's "error" text for an expired token (answered with code 403)
    public static final String EXPIRED_TOKEN = "Token expired";

    // Folders under the app's external files folder; Selcom/ holds config.json and the logo folders
    public static String EXTERNALSTORAGE_PATH = SelcomBanking.getContext().getExternalFilesDir("") + "/Selcom/";
    /**
     * Plain concatenation onto a path that already ends in a slash, so these two end in Images and
     * Wallets with no trailing slash; they are copied at load time, so changing
     * EXTERNALSTORAGE_PATH later does not move them.
     */
    public static String EXTERNALSTORAGE_IMAGE_PATH = EXTERNALSTORAGE_PATH + "Images";
    public static String EXTERNALSTORAGE_WALLWT_IMAGE_PATH = EXTERNALSTORAGE_PATH + "Wallets";

    // Screen names (KEY_SCREEN_NAME values); FragPayBillsConfirmation compares the first two as literals
    public static final String FUNDS_TRANS_SCREEN_NAME = "FUNDSTRANSFER";
    /**
     * These two must keep their exact values, since the literal comparisons elsewhere would stop
     * matching if either changed.
     */
    public static final String TRANSFER_MONEY_SCREEN_NAME = "TRANSFERMONEY";
    public static final String PAYBILLS_SCREEN_NAME = "PAYBILLS";
    public static final String AIRTIME_SCREEN_NAME = "AIRTIME";
    public static final String SELCOM_PAY = "SELCOMPAY";
    public static final String MASTERPASS = "MASTERPASS";
    public static final String MPQR = "MPQR";
    public static final String AGENT_NETWORK = "AGENTNETWORK";
    public static final String BRANCH_NETWORK = "BRANCHNETWORK";
    public static final String ATM_LOCATORS = "ATMLOCATORS";
    /**
     * Each screen name must differ from the rest, because one screen is told from another only by
     * its text.
     */
    public static final String LOAN_CENTERS = "LOANCENTERS";

    // Options
    public static final String AIRTIME_MY_NUMBER = "MYNUMBER";
    public static final String AIRTIME_OTHER_NUMBER = "OTHERNUMBER";
    public static final String FUNDS_TRANSFER_ACC_TO_ACC = "ACCTOACC";
    public static final String FUNDS_TRANSFER_INTERBANKING = "INTERBANKING";

    // Screens to return to after a new login on an expired token
    public static final String SCREEN_DASHBOARD = "SCREEN_DASHBOARD";
    /**
     * Each SCREEN_ value is its own constant name, which keeps them unique.
     */
    public static final String SCREEN_AMOUNT = "SCREEN_AMOUNT";
    public static final String SCREEN_BANK_LIST = "SCREEN_BANK_LIST";
    public static final String SCREEN_CHANGE_PIN = "SCREEN_CHANGE_PIN";
    public static final String SCREEN_CHEQUE_NUMBER = "SCREEN_CHEQUE_NUMBER";
    public static final String SCREEN_CONFIRM_ENTER_PIN = "SCREEN_CONFIRM_ENTER_PIN";
    public static final String SCREEN_DEFAULT_SETTINGS = "SCREEN_DEFAULT_SETTINGS";
    public static final String SCREEN_FOREX_RATES = "SCREEN_FOREX_RATES";
    public static final String SCREEN_MPQR_AMOUNT = "SCREEN_MPQR_AMOUNT";
    public static final String SCREEN_MPQR_PAY_NUMBER = "SCREEN_MPQR_PAY_NUMBER";
    public static final String SCREEN_SELCOM_PAY = "SCREEN_SELCOM_PAY";
    public static final String SCREEN_STATEMENT = "SCREEN_STATEMENT";
    public static final String SCREEN_WITHDRAW_AGENT = "SCREEN_WITHDRAW_AGENT";
    /**
     * Unlike the SCREEN_ values, this one is EXPIRE_TOKEN, without its KEY_VALUE_ prefix.
     */
    public static final String KEY_VALUE_EXPIRE_TOKEN = "EXPIRE_TOKEN";

    /**
     * Request codes started from a FragmentActivity must fit in the lower 16 bits, and 100 does.
     */
    public static final int MPQR_SCREEN_REQUEST_CODE = 100;
    // Neither RESULT_OK (-1) nor RESULT_CANCELED (0)
    public static final int MPQR_SCREEN_RESULT_CODE = 101;

    // Preference keys
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    /**
     * Preferences are looked up by this exact text, so changing a value here strands whatever
     * earlier runs stored under the old key.
     */
    public static final String KEY_LOGIN_TOKEN = "KEY_LOGIN_TOKEN";
    public static final String KEY_LOGIN_HASH = "KEY_LOGIN_HASH";
    public static final String KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN";
    public static final String KEY_DOWNLOAD_FILE = "KEY_DOWNLOAD_FILE";
    public static final String KEY_DEFAULT_ACCOUNT = "KEY_DEFAULT_ACCOUNT";
    public static final String KEY_ACCOUNT_LIST = "KEY_ACCOUNT_LIST";
    public static final String KEY_BALANCE_LIST = "KEY_BALANCE_LIST";
    public static final String KEY_IS_FIRST_TIME_ADD_VALUE = "KEY_IS_FIRST_TIME_ADD_VALUE";
    public static final String KEY_CURRENT_LOGIN = "KEY_CURRENT_LOGIN";
    public static final String KEY_LAST_LOGIN = "KEY_LAST_LOGIN";
    public static final String KEY_MILI_SEC = "KEY_MILI_SEC";
    public static final String KEY_PIN_NUM = "KEY_PIN_NUM";
    public static final String KEY_SESSION = "KEY_SESSION";
    /**
     * These four drop the KEY_ prefix but still equal their own names.
     */
    public static final String VERSION_NUM = "VERSION_NUM";
    public static final String EMAIL = "EMAIL";
    public static final String PSWD = "PSWD";
    public static final String SMS_CODE = "SMS_CODE";

    // Bundle and intent keys (KEY_PHNE_NUM, KEY_CURRENCY and KEY_Alias_ACCOUNT are preference keys too)
    public static final String KEY_PHNE_NUM = "KEY_PHNE_NUM";
    public static final String KEY_CURRENCY = "KEY_CURRENCY";
    /**
     * The mixed case carries into the value, and lookups must match it exactly.
     */
    public static final String KEY_Alias_ACCOUNT = "KEY_Alias_ACCOUNT";
    // ViewMPQRPayNumber reads the login token under KEY_TOKEN
    public static final String KEY_TOKEN = KEY_LOGIN_TOKEN;
    // FragAirTimeForQR puts the merchant currency under KEY_PAY_CURRENCY and FragSelectReceiverForQR reads KEY_CURRENCY
    public static final String KEY_PAY_CURRENCY = KEY_CURRENCY;
    // The wallet logo and name keys that FragSelectReceiver reads
    public static final String KEY_UTIL_LOGO = "WALLET_PAYMENT_IMAGE";
    /**
     * These two values do not follow the KEY_ pattern, so code reading them must use these exact
     * strings.
     */
    public static final String KEY_WALLET = "WALLET_PAYMENT_IMAGENAME";
    /**
     * From here to the end, each value equals its constant's name, so every key is distinct, and
     * renaming a constant in code leaves the text it stores under unchanged.
     */
    public static final String KEY_SCREEN_NAME = "KEY_SCREEN_NAME";
    public static final String KEY_SELECTED_ACCOUNT = "KEY_SELECTED_ACCOUNT";
    public static final String KEY_ACCOUNT_NUMBER = "KEY_ACCOUNT_NUMBER";
    public static final String KEY_AIRTIME_SCREEN_OPTION = "KEY_AIRTIME_SCREEN_OPTION";
    public static final String KEY_FUNDS_TRANSFER_SCREEN_OPTION = "KEY_FUNDS_TRANSFER_SCREEN_OPTION";
    public static final String KEY_ALERT_EXPIRE_TOKEN = "KEY_ALERT_EXPIRE_TOKEN";
    public static final String KEY_BACKSTACK_SCREENS = "KEY_BACKSTACK_SCREENS";
    public static final String KEY_AMOUNT = "KEY_AMOUNT";
    public static final String KEY_AMOUNT_EXISTS = "KEY_AMOUNT_EXISTS";
    public static final String KEY_ANOTHER_NUMBER = "KEY_ANOTHER_NUMBER";
    public static final String KEY_BANK_CODE = "KEY_BANK_CODE";
    public static final String KEY_BANK_NAME = "KEY_BANK_NAME";
    public static final String KEY_BENEFICIARY = "KEY_BENEFICIARY";
    public static final String KEY_CATEGORY = "KEY_CATEGORY";
    /**
     * KEY_EMAIL, KEY_PSWD and KEY_SMS_CODE are different texts from EMAIL, PSWD and SMS_CODE
     * above, so a value put under one is not found under the other.
     */
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_PSWD = "KEY_PSWD";
    public static final String KEY_CONFIRM_PSWD = "KEY_CONFIRM_PSWD";
    public static final String KEY_SMS_CODE = "KEY_SMS_CODE";
    public static final String KEY_CONTACT_IMAGE = "KEY_CONTACT_IMAGE";
    public static final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
    public static final String KEY_CONTACT_NUMBER = "KEY_CONTACT_NUMBER";
    public static final String KEY_DESC = "KEY_DESC";
    public static final String KEY_DESC_NOTE = "KEY_DESC_NOTE";
    public static final String KEY_FROM_TILL_QRCODE = "KEY_FROM_TILL_QRCODE";
    public static final String KEY_FUNDS_CURRENCY = "KEY_FUNDS_CURRENCY";
    public static final String KEY_INSTRUCTIONS = "KEY_INSTRUCTIONS";
    public static final String KEY_LABEL_EN = "KEY_LABEL_EN";
    public static final String KEY_LABEL_SW = "KEY_LABEL_SW";
    public static final String KEY_LOOKUP = "KEY_LOOKUP";
    public static final String KEY_LOOKUP_UTILITY_ARRAY = "KEY_LOOKUP_UTILITY_ARRAY";
    public static final String KEY_MAX_AMOUNT = "KEY_MAX_AMOUNT";
    public static final String KEY_MIN_AMOUNT = "KEY_MIN_AMOUNT";
    public static final String KEY_MOBILE_REQUIRED = "KEY_MOBILE_REQUIRED";
    public static final String KEY_PAYBILL_STORGAE_PATH = "KEY_PAYBILL_STORGAE_PATH";
    public static final String KEY_PAYMENT_DONE = "KEY_PAYMENT_DONE";
    public static final String KEY_PAYMENT_DONE_MSG = "KEY_PAYMENT_DONE_MSG";
    public static final String KEY_PAY_AMMOUNT = "KEY_PAY_AMMOUNT";
    public static final String KEY_PAY_NAME = "KEY_PAY_NAME";
    public static final String KEY_PAY_TILL_NUM = "KEY_PAY_TILL_NUM";
    /**
     * These differ from KEY_CURRENCY and KEY_AMOUNT, so values under these keys and under those
     * two can share one bundle without overwriting each other.
     */
    public static final String KEY_RATE_CURRENCY = "KEY_RATE_CURRENCY";
    public static final String KEY_RATE_AMOUNT = "KEY_RATE_AMOUNT";
    public static final String KEY_REF_LABEL = "KEY_REF_LABEL";
    public static final String KEY_REF_LENGTH = "KEY_REF_LENGTH";
    public static final String KEY_REF_TYPE = "KEY_REF_TYPE";
    public static final String KEY_SYNC_IMAGE = "KEY_SYNC_IMAGE";
    public static final String KEY_TILL_NUMBER = "KEY_TILL_NUMBER";
    public static final String KEY_UTIL_CODE = "KEY_UTIL_CODE";
    public static final String KEY_UTIL_NAME = "KEY_UTIL_NAME";
    public static final String KEY_UTIL_TYPE = "KEY_UTIL_TYPE";
}
