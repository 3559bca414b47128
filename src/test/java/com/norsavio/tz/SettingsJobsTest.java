package com.norsavio.tz;

import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.util.CM;
import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.view.ViewLoginOption;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTest {

    @Test
    public void changePinMakesTheNewPinTheOnlyOneThatLogsIn() {
        ViewDashboardActivityNew dash = register("2468");
        openSettings(dash, R.id.rel_settings_change_pin);
        for (String pin : new String[]{"2468", "1357", "1357"}) type(dash, R.id.edt_change_pin_value, pin, IME_ACTION_NEXT);
        ok("USSD");
        ok("Your PIN has been changed");
        assertNotNull(dash.findViewById(R.id.rel_settings_change_pin));

        Activity pinScreen = enterPin(launch(ViewLoginOption.class, null), "2468");
        ok("Incorrect PIN");
        type(pinScreen, R.id.txt_pin_value, "1357", IME_ACTION_NEXT);
        assertTrue(follow(pinScreen) instanceof ViewDashboardActivityNew);
    }

    @Test
    public void wrongOldPinAndDifferingRepeatAreRefused() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        openSettings(dash, R.id.rel_settings_change_pin);
        for (String pin : new String[]{"9999", "5678", "5679"}) type(dash, R.id.edt_change_pin_value, pin, IME_ACTION_NEXT);
        assertEquals(dash.getString(R.string.msg_valid_newpin_confirmpic_doesnt_match), ShadowToast.getTextOfLatestToast());
        type(dash, R.id.edt_change_pin_value, "5678", IME_ACTION_NEXT);
        ok("USSD");
        ok("The old PIN is incorrect");
        assertEquals(dash.getString(R.string.head_str_old_pin), ((TextView) dash.findViewById(R.id.txtOldPin)).getText().toString());
    }

    @Test
    public void kiswahiliIsStoredOnTheServerAndRestartsTheDashboardInSwahili() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        openSettings(dash, R.id.rel_settings_default_settings);
        dash.findViewById(R.id.rel_default_settings_kiswahili_lang).performClick();
        ok("Lugha imebadilishwa");
        assertTrue(dash.isFinishing());
        ViewDashboardActivityNew again = follow(dash);
        String shown = texts(again.findViewById(R.id.navigation));
        assertTrue(shown, shown.contains("Dashibodi") && shown.contains("Mipangilio"));
        openSettings(again, R.id.rel_settings_default_settings);
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_default_settings_kiswahili_lang).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.img_default_settings_english_lang).getVisibility());
    }

    @Test
    public void chosenDefaultAccountLeadsThePaymentAccountLists() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        dash.findViewById(R.id.txt_show_balance).performClick();
        dash.findViewById(R.id.txt_show_balance).performClick();
        idleUntil(() -> CM.getPreferencesAccountList(dash) != null);
        openSettings(dash, R.id.rel_settings_default_settings);
        RecyclerView accounts = dash.findViewById(R.id.recycle_settings_accounts);
        assertEquals("Savings", row(accounts, 0, R.id.txt_acc_name));
        assertEquals(View.VISIBLE, accounts.getChildAt(0).findViewById(R.id.img_account_default_settings).getVisibility());
        accounts.getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, accounts.getChildAt(0).findViewById(R.id.img_account_default_settings).getVisibility());
        assertEquals(View.VISIBLE, accounts.getChildAt(1).findViewById(R.id.img_account_default_settings).getVisibility());

        tab(dash, 0);
        dash.findViewById(R.id.selcomPayIV).performClick();
        idle();
        RecyclerView pay = dash.findViewById(R.id.recycle_selcom_pay_accounts);
        assertEquals("Current", row(pay, 0, R.id.txt_acc_name));
        assertTrue(row(pay, 0, R.id.txt_acc_balance).endsWith("USD"));
    }

    @Test
    public void deregisterReturnsToTheLauncherWithoutLoginAndTheServerRefusesTheCustomer() {
        ViewDashboardActivityNew dash = register("8642");
        openSettings(dash, R.id.rel_settings_deregister);
        ok(dash.getString(R.string.alert_deregister));
        ViewLoginOption start = follow(dash);
        assertEquals(View.INVISIBLE, start.findViewById(R.id.txt_login).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.btn_create_acc).getVisibility());
        assertTrue(serverLogin(registered, "8642").contains("not registered"));
    }

    private static String registered;

    /** Registers a fresh number (kept in registered) through the launcher, ViewRegistrationForm2/3, the PIN twice on
     *  Form4, then that PIN on ViewEnterPin; returns the dashboard. */
    private static ViewDashboardActivityNew register(String pin) {
        String phone = registered = String.format("79%07d", (int) (Math.random() * 1e7));
        ActivityController<ViewLoginOption> start = Robolectric.buildActivity(ViewLoginOption.class).setup();
        ((Spinner) start.get().findViewById(R.id.languageSpinner)).setSelection(1);
        idleUntil(() -> start.get().findViewById(R.id.mainButtonRelativeLayout).getVisibility() == View.VISIBLE);
        start.get().findViewById(R.id.btn_create_acc).performClick();
        Activity form2 = follow(start.get());
        type(form2, R.id.txt_phne_num, phone, IME_ACTION_NEXT);
        Activity form3 = follow(form2);
        type(form3, R.id.txt_pin_value, server.lastOtp("255" + phone), IME_ACTION_NEXT);
        Activity form4 = follow(form3);
        type(form4, R.id.txt_pin_value, pin, IME_ACTION_NEXT);
        type(form4, R.id.txt_pin_value, pin, IME_ACTION_NEXT);
        return follow(enterPin(form4, pin));
    }

    /** Follows to ViewEnterPin (the launcher sends a stored number there) and types the PIN. */
    private static Activity enterPin(Activity start, String pin) {
        Activity pinScreen = follow(start);
        type(pinScreen, R.id.txt_pin_value, pin, IME_ACTION_NEXT);
        return pinScreen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tab(Activity dash, int position) {
        ((ViewGroup) dash.findViewById(R.id.navigation)).getChildAt(position).performClick();
        idle();
    }

    private static void openSettings(Activity dash, int row) {
        tab(dash, 1);
        dash.findViewById(row).performClick();
        idle();
    }

    /** Waits for a dialog whose message holds text, then presses its OK (positive) button. */
    private static void ok(String text) {
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String row(RecyclerView list, int position, int field) {
        return ((TextView) list.getChildAt(position).findViewById(field)).getText().toString();
    }

    /** The bank server replacement's reply to a login, over HTTP at the address config.txt names. */
    private static String serverLogin(String phone, String pin) {
        try {
            String base = new String(Files.readAllBytes(Paths.get("src/main/assets/config.txt"))).trim();
            HttpURLConnection c = (HttpURLConnection) new URL(base + "login").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"msisdn\":\"255" + phone + "\",\"pin\":\"" + pin + "\"}").getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
