/*
 * Static helpers shared by the app's screens, with no state of their own. They cover font lookup,
 * connectivity checks, navigation with slide animations, dialogs, toasts and the soft keyboard,
 * date and money formatting, Gson parsing and downloads of files and images. They also hold a
 * built-in outlet list grouped by district and a running session clock. Most persistent values go
 * into one SharedPreferences file named after the package: the typed setSp/getSp pair, the Gson
 * lists of balances and accounts, the app version, the phone number read by showAlertToken and the
 * clock read by showCountdown. Last-login values live apart in a second file whose name ends in
 * ".lastlogin".
 */
package com.norsavio.tz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.norsavio.tz.R;
import com.norsavio.tz.SelcomBanking;
import com.norsavio.tz.model.BranchItem;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.model.Model_Balance;
import com.norsavio.tz.model.Model_Bank;
import com.norsavio.tz.mtplview.CountUpTimer;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.view.ViewEnterPin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class CM {

    /**
     * Picks one of the typefaces preloaded on the SelcomBanking application object from the view's
     * mtplFont attribute. Names are compared without regard to case against three string
     * resources. It returns null when attributeSet is null or when a name matches none of them.
     * The application context must be a SelcomBanking, or the cast throws ClassCastException.
     */
    public static Typeface getTypeFace( Context context, AttributeSet attributeSet ){
        Typeface typeface = null;
        if( attributeSet != null ){
            TypedArray typedArray = context.obtainStyledAttributes( attributeSet, R.styleable.mtplviews );
            String fontName = typedArray.getString( R.styleable.mtplviews_mtplFont );
            // No mtplFont attribute on the view means the plain Avenir face is used.
            if( fontName == null )
                typeface = ((SelcomBanking) context.getApplicationContext()).mTypeFaceAvenir;
            else if( fontName.equalsIgnoreCase( context.getString( R.string.fontface_avenir ) ) ) typeface = ((SelcomBanking) context.getApplicationContext()).mTypeFaceAvenir;
            else if( fontName.equalsIgnoreCase( context.getString( R.string.fontface_abenir_next ) ) ) typeface = ((SelcomBanking) context.getApplicationContext()).mTypeFaceAvenir_next;
            else if( fontName.equalsIgnoreCase( context.getString( R.string.fontface_avenir_next_condensed ) ) ) typeface = ((SelcomBanking) context.getApplicationContext()).mTypeFaceAvenir_next_condensed;
            // The TypedArray is recycled only after the attribute string has been read, since its
            // values are no longer valid once it is recycled.
            typedArray.recycle();
        }
        return typeface;
    }

    /**
     * Returns true while a network is connecting as well as once it is connected, so a true result
     * does not mean requests will succeed yet.
     */
    public static boolean isInternetAvailable( Context context ){
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE )).getActiveNetworkInfo();
        return ((networkInfo != null) && (networkInfo.isConnectedOrConnecting()));
    }

    /**
     * Shows a modal message that can only be closed with its OK button. When isActivityFinish is
     * true, OK also finishes the activity with finishActivity's exit animation.
     */
    public static void ShowDialogNoInternet( final Activity activity, String message,
                                             final boolean isActivityFinish ){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( activity );
        alertDialogBuilder.setMessage( message ).setCancelable( false ).setPositiveButton( activity.getResources().getString( R.string.txt_ok ), new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which ){
                if( isActivityFinish ){
                    CM.finishActivity( activity );
                }
            }
        } );
        alertDialogBuilder.create().show();
    }

    /**
     * Writes one value into the package-named preferences file, choosing the putter from the
     * runtime type of obj. A null, or any type other than String, Boolean, Integer, Long or Float,
     * writes nothing, but the editor is still applied.
     */
    public static void setSp( Context context, String str, Object obj ){
        SharedPreferences.Editor editor = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE ).edit();
        if( obj instanceof String ){
            editor.putString( str, (String) obj );
        }else if( obj instanceof Boolean ){
            editor.putBoolean( str, (Boolean) obj );
        }else if( obj instanceof Integer ){
            editor.putInt( str, (Integer) obj );
        }else if( obj instanceof Long ){
            editor.putLong( str, (Long) obj );
        }else if( obj instanceof Float ){
            editor.putFloat( str, (Float) obj );
        }
        // apply() saves to disk in the background. Code that must see the value on disk at once
        // should use commit(), as setSpForLastLogin does.
        editor.apply();
    }

    /**
     * Reads a value of the same type as the default obj, so the default also picks the getter:
     * pass "" for text, 0 for int, 0L for long and so on. If the stored value under str has
     * another type, SharedPreferences throws ClassCastException.
     */
    public static Object getSp( Context context, String str, Object obj ){
        SharedPreferences sharedPreferences = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
        if( obj instanceof String ){
            return sharedPreferences.getString( str, (String) obj );
        }
        if( obj instanceof Boolean ){
            return sharedPreferences.getBoolean( str, (Boolean) obj );
        }
        if( obj instanceof Integer ){
            return sharedPreferences.getInt( str, (Integer) obj );
        }
        if( obj instanceof Long ){
            return sharedPreferences.getLong( str, (Long) obj );
        }
        // Anything that is not one of the first four types falls through to the float getter. The
        // default must therefore be a non-null Float here, or the cast or its unboxing throws.
        return sharedPreferences.getFloat( str, (Float) obj );
    }

    /**
     * Opens newActivityClass and runs the push-in-from-left and push-out-to-right slide pair. The
     * current activity is left on the back stack.
     */
    public static void startActivity( Activity currentActivity, Class<?> newActivityClass ){
        Intent intent = new Intent( currentActivity, newActivityClass );
        currentActivity.startActivity( intent );
        // overridePendingTransition has to follow startActivity at once so that the new transition
        // replaces the default one.
        currentActivity.overridePendingTransition( R.anim.push_in_from_left, R.anim.push_out_to_right );

    }

    /**
     * Same as startActivity, but the value travels in the extra named "URL", so the target
     * activity must read that exact key.
     */
    public static void startActivitywithIntent( Activity currentActivity, Class<?> newActivityClass,
                                                String value ){
        Intent intent = new Intent( currentActivity, newActivityClass );
        intent.putExtra( "URL", value );
        currentActivity.startActivity( intent );
        currentActivity.overridePendingTransition( R.anim.push_in_from_left, R.anim.push_out_to_right );
    }

    /**
     * Uses the same two animations as startActivity with their roles swapped, so the slide runs
     * the opposite way.
     */
    public static void startActivity_back( Activity currentActivity,
                                           Class<?> newActivityClass ){
        Intent intent = new Intent( currentActivity, newActivityClass );
        currentActivity.startActivity( intent );
        currentActivity.overridePendingTransition( R.anim.push_out_to_right, R.anim.push_in_from_left );
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP pops every activity above an existing instance of the target, if one
     * exists. No custom transition is set, so the system default animation plays.
     */
    public static void startActivity_with_clear_top( Activity currentActivity, Class<?> newActivityClass ){
        Intent intent = new Intent( currentActivity, newActivityClass );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        currentActivity.startActivity( intent );

    }

    /**
     * For callers that have already built the intent and its extras; the slide animations match
     * startActivity.
     */
    public static void startActivity( Intent intent, Activity currentActivity ){
        currentActivity.startActivity( intent );
        currentActivity.overridePendingTransition( R.anim.push_in_from_left, R.anim.push_out_to_right );
    }

    /**
     * The result comes back to currentActivity's onActivityResult under requestCode.
     */
    public static void startActivityForResult( Class<?> newActivityClass, int requestCode, Activity currentActivity ){
        Intent intent = new Intent( currentActivity, newActivityClass );
        currentActivity.startActivityForResult( intent,requestCode );
        currentActivity.overridePendingTransition( R.anim.push_in_from_left, R.anim.push_out_to_right );
    }

    /**
     * Behaves the same as startActivity(Intent, Activity).
     */
    public static void startActivitywitharg( Intent intent, Activity currentActivity ){

        currentActivity.startActivity( intent );
        currentActivity.overridePendingTransition( R.anim.push_in_from_left, R.anim.push_out_to_right );
    }

    /**
     * Finishes the activity. It is used by the dialog helpers here when their isActivityFinish
     * flag is true.
     */
    public static void finishActivity( Activity activity ){
        activity.finish();
        // The 0 means no enter animation for the activity shown next; only the leaving screen
        // slides out.
        activity.overridePendingTransition( 0, R.anim.push_out_to_left );
    }

    /**
     * Hides the keyboard through the window token of whichever view has focus.
     */
    public static void HideKeyboard( Activity currentActivity ){
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService( Activity.INPUT_METHOD_SERVICE );
        View view = currentActivity.getCurrentFocus();
        // With no focused view there is no token to pass, so nothing is hidden.
        if( view != null ){
            imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is already
     * showing can hide it.
     */
    public static void ShowKeyboard( Activity currentActivity ){
        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
        inputMethodManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );
    }

    /**
     * Focuses the field and asks for the keyboard twice: first an implicit show tied to the field,
     * then a forced toggle for when the implicit request is ignored.
     */
    public static void ShowKeyboard( Activity currentActivity, MtplEditText mtplEditText ){
        // Focus must come first, because showSoftInput acts only on a view that currently holds
        // input focus.
        mtplEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
        inputMethodManager.showSoftInput( mtplEditText, InputMethodManager.SHOW_IMPLICIT );
        inputMethodManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY );
    }

    /**
     * Short toast. The Activity is used as the Context, so it has to be alive when this is called.
     */
    public static void displayToast( Activity activity, String msg ){
        Toast.makeText( activity, msg, Toast.LENGTH_SHORT ).show();
    }

    /**
     * Builds and shows an OK-only dialog titled with the app name. It returns the builder, or null
     * when the activity is already finishing, since showing a dialog then would fail.
     */
    public static AlertDialog.Builder showPopupCommonValidation( final Activity activity, final String message,
                                                                 final boolean isActivityFinish ){
        if( activity.isFinishing() ){
            return null;
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder( activity );
        // Setup and show() run on the UI thread, so this may be called from a worker thread. Then
        // the builder returned below may not be filled in yet when the caller gets it. Called on
        // the UI thread, runOnUiThread runs the block at once.
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run(){
                alertDialog.setTitle( activity.getResources().getString( R.string.app_name ) );
                alertDialog.setMessage( message );
                alertDialog.setCancelable( false );
                alertDialog.setPositiveButton( activity.getResources().getString( R.string.txt_ok ), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ){

                        if( isActivityFinish ){
                            finishActivity( activity );
                        }
                    }
                } );

                alertDialog.show();
            }
        } );
        return alertDialog;
    }

    /**
     * Width in pixels as reported by Display.getSize for the activity's default display.
     */
    public static int getDeviceWidth( Activity activity ){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize( size );
        return size.x;
    }

    /**
     * Serialises the whole list to JSON with Gson and stores it under CV.KEY_BALANCE_LIST,
     * replacing any earlier list.
     */
    public static void savePreferencesBalanceList( Context context, List<Model_Balance> balanceList ){
        SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String jsonText = gson.toJson( balanceList );
        editor.putString( CV.KEY_BALANCE_LIST, jsonText );
        // commit() writes at once on the calling thread, so a read straight after sees the new
        // list.
        editor.commit();
    }

    /**
     * Reverses savePreferencesBalanceList with a TypeToken, so Gson builds Model_Balance elements
     * instead of generic maps.
     */
    public static List<Model_Balance> getPreferencesBalanceList( Context context ){
        SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
        List<Model_Balance> balanceList = new ArrayList<>();
        Gson gson = new Gson();
        // When nothing has been saved, the default text is empty and Gson returns null for empty
        // input, so callers must handle a null list.
        String jsonText = pref.getString( CV.KEY_BALANCE_LIST, "" );
        balanceList = gson.fromJson( jsonText,
                new TypeToken<List<Model_Balance>>(){}.getType() );
        return balanceList;
    }

    /**
     * Returns true only when the whole string matches; a null argument throws from matcher().
     */
    public static boolean emailValidator( String email ){
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN =
                "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile( EMAIL_PATTERN );
        matcher = pattern.matcher( email );
        return matcher.matches();
    }

    /**
     * Returns exactly the "dd MMMM yyyy" text built by getFormattedDateFromTimestamp.
     */
    public static String formatToYesterdayOrToday( long timestamp ) throws ParseException{
        String formattedDate = getFormattedDateFromTimestamp( timestamp );
        // The string is parsed back with the same pattern, and that step is what can throw
        // ParseException.
        Date date = new SimpleDateFormat( "dd MMMM yyyy" ).parse( formattedDate );
        // Each Calendar.getInstance() call makes a new Calendar, and none of them is kept.
        Calendar.getInstance().setTime( date );
        Calendar.getInstance();
        Calendar.getInstance().add( Calendar.DATE, -1 );
        return formattedDate;
    }

    public static String getFormattedCurrentDate( long l ){
        // Formats in the device's default time zone as 14 digits, year through second. A string
        // with this layout is what convertStringToMillis expects.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
        Date date = new Date();
        date.setTime( l );
        return simpleDateFormat.format( date );
    }

    /**
     * Day, full month name in the default locale, and four-digit year, in the device's default
     * time zone.
     */
    public static String getFormattedDateFromTimestamp( long timestamp ){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "dd MMMM yyyy" );
        Date date = new Date();
        date.setTime( timestamp );
        return simpleDateFormat.format( date );
    }

    /**
     * Reads a 14-digit "yyyyMMddHHmmss" string as GMT and returns epoch milliseconds.
     */
    public static long convertStringToMillis( String s ){
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmmss" );
        // Setting GMT makes the result independent of the device's zone: the same input always
        // gives the same millis.
        format.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        Date date = null;
        try{
            date = format.parse( s );
            System.out.println( date );
        }catch( ParseException e ){
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Year, short month name in the default locale, and two-digit day, run together with no
     * separators.
     */
    public static String getdatefromYMd_LDP( long l ){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyyMMMdd" );
        Date date = new Date();
        date.setTime( l );
        return simpleDateFormat.format( date );
    }

    /**
     * Checks the text views in order and reports the first empty one as "<name> is required.",
     * using the entry of fielName at the same index. If all have text it returns "valid", and with
     * no views at all it returns null. fielName must be at least as long as textviews.
     */
    public static String Validation( String fielName[], TextView... textviews ){
        String val = null;
        for( int i = 0; i < textviews.length; i++ ){
            TextView tv = textviews[i];
            // Example: names {"Name", "Phone"}, where Name has text and Phone is empty. The first
            // pass sets "valid", and the second overwrites it with "Phone is required." and stops.
            if( tv.getText().length() <= 0 ){
                val = fielName[i] + " is required.";

                break;
            }else{
                // Keeps being overwritten; it survives only if the loop ends without finding an
                // empty field.
                val = "valid";
            }
        }
        return val;
    }

    /**
     * Parses result into the runtime class of the sample object type, so the caller passes any
     * instance, such as new Model_X(), only for its class. Type parameters are not seen, so a
     * generic list needs a TypeToken instead.
     */
    public static <T> T JsonParse( T type, String result ) throws JsonSyntaxException, IOException, XmlPullParserException{
        InputStream inputstream = new ByteArrayInputStream( result.getBytes() );
        // The text is turned into bytes and read back as UTF-8, so Gson reads it through a stream
        // rather than straight from the String.
        JsonReader reader = new JsonReader( new InputStreamReader( inputstream, "UTF-8" ) );
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Primitive boolean fields are read through BooleanSerializer instead of Gson's default
        // boolean handling.
        gsonBuilder.registerTypeAdapter( boolean.class, new BooleanSerializer() );
        Gson gson = gsonBuilder.create();
        T parsed = gson.fromJson( reader, type.getClass() );
        reader.close();
        return parsed;
    }

    /**
     * Same storage scheme as the balance list, under CV.KEY_ACCOUNT_LIST, written at once with
     * commit().
     */
    public static void savePreferencesAccountList( Context context, List<Model_Account> accountList ){
        SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String jsonText = gson.toJson( accountList );
        editor.putString( CV.KEY_ACCOUNT_LIST, jsonText );
        editor.commit();
    }

    /**
     * Reads one top-level member of a JSON object as text; a number such as 5 comes back as "5". A
     * key that is absent gives a null from get() and so a NullPointerException, and an object or
     * array member throws from getAsString.
     */
    public static String getValueFromJson( String keyname, String resultStr ){
        Gson gson = new Gson();
        InputStream inputstream = new ByteArrayInputStream( resultStr.getBytes() );
        JsonObject jsonObject = gson.fromJson( new InputStreamReader( inputstream ), JsonObject.class );
        return jsonObject.get( keyname ).getAsString();
    }

    /**
     * OK-only dialog with no title that cannot be cancelled; the button does nothing beyond its
     * default dismiss.
     */
    public static void ShowDialogue( final Activity activity, String message ){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( activity );
        alertDialogBuilder.setMessage( message )
                .setCancelable( false ).setPositiveButton( activity.getResources().getString( R.string.txt_ok ), new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which ){
            }
        } );
        alertDialogBuilder.create().show();
    }

    /**
     * Behaves the same as ShowDialogue above.
     */
    public static void showDialogue( final Activity activity, String message ){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( activity );
        alertDialogBuilder.setMessage( message )
                .setCancelable( false ).setPositiveButton( activity.getResources().getString( R.string.txt_ok ), new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which ){
            }
        } );

        alertDialogBuilder.create().show();
    }

    /**
     * Returns the ANDROID_ID value from Settings.Secure for this device.
     */
    public static String getdeviceID( Context c ){
        return Settings.Secure.getString(
                c.getContentResolver(),
                Settings.Secure.ANDROID_ID );
    }

    public static String getFileNameFromUrl( URL url ){
        return url.getFile().replace( "/", "#" );
    }

    /**
     * US grouping and decimal point whatever the device locale, with up to three fraction digits.
     * For example, 1234567.891 gives "1,234,567.891" and 2.5 gives "2.5".
     */
    public static String getUsFormat( double value ){
        return NumberFormat.getNumberInstance( Locale.US ).format( value );
    }

    /** Returns false when the download failed; no partial file is left then. */
    public static boolean DownloadFile( String fileURL, File file ){
        // Opens a network connection on the calling thread, so it must run off the main thread.
        // There Android throws NetworkOnMainThreadException, which the catch below turns into
        // false.
        HttpURLConnection connection = null;
        // The output file is created or truncated before the URL is even parsed, so any earlier
        // content is gone once this starts.
        try( FileOutputStream fileOutputStream = new FileOutputStream( file ) ){
            URL url = new URL( fileURL );
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod( "GET" );
            connection.setDoOutput( false );
            connection.connect();
            // For HTTP statuses of 400 and up, getInputStream throws IOException, so an error page
            // is never written to the file.
            try( InputStream in = connection.getInputStream() ){
                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
                while( (len1 = in.read( buffer )) > 0 ){
                    fileOutputStream.write( buffer, 0, len1 );
                }
            }
            return true;
        }catch( Exception e ){
            e.printStackTrace();
            // Both try-with-resources streams are already closed when this catch runs, so the file
            // can be deleted. The result of delete() is not checked.
            file.delete();
            return false;
        }finally{
            // Runs on success and failure alike, so the connection is always released.
            if( connection != null ){
                connection.disconnect();
            }
        }
    }

    /**
     * Shows an OK-only dialog that cannot be cancelled; OK opens the PIN entry screen. screenName
     * travels to that screen under CV.KEY_BACKSTACK_SCREENS. The current activity is not finished.
     */
    public static void showAlertToken( final Activity activity, String msg,
                                       final String screenName ){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( activity );
        // Like showPopupCommonValidation, the dialog is built and shown on the UI thread, so
        // callers on worker threads may use this.
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run(){
                alertDialog.setTitle( activity.getResources().getString( R.string.app_name ) );
                alertDialog.setMessage( msg );
                alertDialog.setCancelable( false );
                alertDialog.setPositiveButton( activity.getResources().getString( R.string.txt_ok ), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ){
                        dialog.dismiss();
                        // The saved phone number is read when OK is tapped, not when the dialog
                        // opens; it is "" if none was saved.
                        String phNo = CM.getSp( activity, CV.KEY_PHNE_NUM, "" ).toString();
                        Intent viewEnterPin;
                        viewEnterPin = new Intent( activity, ViewEnterPin.class );
                        viewEnterPin.putExtra( CV.KEY_PHNE_NUM, phNo );
                        // These two extras tell ViewEnterPin it was opened because the token
                        // expired.
                        viewEnterPin.putExtra( CV.KEY_ALERT_EXPIRE_TOKEN,
                                CV.KEY_VALUE_EXPIRE_TOKEN );
                        viewEnterPin.putExtra( CV.KEY_BACKSTACK_SCREENS, screenName );
                        activity.startActivity( viewEnterPin );
                    }
                } );

                alertDialog.show();
            }
        } );
    }

    /**
     * Reads back the list from savePreferencesAccountList. As with balances, it returns null when
     * nothing was saved.
     */
    public static List<Model_Account> getPreferencesAccountList( Context context ){
        SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
        List<Model_Account> accountList = new ArrayList<>();
        Gson gson = new Gson();
        String jsonText = pref.getString( CV.KEY_ACCOUNT_LIST, "" );
        accountList = gson.fromJson( jsonText,
                new TypeToken<List<Model_Account>>(){}.getType() );
        return accountList;
    }

    /**
     * Sets the title, and the navigation icon only when a drawable resource id is given.
     */
    public static void SetToolBarTextIcon( Toolbar toolbar, String text, int icon ){
        toolbar.setTitle( text );
        // 0 is never a valid resource id, so it means "keep the current navigation icon".
        if( icon != 0 ){
            toolbar.setNavigationIcon( icon );
        }
    }

    /**
     * Stores the installed versionName under CV.VERSION_NUM. A missing package is only logged, and
     * then nothing is written.
     */
    public static void setCurrentVersion( Context context ){
        PackageManager pm = context.getPackageManager();
        try{
            PackageInfo pInfo = pm.getPackageInfo( context.getPackageName(), 0 );
            String versionName = pInfo.versionName;
            // If versionName is null, setSp writes nothing because null fails every instanceof
            // check.
            setSp( context, CV.VERSION_NUM, versionName );
        }catch( PackageManager.NameNotFoundException e ){
            e.printStackTrace();
        }
    }

    /**
     * Current date and time in the default locale's medium date-time style, meant for display
     * rather than parsing.
     */
    public static String getLastLoginTime(){
        return DateFormat.getDateTimeInstance().format( Calendar.getInstance().getTime() );
    }

    /**
     * Current epoch milliseconds, boxed as Long.
     */
    public static Long getTimemiliseconds(){
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Same typed read as getSp, but from the separate "<package>.lastlogin" file. It has the same
     * rule: a non-null default of one of the five types.
     */
    public static Object getSpForLastLogin( Context context, String str, Object obj ){
        SharedPreferences sharedPreferences = context.getSharedPreferences( context.getPackageName() + ".lastlogin", Context.MODE_PRIVATE );
        if( obj instanceof String ){
            return sharedPreferences.getString( str, (String) obj );
        }
        if( obj instanceof Boolean ){
            return sharedPreferences.getBoolean( str, (Boolean) obj );
        }
        if( obj instanceof Integer ){
            return sharedPreferences.getInt( str, (Integer) obj );
        }
        if( obj instanceof Long ){
            return sharedPreferences.getLong( str, (Long) obj );
        }
        return sharedPreferences.getFloat( str, (Float) obj );
    }

    /**
     * Same typed write as setSp into the ".lastlogin" file, but it uses commit(), which writes
     * before returning.
     */
    public static void setSpForLastLogin( Context context, String str, Object obj ){
        SharedPreferences.Editor editor = context.getSharedPreferences( context.getPackageName() + ".lastlogin", Context.MODE_PRIVATE ).edit();
        if( obj instanceof String ){
            editor.putString( str, (String) obj );
        }else if( obj instanceof Boolean ){
            editor.putBoolean( str, (Boolean) obj );
        }else if( obj instanceof Integer ){
            editor.putInt( str, (Integer) obj );
        }else if( obj instanceof Long ){
            editor.putLong( str, (Long) obj );
        }else if( obj instanceof Float ){
            editor.putFloat( str, (Float) obj );
        }
        editor.commit();
    }

    /**
     * Builds a new list from fixed entries on each call; changing the returned list changes no
     * other caller's copy. Entries are kept as listed, including repeated names and numbers; no
     * duplicates are removed.
     */
    public static ArrayList<BranchItem> getBranchList(){
        ArrayList<BranchItem> branchList = new ArrayList<>();
        branchList.add( new BranchItem( "Sample Outlet 001", "Ilala", "Chanika-Vikongoro", "0700000001" ) );
        branchList.add( new BranchItem( "Sample Outlet 002", "Ilala", "Machimbo", "0700000002" ) );
        branchList.add( new BranchItem( "Sample Outlet 003", "Ilala", "Buguruni Sokoni", "0700000003" ) );
        branchList.add( new BranchItem( "Sample Outlet 004", "Ilala", "Kichangani", "0700000004" ) );
        branchList.add( new BranchItem( "Sample Outlet 005", "Ilala", "Banana-Mwanagati", "0700000005" ) );
        branchList.add( new BranchItem( "Sample Outlet 006", "Ilala", "Mbwana Street", "0700000006" ) );
        branchList.add( new BranchItem( "Sample Outlet 007", "Ilala", "Tabata-Segerea", "0700000007" ) );
        branchList.add( new BranchItem( "Sample Outlet 008", "Ilala", "Kivule", "0700000008" ) );
        branchList.add( new BranchItem( "Sample Outlet 004", "Ilala", "Kichangani", "0700000004" ) );
        branchList.add( new BranchItem( "Sample Outlet 009", "Ilala", "Samora Avenue", "0700000009" ) );
        branchList.add( new BranchItem( "Sample Outlet 010", "Ilala", "Kariakoo", "0700000010" ) );
        branchList.add( new BranchItem( "Sample Outlet 011", "Ilala", "Mbagala, Mzambarauni", "0700000011" ) );
        branchList.add( new BranchItem( "Sample Outlet 012", "Ilala", "Samora Avenue", "0700000012" ) );
        branchList.add( new BranchItem( "Sample Outlet 013", "Ilala", "Samora NHC House", "0700000013" ) );
        branchList.add( new BranchItem( "Sample Outlet 014", "Ilala", "Tabata Matumbi", "0700000014" ) );
        branchList.add( new BranchItem( "Sample Outlet 015", "Ilala", "Posta", "0700000015" ) );
        branchList.add( new BranchItem( "Sample Outlet 016", "Ilala", "Ubungo Mawasiliano", "0700000016" ) );
        branchList.add( new BranchItem( "Sample Outlet 017", "Ilala", "Kariakoo", "0700000017" ) );
        branchList.add( new BranchItem( "Sample Outlet 018", "Ilala", "Kariakoo", "0700000018" ) );
        branchList.add( new BranchItem( "Sample Outlet 019", "Ilala", "Kwa Mbiki Chanika", "0700000019/0700000020" ) );
        branchList.add( new BranchItem( "Sample Outlet 020", "Ilala", "Lindi/Swahili Street, Kariakoo", "0700000021" ) );
        branchList.add( new BranchItem( "Sample Outlet 021", "Kibaha ", "Kongowe", "0700000022" ) );
        branchList.add( new BranchItem( "Sample Outlet 022", "Kigamboni", "Tungi", "0700000023" ) );
        branchList.add( new BranchItem( "Sample Outlet 023", "Kinondoni", "Magomeni-Mikumi", "0700000024" ) );
        branchList.add( new BranchItem( "Sample Outlet 024", "Kinondoni", "Sinza B-Kijiweni", "0700000025" ) );
        branchList.add( new BranchItem( "Sample Outlet 025", "Kinondoni", "Mwenge, Opp TRA", "0700000026" ) );
        branchList.add( new BranchItem( "Sample Outlet 026", "Kinondoni", "Magomeni-Kagera", "0700000027" ) );
        branchList.add( new BranchItem( "Sample Outlet 027", "Kinondoni", "Sinza Mugabe", "0700000028" ) );
        branchList.add( new BranchItem( "Sample Outlet 028", "Kinondoni", "Magomeni Mwembechai", "0700000029" ) );
        branchList.add( new BranchItem( "Sample Outlet 029", "Kinondoni", "Tegeta Kibaoni", "0700000030" ) );
        branchList.add( new BranchItem( "Sample Outlet 030", "Kinondoni", "Kisutu", "0700000031" ) );
        branchList.add( new BranchItem( "Sample Outlet 031", "Kinondoni", "Magomeni-Makanya", "0700000032" ) );
        branchList.add( new BranchItem( "Sample Outlet 032", "Kinondoni", "Mbezi Beach", "0700000033" ) );
        branchList.add( new BranchItem( "Sample Outlet 033", "Kinondoni", "Mwenge", "0700000034" ) );
        branchList.add( new BranchItem( "Sample Outlet 034", "Kinondoni", "Mwananyamala", "0700000035" ) );
        branchList.add( new BranchItem( "Sample Outlet 035", "Kinondoni", "Sinza Sweet Corner", "0700000036" ) );
        branchList.add( new BranchItem( "Sample Outlet 036", "Kinondoni", "Kawe", "0700000037" ) );
        branchList.add( new BranchItem( "Sample Outlet 037", "Kinondoni", "Kinondoni Mkwajuni", "0700000038" ) );
        branchList.add( new BranchItem( "Sample Outlet 038", "Kinondoni", "Sinza Madukani", "0700000039" ) );
        branchList.add( new BranchItem( "Sample Outlet 039", "Kinondoni", "Goba Shule", "0700000040" ) );
        branchList.add( new BranchItem( "Sample Outlet 040", "Kinondoni", "Tegeta Nyuki", "0700000041" ) );
        branchList.add( new BranchItem( "Sample Outlet 041", "Kinondoni", "Sinza Mugabe", "0700000042" ) );
        branchList.add( new BranchItem( "Sample Outlet 042", "Kinondoni", "Sinza Kwa Remi", "0700000043" ) );
        branchList.add( new BranchItem( "Sample Outlet 043", "Kinondoni", "Tegeta Nyuki", "0700000044" ) );
        branchList.add( new BranchItem( "Sample Outlet 044", "Kinondoni", "Mabibo Mwisho", "0700000045" ) );
        branchList.add( new BranchItem( "Sample Outlet 045", "Kinondoni", "Mwananyamala", "0700000046" ) );
        branchList.add( new BranchItem( "Sample Outlet 046", "Temeke", "Buza-Lulenge", "0700000047" ) );
        branchList.add( new BranchItem( "Sample Outlet 047", "Temeke", "Njia panda Maweni", "0700000048" ) );
        branchList.add( new BranchItem( "Sample Outlet 048", "Temeke", "Temeke Sudani", "0700000049" ) );
        branchList.add( new BranchItem( "Sample Outlet 049", "Temeke", "Ferry", "0700000050" ) );
        branchList.add( new BranchItem( "Sample Outlet 050", "Ubungo", "Kijitonyama near K/Nyama Primary School", "0700000051" ) );
        branchList.add( new BranchItem( "Sample Outlet 051", "Ubungo", "Manzese Bakhressa", "0700000052" ) );
        branchList.add( new BranchItem( "Sample Outlet 052", "Ubungo", "Mwenge Mlalakuwa", "0700000053" ) );
        branchList.add( new BranchItem( "Sample Outlet 053", "Ubungo", "Ubungo Oilcom Filling Station", "0700000054" ) );
        branchList.add( new BranchItem( "Sample Outlet 054", "Kinondoni", "Mbezi Beach Tangibovu, Shamo Tower", "0700000055" ) );
        branchList.add( new BranchItem( "Sample Outlet 055", "Ubungo", "Ubungo Plaza-NHC", "0700000056" ) );
        branchList.add( new BranchItem( "Sample Outlet 056", "Kinondoni", "Tegeta", "0700000057" ) );
        branchList.add( new BranchItem( "Sample Outlet 057", "Kinondoni", "Mbezi Beach Africana Tegeta", "0700000058" ) );
        branchList.add( new BranchItem( "Sample Outlet 058", "Kinondoni", "Mikocheni A", "0700000032" ) );
        branchList.add( new BranchItem( "Sample Outlet 059", "Kinondoni", "Goba-Ubungo", "0700000059" ) );
        branchList.add( new BranchItem( "Sample Outlet 060", "Ilala", "Buguruni Rozana", "0700000060" ) );
        branchList.add( new BranchItem( "Sample Outlet 061", "Kinondoni", "Mlalakuwa-Mwenge", "0700000061" ) );
        branchList.add( new BranchItem( "Sample Outlet 062", "Ilala", "Swahili Street,Kariakoo", "0700000062" ) );
        branchList.add( new BranchItem( "Sample Outlet 063", "Ilala", "Ghana Street-Posta", "0700000063/0700000064" ) );
        branchList.add( new BranchItem( "Sample Outlet 064", "Ilala", "Msimbazi Street Kariakoo", "0700000065" ) );
        branchList.add( new BranchItem( "Sample Outlet 065", "Ilala", "Ukonga- Madafu", "0700000066" ) );
        branchList.add( new BranchItem( "Sample Outlet 039", "Kinondoni", "Goba Shule", "0700000040" ) );
        branchList.add( new BranchItem( "Sample Outlet 066", "Temeke", "Mbagala Kizuiani", "0700000067" ) );
        branchList.add( new BranchItem( "Sample Outlet 067", "Ubungo", "Kimamba Street-Magomeni Mwembechai", "0700000068" ) );
        branchList.add( new BranchItem( "Sample Outlet 068", "Kinondoni", "Mikocheni A", "0700000069/0700000070" ) );
        branchList.add( new BranchItem( "Sample Outlet 069", "Ilala", "Kigoma/Moshi Street-Ilala", "0700000071" ) );
        branchList.add( new BranchItem( "Sample Outlet 070", "Ilala", "Mombasa-Ukonga", "0700000072/0700000073" ) );
        branchList.add( new BranchItem( "Sample Outlet 071", "Ilala", "Mahiwa Street Kariakoo", "0700000074" ) );
        branchList.add( new BranchItem( "Sample Outlet 072", "Ilala", "Livingstone/Aggrey Kariakoo", "0700000074" ) );
        branchList.add( new BranchItem( "Sample Outlet 073", "Ilala", "Nyerere Square BRT Bus Stop", "0700000075" ) );
        branchList.add( new BranchItem( "Sample Outlet 074", "Ubungo", "Manzese Tip Top", "0700000039" ) );
        branchList.add( new BranchItem( "Sample Outlet 049", "Kigamboni", "Kigamboni Ferry", "0700000076" ) );
        branchList.add( new BranchItem( "Sample Outlet 049", "Kigamboni", "Kigamboni  Ferry Secondary", "0700000077" ) );
        branchList.add( new BranchItem( "Sample Outlet 049", "Kigamboni", "Kigamboni  Ferry Navy Jeshini", "0700000078" ) );
        branchList.add( new BranchItem( "Sample Outlet 075", "Ilala", "Posta-Samora Street near Tigo Shop", "0700000075" ) );
        branchList.add( new BranchItem( "Sample Outlet 076", "Ilala", "Posta- Jamhuri/Upanga Street", "0700000079" ) );
        branchList.add( new BranchItem( "Sample Outlet 077", "Ilala", "Indra Gadhi", "0700000080" ) );
        branchList.add( new BranchItem( "Sample Outlet 078", "Kinondoni", "Mlalakuwa-Mlimani City", "0700000081" ) );
        branchList.add( new BranchItem( "Sample Outlet 079", "Kinondoni", "Tegeta Nyuki Sokoni", "0700000082" ) );
        branchList.add( new BranchItem( "Sample Outlet 080", "Kinondoni", "Survey-Mlalakuwa", "0700000083" ) );
        branchList.add( new BranchItem( "Sample Outlet 081", "Temeke", "Keko Mwanga “A”", "0700000084" ) );
        branchList.add( new BranchItem( "Sample Outlet 081", "Temeke", "Mbagala Charambe", "0700000084" ) );
        branchList.add( new BranchItem( "Sample Outlet 082", "Kinondoni", "Salasala-Wazo", "0700000085" ) );
        branchList.add( new BranchItem( "Sample Outlet 083", "Kinondoni", "Argentina-Tandale", "0700000086" ) );
        branchList.add( new BranchItem( "Sample Outlet 084", "Ilala", "Tabata-Aroma", "0700000087" ) );
        branchList.add( new BranchItem( "Sample Outlet 085", "Ilala", "Tabata Bima near St.Marrys", "0700000088" ) );
        branchList.add( new BranchItem( "Sample Outlet 086", "Ilala", "Buguruni Opp. Muhimbili Bus Stop", "0700000089" ) );
        branchList.add( new BranchItem( "Sample Outlet 087", "Kinondoni", "Kunduchi - Mecco Area", "0700000090" ) );
        branchList.add( new BranchItem( "Sample Outlet 088", "Ubungo", "Kimara Baruti", "0700000091" ) );
        branchList.add( new BranchItem( "Sample Outlet 089", "Ubungo", "Kimara Baruti", "0700000092" ) );
        branchList.add( new BranchItem( "Sample Outlet 090", "Kinondoni", "Makumbusho", "0700000093/0700000094" ) );
        branchList.add( new BranchItem( "Sample Outlet 091", "Ubungo", "Ubungo Mawasiliano", "0700000095" ) );
        branchList.add( new BranchItem( "Sample Outlet 092", "Ilala", "Magomeni Mapipa", "0700000089/0700000096" ) );
        branchList.add( new BranchItem( "Sample Outlet 093", "Kinondoni", "Lufungila Mwenge", "0700000097" ) );
        branchList.add( new BranchItem( "Sample Outlet 094", "Ubungo", "Kimara Suka", "0700000098" ) );
        branchList.add( new BranchItem( "Sample Outlet 094", "Ubungo", "Kibangu", "0700000099" ) );
        branchList.add( new BranchItem( "Sample Outlet 094", "Ubungo", "Mbezi-Kibanda cha mkaa", "0700000100" ) );
        branchList.add( new BranchItem( "Sample Outlet 095", "Ilala", "ilala Boma-CWT Building", "0700000101/0700000102" ) );
        branchList.add( new BranchItem( "Sample Outlet 096", "Kinondoni", "Mwenge near Nakiete Pharmacy", "0700000103" ) );
        branchList.add( new BranchItem( "Sample Outlet 097", "Ilala", "Tabata Kimanga", "0700000104" ) );
        branchList.add( new BranchItem( "Sample Outlet 098", "Kinondoni", "Kawe Mzimuni near Rainbow Social Club", "0700000105" ) );
        branchList.add( new BranchItem( "Sample Outlet 099", "Temeke", "Keko Magurumbasi", "0700000106" ) );
        return branchList;
    }

    /**
     * Groups the full outlet list by each item's districtLocation and returns the group for key.
     * The map is rebuilt on every call. Keys are matched exactly with equals, so case and stray
     * spaces count, and an unknown key gives null rather than an empty list.
     */
    public static List<BranchItem> getBranchesByDistrict( String key ){
        Map<String, List<BranchItem>> map = new HashMap<>();
        List<BranchItem> listBranch = null;
        ArrayList<BranchItem> branchItems = getBranchList();
        Iterator<BranchItem> iterator = branchItems.iterator();
        while( iterator.hasNext() ){
            BranchItem branchItem = iterator.next();
            // Each call to getBranchList makes new BranchItem objects, so each group lists them in
            // their original order.
            String k = branchItem.districtLocation;
            if( map.containsKey( k ) ){
                Log.d( "Key-", k );
                // The list in the map is changed in place, so there is no need to put it back.
                listBranch = map.get( k );
                listBranch.add( branchItem );
            }else{
                List<BranchItem> list = new ArrayList<>();
                list.add( branchItem );
                Log.d( "Key-No", k );
                map.put( k, list );
            }
        }
        return map.get( key );
    }

    /**
     * Fixed Ilala entries written out by hand, not drawn from getBranchList, so changes to one
     * list do not reach the other.
     */
    public static List<BranchItem> getBranchesByDistrictIlala(){
        List<BranchItem> listBranch = new ArrayList<>();
        listBranch.add( new BranchItem( "Sample Outlet 001", "Ilala", "Chanika-Vikongoro", "0700000001" ) );
        listBranch.add( new BranchItem( "Sample Outlet 002", "Ilala", "Machimbo", "0700000002" ) );
        listBranch.add( new BranchItem( "Sample Outlet 003", "Ilala", "Buguruni Sokoni", "0700000003" ) );
        listBranch.add( new BranchItem( "Sample Outlet 004", "Ilala", "Kichangani", "0700000004" ) );
        listBranch.add( new BranchItem( "Sample Outlet 005", "Ilala", "Banana-Mwanagati", "0700000005" ) );
        listBranch.add( new BranchItem( "Sample Outlet 006", "Ilala", "Mbwana Street", "0700000006" ) );
        listBranch.add( new BranchItem( "Sample Outlet 007", "Ilala", "Tabata-Segerea", "0700000007" ) );
        listBranch.add( new BranchItem( "Sample Outlet 008", "Ilala", "Kivule", "0700000008" ) );
        listBranch.add( new BranchItem( "Sample Outlet 004", "Ilala", "Kichangani", "0700000004" ) );
        listBranch.add( new BranchItem( "Sample Outlet 009", "Ilala", "Samora Avenue", "0700000009" ) );
        listBranch.add( new BranchItem( "Sample Outlet 010", "Ilala", "Kariakoo", "0700000010" ) );
        listBranch.add( new BranchItem( "Sample Outlet 011", "Ilala", "Mbagala, Mzambarauni", "0700000011" ) );
        listBranch.add( new BranchItem( "Sample Outlet 012", "Ilala", "Samora Avenue", "0700000012" ) );
        listBranch.add( new BranchItem( "Sample Outlet 013", "Ilala", "Samora NHC House", "0700000013" ) );
        listBranch.add( new BranchItem( "Sample Outlet 014", "Ilala", "Tabata Matumbi", "0700000014" ) );
        listBranch.add( new BranchItem( "Sample Outlet 015", "Ilala", "Posta", "0700000015" ) );
        listBranch.add( new BranchItem( "Sample Outlet 016", "Ilala", "Ubungo Mawasiliano", "0700000016" ) );
        listBranch.add( new BranchItem( "Sample Outlet 017", "Ilala", "Kariakoo", "0700000017" ) );
        listBranch.add( new BranchItem( "Sample Outlet 018", "Ilala", "Kariakoo", "0700000018" ) );
        listBranch.add( new BranchItem( "Sample Outlet 019", "Ilala", "Kwa Mbiki Chanika", "0700000019/0700000020" ) );
        listBranch.add( new BranchItem( "Sample Outlet 020", "Ilala", "Lindi/Swahili Street, Kariakoo", "0700000021" ) );
        return listBranch;
    }

    /**
     * Fixed list written out by hand, apart from getBranchList, and returned as a new list on each
     * call.
     */
    public static List<BranchItem> getBranchesByDistrictKinondoni(){
        List<BranchItem> listBranch = new ArrayList<>();
        listBranch.add( new BranchItem( "Sample Outlet 022", "Kigamboni", "Tungi", "0700000023" ) );
        listBranch.add( new BranchItem( "Sample Outlet 023", "Kinondoni", "Magomeni-Mikumi", "0700000024" ) );
        listBranch.add( new BranchItem( "Sample Outlet 024", "Kinondoni", "Sinza B-Kijiweni", "0700000025" ) );
        listBranch.add( new BranchItem( "Sample Outlet 025", "Kinondoni", "Mwenge, Opp TRA", "0700000026" ) );
        listBranch.add( new BranchItem( "Sample Outlet 026", "Kinondoni", "Magomeni-Kagera", "0700000027" ) );
        listBranch.add( new BranchItem( "Sample Outlet 027", "Kinondoni", "Sinza Mugabe", "0700000028" ) );
        listBranch.add( new BranchItem( "Sample Outlet 028", "Kinondoni", "Magomeni Mwembechai", "0700000029" ) );
        listBranch.add( new BranchItem( "Sample Outlet 029", "Kinondoni", "Tegeta Kibaoni", "0700000030" ) );
        listBranch.add( new BranchItem( "Sample Outlet 030", "Kinondoni", "Kisutu", "0700000031" ) );
        listBranch.add( new BranchItem( "Sample Outlet 031", "Kinondoni", "Magomeni-Makanya", "0700000032" ) );
        listBranch.add( new BranchItem( "Sample Outlet 032", "Kinondoni", "Mbezi Beach", "0700000033" ) );
        listBranch.add( new BranchItem( "Sample Outlet 033", "Kinondoni", "Mwenge", "0700000034" ) );
        listBranch.add( new BranchItem( "Sample Outlet 034", "Kinondoni", "Mwananyamala", "0700000035" ) );
        listBranch.add( new BranchItem( "Sample Outlet 035", "Kinondoni", "Sinza Sweet Corner", "0700000036" ) );
        listBranch.add( new BranchItem( "Sample Outlet 036", "Kinondoni", "Kawe", "0700000037" ) );
        listBranch.add( new BranchItem( "Sample Outlet 037", "Kinondoni", "Kinondoni Mkwajuni", "0700000038" ) );
        listBranch.add( new BranchItem( "Sample Outlet 038", "Kinondoni", "Sinza Madukani", "0700000039" ) );
        listBranch.add( new BranchItem( "Sample Outlet 039", "Kinondoni", "Goba Shule", "0700000040" ) );
        listBranch.add( new BranchItem( "Sample Outlet 040", "Kinondoni", "Tegeta Nyuki", "0700000041" ) );
        listBranch.add( new BranchItem( "Sample Outlet 041", "Kinondoni", "Sinza Mugabe", "0700000042" ) );
        listBranch.add( new BranchItem( "Sample Outlet 042", "Kinondoni", "Sinza Kwa Remi", "0700000043" ) );
        listBranch.add( new BranchItem( "Sample Outlet 043", "Kinondoni", "Tegeta Nyuki", "0700000044" ) );
        listBranch.add( new BranchItem( "Sample Outlet 044", "Kinondoni", "Mabibo Mwisho", "0700000045" ) );
        listBranch.add( new BranchItem( "Sample Outlet 045", "Kinondoni", "Mwananyamala", "0700000046" ) );
        listBranch.add( new BranchItem( "Sample Outlet 078", "Kinondoni", "Mlalakuwa-Mlimani City", "0700000081" ) );
        listBranch.add( new BranchItem( "Sample Outlet 079", "Kinondoni", "Tegeta Nyuki Sokoni", "0700000082" ) );
        listBranch.add( new BranchItem( "Sample Outlet 080", "Kinondoni", "Survey-Mlalakuwa", "0700000083" ) );
        return listBranch;
    }

    /**
     * Returns a new, empty list on each call.
     */
    public static List<BranchItem> getBranchesByDistrictKibaha(){
        List<BranchItem> listBranch = new ArrayList<>();

        return listBranch;
    }

    /**
     * Returns a new, empty list on each call.
     */
    public static List<BranchItem> getBranchesByDistrictTemeke(){
        List<BranchItem> listBranch = new ArrayList<>();

        return listBranch;
    }

    /**
     * Returns a new, empty list on each call.
     */
    public static List<BranchItem> getBranchesByDistrictKigamboni(){
        List<BranchItem> listBranch = new ArrayList<>();

        return listBranch;
    }


    /**
     * Turns an amount string, with or without grouping commas, into a two-decimal amount formatted
     * for the default locale. Text that is not a number throws NumberFormatException from
     * parseDouble.
     */
    public static String formatString( String s ){
        // Commas are removed first because Double.parseDouble does not accept grouping separators.
        s = s.replace( ",", "" );

        // Uses the device's default locale with its currency sign left out, wherever the locale
        // puts it and however long it is. For example, in a US locale "1,234.5" becomes
        // "1,234.50" and "-5" becomes "-5.00".
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setCurrencySymbol( "" );
        format.setDecimalFormatSymbols( symbols );
        // The currency instance supplies the locale's grouping and fraction digits, usually two;
        // with the symbol blanked, only the number is left.
        String amount = format.format( Double.parseDouble( s ) );
        System.out.println( "US: " + amount );
        // drop the space that stood beside the currency sign
        amount = amount.replace( "\u00A0", "" ).trim();
        return amount;
    }

    public static void sortedBankNames( ArrayList<Model_Bank> list ){
        // Sorts the caller's list in place by bank name with String.compareTo. The order is
        // case-sensitive, so every upper-case initial comes before any lower-case one: "Zeta"
        // sorts before "alpha". A null name throws.
        Collections.sort( list, new Comparator<Model_Bank>() {
            @Override
            public int compare( Model_Bank obj1, Model_Bank obj2 ){

                // ## Ascending order
                return obj1.getBankName().compareTo( obj2.getBankName() ); // To compare string values
            }
        } );
    }

    /**
     * Fetches and decodes an image over the network on the calling thread. Any failure, including
     * a network call from the main thread, returns null instead of throwing.
     */
    public static Drawable LoadImageFromWebURL( String url ){
        try{
            // The cast holds only for URL types whose getContent yields a stream; any other type
            // throws ClassCastException, which the catch turns into null.
            InputStream is = (InputStream) new URL( url ).getContent();
            return Drawable.createFromStream( is, "src name" );
        }catch( Exception e ){
            return null;
        }
    }

    /**
     * Like LoadImageFromWebURL, but only IOException becomes null; other exceptions reach the
     * caller.
     */
    public static Drawable getDrawableFromUrl( URL url ){
        Drawable drawable;
        try{
            drawable = Drawable.createFromStream( url.openStream(), "src" );
        }catch( IOException e ){
            return null;
        }
        return drawable;
    }


    /**
     * Resumes a session clock from milliseconds stored as text under CV.KEY_SESSION, then updates
     * timeTextView once a second as HH:MM:SS. Each tick writes the new elapsed value back, so the
     * next call continues from there. The stored value must be a string of digits, or parseLong
     * throws.
     */
    public static void showCountdown( Context context, final Activity activity, final TextView timeTextView ){
        String count = CM.getSp( context, CV.KEY_SESSION, "" ).toString();
        long millisecond = 0;
        // An empty or missing value starts the clock at 0.
        if( count != null && !count.equalsIgnoreCase( "" ) ) millisecond = Long.parseLong( count );
        new CountUpTimer( millisecond, 1000 ) {
            public void onTick( long elapsed ){
                // Saved as a String, not a Long, because the read above expects a String; a Long
                // here would make getSp throw ClassCastException on the next start.
                CM.setSp( activity, CV.KEY_SESSION, elapsed + "" );
                // Splits elapsed milliseconds into hours, minutes and seconds. Example: 3,725,000
                // ms is 3725 s, which gives 1 hour, (3725 - 3600) / 60 = 2 minutes, and 3725 -
                // 3600 - 120 = 5 seconds.
                int seconds = (int) (elapsed / 1000);
                int hours = seconds / 3600;
                int minutes = (seconds - hours * 60 * 60) / 60;
                seconds = seconds - hours * 60 * 60 - minutes * 60;

                // The example above shows as ": 01:02:05". %02d only pads, so 100 hours or more
                // shows as three digits.
                timeTextView.setText( ": " + String.format( "%02d", hours ) + ":" + String.format( "%02d", minutes ) + ":" + String.format( "%02d", seconds ) );
                timeTextView.setTypeface( null, Typeface.BOLD );
            }

            // Shows "done!" in place of the time when CountUpTimer calls onFinish.
            public void onFinish(){
                timeTextView.setText( "done!" );
            }
        }.start();
    }
}
