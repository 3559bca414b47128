package com.norsavio.tz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.squareup.picasso.PicassoProvider;
import com.norsavio.tz.view.ViewLoginForm1;
import com.norsavio.tz.view.ViewLoginOption;

import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bankserver.BankServer;

/** Runs the app in Robolectric against the bank server replacement on the port config.txt names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BankServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        URI base = URI.create(new String(Files.readAllBytes(Paths.get("src/main/assets/config.txt"))).trim());
        if (server != null) return;
        try (Socket s = new Socket(base.getHost(), base.getPort())) {
            return; // one already runs
        } catch (Exception free) {
            server = BankServer.start(base.getPort());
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

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Seeded customer of stubs/server/seed.json. */
    protected static final String PHONE = "712345678", PIN = "1234";

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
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
            return (T) launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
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

    protected static ViewDashboardActivityNew login(String phone, String pin) {
        return login(phone, pin, 1);
    }

    /** Starts from the launcher, picks the language (1 English, 2 Kiswahili), then logs in through ViewLoginForm1 and ViewLoginForm2. */
    protected static ViewDashboardActivityNew login(String phone, String pin, int language) {
        ActivityController<ViewLoginOption> start = Robolectric.buildActivity(ViewLoginOption.class).setup();
        ((Spinner) start.get().findViewById(R.id.languageSpinner)).setSelection(language);
        idleUntil(() -> start.get().findViewById(R.id.mainButtonRelativeLayout).getVisibility() == View.VISIBLE);
        start.get().findViewById(R.id.txt_login).performClick();
        ViewLoginForm1 form1 = follow(start.get());
        type(form1, R.id.edt_phone, phone, EditorInfo.IME_ACTION_NEXT);
        Activity form2 = follow(form1);
        type(form2, R.id.txt_pin_value, pin, EditorInfo.IME_ACTION_NEXT);
        return follow(form2);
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
