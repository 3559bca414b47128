/*
 * Exercises the dashboard's settings tab: PIN change, language, default account and
 * deregistration. Each is checked both on screen and against the bank server replacement. Tests
 * either log in as the shared customer or call register, which walks a fresh number through the
 * whole registration and keeps it in the static registered field. The deregister test then uses
 * that field to try a server login with the removed number. The tab, openSettings and row helpers
 * select a bottom-navigation entry, open one settings row and read a text from a list row.
 */
package com.norsavio.tz;

import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.view.ViewLoginOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTest {

    @Test
    public void changePinMakesTheNewPinTheOnlyOneThatLogsIn() {
        // A freshly registered customer is used, so the shared PHONE account keeps its PIN for the
        // other tests.
        ViewDashboardActivityNew dash = register("2468");
        openSettings(dash, R.id.rel_settings_change_pin);
        // The same field takes the old PIN, the new PIN and its repeat in turn.
        for (String pin : new String[]{"2468", "1357", "1357"}) type(dash, R.id.edt_change_pin_value, pin, IME_ACTION_NEXT);
        // Two dialogs follow: first one whose text contains USSD, then the server's confirmation.
        // After them the settings row is still on screen.
        pressOk("USSD");
        pressOk("Your PIN has been changed");
        assertNotNull(dash.findViewById(R.id.rel_settings_change_pin));

        // A new launcher goes to PIN entry for the stored number. There the old PIN is now refused
        // and the new one opens the dashboard.
        Activity pinScreen = enterPin(launch(ViewLoginOption.class, null), "2468");
        pressOk("Incorrect PIN");
        type(pinScreen, R.id.txt_pin_value, "1357", IME_ACTION_NEXT);
        assertTrue(follow(pinScreen) instanceof ViewDashboardActivityNew);
    }

    @Test
    public void wrongOldPinAndDifferingRepeatAreRefused() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        openSettings(dash, R.id.rel_settings_change_pin);
        // The wrong old PIN 9999 is not caught locally. The differing repeat 5679 is caught first
        // with a toast, and the field then takes the repeat again.
        for (String pin : new String[]{"9999", "5678", "5679"}) type(dash, R.id.edt_change_pin_value, pin, IME_ACTION_NEXT);
        assertEquals(dash.getString(R.string.msg_valid_newpin_confirmpic_doesnt_match), ShadowToast.getTextOfLatestToast());
        type(dash, R.id.edt_change_pin_value, "5678", IME_ACTION_NEXT);
        pressOk("USSD");
        // After the server refuses the old PIN, the form goes back to its first step and shows the
        // old-PIN heading.
        pressOk("The old PIN is incorrect");
        assertEquals(dash.getString(R.string.head_str_old_pin), ((TextView) dash.findViewById(R.id.txtOldPin)).getText().toString());
    }

    @Test
    public void kiswahiliIsStoredOnTheServerAndRestartsTheDashboardInSwahili() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        openSettings(dash, R.id.rel_settings_default_settings);
        // Confirming Kiswahili finishes this dashboard and starts a new one whose navigation
        // labels are in Swahili.
        dash.findViewById(R.id.rel_default_settings_kiswahili_lang).performClick();
        pressOk("Lugha imebadilishwa");
        assertTrue(dash.isFinishing());
        ViewDashboardActivityNew again = follow(dash);
        String shown = texts(again.findViewById(R.id.navigation));
        assertTrue(shown, shown.contains("Dashibodi") && shown.contains("Mipangilio"));
        openSettings(again, R.id.rel_settings_default_settings);
        // After the restart the Kiswahili tick is visible and the English one INVISIBLE, so the
        // stored choice is read back.
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_default_settings_kiswahili_lang).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.img_default_settings_english_lang).getVisibility());
    }

    @Test
    public void chosenDefaultAccountLeadsThePaymentAccountLists() {
        ViewDashboardActivityNew dash = loadAccounts(login(PHONE, PIN));
        openSettings(dash, R.id.rel_settings_default_settings);
        RecyclerView accounts = dash.findViewById(R.id.recycle_settings_accounts);
        // Savings starts as the default account, and tapping the second row moves the tick to it.
        assertEquals("Savings", row(accounts, 0, R.id.txt_acc_name));
        assertEquals(View.VISIBLE, accounts.getChildAt(0).findViewById(R.id.img_account_default_settings).getVisibility());
        accounts.getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, accounts.getChildAt(0).findViewById(R.id.img_account_default_settings).getVisibility());
        assertEquals(View.VISIBLE, accounts.getChildAt(1).findViewById(R.id.img_account_default_settings).getVisibility());

        // Tab 0 is home. Its pay list now begins with the new default, Current, whose balance is
        // shown in USD.
        tab(dash, 0);
        dash.findViewById(R.id.selcomPayIV).performClick();
        idle();
        RecyclerView pay = dash.findViewById(R.id.recycle_selcom_pay_accounts);
        assertEquals("Current", row(pay, 0, R.id.txt_acc_name));
        assertTrue(row(pay, 0, R.id.txt_acc_balance).endsWith("USD"));
    }

    @Test
    public void deregisterReturnsToTheLauncherWithoutLoginAndTheServerRefusesTheCustomer() throws Exception {
        ViewDashboardActivityNew dash = register("8642");
        openSettings(dash, R.id.rel_settings_deregister);
        // Confirms the deregister alert. The launcher then offers create account and hides login.
        pressOk(dash.getString(R.string.alert_deregister));
        ViewLoginOption start = follow(dash);
        assertEquals(View.INVISIBLE, start.findViewById(R.id.txt_login).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.btn_create_acc).getVisibility());
        // registered still holds the number from register above, so this login targets the
        // deregistered customer.
        assertTrue(serverLogin(registered, "8642").toString().contains("not registered"));
    }

    /**
     * Number of the last customer created by register; each call replaces it.
     */
    private static String registered;

    /** Registers a fresh number (kept in registered) through the launcher, ViewRegistrationForm2/3, the PIN twice on
     *  Form4, then that PIN on ViewEnterPin; returns the dashboard. */
    private static ViewDashboardActivityNew register(String pin) {
        // Every call takes a new number, so registration never meets the already-registered
        // refusal.
        String phone = registered = freshPhone();
        ViewLoginOption start = launcher(1);
        start.findViewById(R.id.btn_create_acc).performClick();
        Activity form2 = follow(start);
        type(form2, R.id.txt_phne_num, phone, IME_ACTION_NEXT);
        Activity form3 = follow(form2);
        type(form3, R.id.txt_pin_value, server.lastOtp("255" + phone), IME_ACTION_NEXT);
        Activity form4 = follow(form3);
        type(form4, R.id.txt_pin_value, pin, IME_ACTION_NEXT);
        type(form4, R.id.txt_pin_value, pin, IME_ACTION_NEXT);
        // The PIN is entered once more on ViewEnterPin after Form4, and the screen that follows is
        // returned as the dashboard.
        return follow(enterPin(form4, pin));
    }

    /**
     * position is a child index in the bottom navigation; these tests use 0 for home and 1 for
     * settings.
     */
    private static void tab(Activity dash, int position) {
        ((ViewGroup) dash.findViewById(R.id.navigation)).getChildAt(position).performClick();
        idle();
    }

    private static void openSettings(Activity dash, int row) {
        tab(dash, 1);
        dash.findViewById(row).performClick();
        idle();
    }

    private static String row(RecyclerView list, int position, int field) {
        // getChildAt indexes the attached row views, which match adapter positions only while the
        // list is not scrolled.
        return ((TextView) list.getChildAt(position).findViewById(field)).getText().toString();
    }
}
