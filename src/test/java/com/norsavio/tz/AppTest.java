package com.norsavio.tz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.volly.MtplProgressDialog;
import com.squareup.picasso.PicassoProvider;
import com.norsavio.tz.view.ViewLoginForm1;
import com.norsavio.tz.view.ViewLoginOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

/** Runs the app in Robolectric against the bank server replacement on the port config.txt names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BankServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        URI base = URI.create(serverUrl());
        if (server != null) return;
        try (Socket s = new Socket(base.getHost(), base.getPort())) {
            return; // one already runs
        } catch (Exception free) {
            server = BankServer.start(base.getPort());
        }
    }

    /** Does the steps while the bank server replacement is down, then starts it again (from its seed) and waits for
     *  the progress dialog the app shows meanwhile to close. */
    protected static void whileServerDown(Runnable steps) throws Exception {
        server.stop();
        try {
            steps.run();
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server = BankServer.start(URI.create(serverUrl()).getPort());
        }
    }

    /**
     * Android starts the providers the manifest declares with the app; Robolectric does not. CV works
     * out its storage folders once per JVM, while Robolectric gives each test a new one.
     */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        CV.EXTERNALSTORAGE_PATH = RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/Selcom/";
        CV.EXTERNALSTORAGE_IMAGE_PATH = CV.EXTERNALSTORAGE_PATH + "Images";
        CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH = CV.EXTERNALSTORAGE_PATH + "Wallets";
    }

    /** The bank server replacement's address as src/main/assets/config.txt names it (URLS has it only once the launcher ran). */
    protected static String serverUrl() throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/main/assets/config.txt"))).trim();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Seeded customer of stubs/server/seed.json. */
    protected static final String PHONE = "712345678", PIN = "1234";

    /** The controller of the screen launch opened last, to take it through the system's steps (leave and return, rotate). */
    protected static ActivityController<? extends Activity> launched;

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        launched = controller;
        return controller.get();
    }

    /** Opens the app screen that from started, as Android would, waiting for it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null) started[0] = i;
            return started[0] != null;
        });
        Intent next = started[0];
        try {
            return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types text into the field, then presses the keyboard action (0 for none). */
    protected static void type(Activity screen, int field, String text, int imeAction) {
        EditText edit = screen.findViewById(field);
        edit.setText(text);
        if (imeAction != 0) edit.onEditorAction(imeAction);
    }

    /** A random number in local form, outside the seeded customers' (79 and seven digits). */
    protected static String freshPhone() {
        return String.format("79%07d", new Random().nextInt(10_000_000));
    }

    protected static ViewDashboardActivityNew login(String phone, String pin) {
        return login(phone, pin, 1);
    }

    /** Starts from the launcher, picks the language (1 English, 2 Kiswahili), then logs in through ViewLoginForm1 and ViewLoginForm2. */
    protected static ViewDashboardActivityNew login(String phone, String pin, int language) {
        ViewLoginOption start = launcher(language);
        start.findViewById(R.id.txt_login).performClick();
        ViewLoginForm1 form1 = follow(start);
        type(form1, R.id.edt_phone, phone, EditorInfo.IME_ACTION_NEXT);
        return follow(enterPin(form1, pin));
    }

    /** The launcher with the language at that spinner position chosen (the screen recreates itself). */
    protected static ViewLoginOption launcher(int language) {
        ActivityController<ViewLoginOption> start = Robolectric.buildActivity(ViewLoginOption.class).setup();
        ((Spinner) start.get().findViewById(R.id.languageSpinner)).setSelection(language);
        idleUntil(() -> start.get().findViewById(R.id.mainButtonRelativeLayout).getVisibility() == View.VISIBLE);
        return start.get();
    }

    /** Follows from to the PIN screen it opens and types the PIN there; returns that screen. */
    protected static Activity enterPin(Activity from, String pin) {
        Activity pinScreen = follow(from);
        type(pinScreen, R.id.txt_pin_value, pin, EditorInfo.IME_ACTION_NEXT);
        return pinScreen;
    }

    /** Taps "show balance" until the dashboard asks the server (on a fresh dashboard the first tap only shows the hidden card). */
    protected static void askForBalances(Activity dashboard) {
        dashboard.findViewById(R.id.txt_show_balance).performClick();
        if (dashboard.findViewById(R.id.pagerlayout).getVisibility() == View.VISIBLE) {
            dashboard.findViewById(R.id.txt_show_balance).performClick();
        }
    }

    /** Asks for the balances and waits until the app has saved the account list its account pickers show. */
    protected static <T extends Activity> T loadAccounts(T dashboard) {
        askForBalances(dashboard);
        idleUntil(() -> CM.getPreferencesAccountList(dashboard) != null);
        return dashboard;
    }

    /** The fragment the dashboard shows in container_body. */
    protected static Fragment shownFragment(ViewDashboardActivityNew dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Waits for a message dialog (any shown dialog but the progress one), checks that its message holds the text,
     *  presses OK and returns the message. */
    protected static String pressOk(String text) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof MtplProgressDialog);
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
        assertTrue(message, message.contains(text));
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        return message;
    }

    /** Waits for a message dialog, presses OK and returns its message. */
    protected static String pressOk() {
        return pressOk("");
    }

    /** The message of the latest alert dialog, "" while there is none. */
    protected static String latestAlertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
    }

    /** Answers the app's request for this permission as Android does when the user taps Allow. */
    protected static void allow(Activity screen, String permission) {
        idleUntil(() -> shadowOf(screen).getLastRequestedPermission() != null
                && shadowOf(screen).getLastRequestedPermission().requestedPermissions[0].equals(permission));
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /** Waits for the next screen from starts, checks it is for this action and returns its intent. */
    protected static Intent nextStarted(Activity from, String action) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(action, next[0].getAction());
        return next[0];
    }

    /** Answers the picker (contacts or gallery) the screen started with the picked item. */
    protected static void answerPick(Activity screen, Uri picked) {
        shadowOf(screen).receiveResult(nextStarted(screen, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Answers the contact picker the screen started with the Contacts stand-in's contact. */
    protected static void pickContact(Activity screen) {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        answerPick(screen, Uri.parse("content://com.android.contacts/data/1"));
    }

    /** Answers the camera the screen started with this picture. */
    protected static void answerCamera(Activity screen, Bitmap picture) {
        shadowOf(screen).receiveResult(nextStarted(screen, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", picture));
    }

    /** A picture of the QR code of text as zxing encodes it, or a blank picture for null. */
    protected static Bitmap qrPicture(String text) throws WriterException {
        int size = 200;
        BitMatrix code = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** Sends the body (a GET for null) to the bank server replacement with the session token (none for null); returns its reply. */
    protected static JSONObject callServer(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + (token == null ? "" : token));
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = connection.getInputStream()) { return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
    }

    /** The server's reply to a login with this number (local form) and PIN. */
    protected static JSONObject serverLogin(String phone, String pin) throws Exception {
        return callServer("login", new JSONObject().put("msisdn", "255" + phone).put("pin", pin), null);
    }

    /** A new session token of the customer, from the server. */
    protected static String serverToken(String phone, String pin) throws Exception {
        return serverLogin(phone, pin).getJSONObject("data").getString("token");
    }

    /** The customer's accounts as the server's balance reply lists them, latest entries first. */
    protected static JSONArray serverAccounts(String phone, String pin) throws Exception {
        return callServer("accounts/255" + phone + "/balance", null, serverToken(phone, pin)).getJSONArray("data");
    }

    /** The account as the server's balance reply shows it to its owner. */
    protected static JSONObject serverAccount(String phone, String pin, String number) throws Exception {
        JSONArray all = serverAccounts(phone, pin);
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("account").equals(number)) return all.getJSONObject(i);
        throw new AssertionError("no account " + number);
    }

    /** The available balance of the account, asked of the server as its owner. */
    protected static BigDecimal availableBalance(String phone, String pin, String number) throws Exception {
        return new BigDecimal(serverAccount(phone, pin, number).getString("availableBalance"));
    }

    /** Stand-in for the phone's contacts: the picked contact, its number in local form. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_URI});
            c.addRow(new Object[]{"0754 111 222", "Neema", null});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The texts of the visible views under root, in layout order. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
