/*
 * Exercises the logged-in dashboard with Robolectric: each test logs in with the shared PHONE and
 * PIN (or a newly registered number), taps views, and waits with idleUntil until the fragment
 * shown in the dashboard changes or a list fills. Expected values are read back from the test
 * server through serverAccounts and callServer rather than written into the test, so the
 * assertions follow whatever the server holds for the account. AppUpdater.latestVersion is static
 * and shared by all tests, so the one test that sets it relies on the @After method to reset it.
 * showBalances and started are the shared helpers: the first waits for FragDashBoard, asks for
 * balances and waits for the account card, and the second drains the main looper before reading
 * the next started activity.
 */
package com.norsavio.tz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.javiersantos.appupdater.AppUpdater;
import com.norsavio.tz.fragment.*;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.view.ViewEnterPin;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DashboardJobsTest extends AppTest {

    /**
     * Runs after every test, because the static field set to "99.0" below would otherwise make the
     * update alert appear in later tests too.
     */
    @After
    public void noStoreVersion() {
        AppUpdater.latestVersion = null;
    }

    @Test
    public void balancesRecentTransactionsTabsAndUpdateCheck() throws Exception {
        // With a non-null latest version the dashboard raises the update alert right after login;
        // pressOk confirms it and returns its message for the check below.
        AppUpdater.latestVersion = "99.0";
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        assertEquals("New app version is available on the Play Store", pressOk());
        assertEquals("market://details?id=com.norsavio.tz", started(dash).getDataString());

        // Fetched straight from the server so the card can be compared against live balances
        // rather than fixed numbers.
        JSONArray accounts = serverAccounts(PHONE, PIN);
        View home = showBalances(dash);
        String card = texts(home.findViewById(R.id.recycle_dashboardhorizontal));
        JSONObject first = accounts.getJSONObject(0);
        // Balances appear as the server's string followed by " TZS"; for example, a new account's
        // "100000.00" shows as "100000.00 TZS".
        String available = first.getString("availableBalance") + " TZS";
        // The horizontal card must show the holder's name, the first account's name, and both its
        // current and available balances.
        assertTrue(card, card.contains("AMINA J. MOSHI") && card.contains(first.getString("accountName"))
                && card.contains(first.getString("currentBalance") + " TZS") && card.contains(available));
        String recent = texts(home.findViewById(R.id.recycle_dashboardlist));
        // Index 0 of the account's transactions is the entry the recent list is expected to show.
        assertTrue(recent, recent.contains(first.getJSONArray("transactions").getJSONObject(0).getString("biller")));
        // the third tap shows one balance page per account
        home.findViewById(R.id.txt_show_balance).performClick();
        ViewPager pager = home.findViewById(R.id.pager);
        idleUntil(() -> pager.getChildCount() > 0);
        // One pager page per account, so the adapter count must equal the number of accounts the
        // server returned.
        assertEquals(accounts.length(), pager.getAdapter().getCount());
        String page = texts(pager);
        assertTrue(page, page.contains(first.getString("account")) && page.contains(first.getString("currentBalance")));

        // the quick menu's actions close it
        home.findViewById(R.id.fab_menu).performClick();
        // The quick menu is a Dialog, so it is found as the latest dialog rather than through the
        // activity's views.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.img_menu_pabills).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragPayBills);
        // Picking a menu action must both switch to FragPayBills and dismiss the menu.
        assertFalse(menu.isShowing());

        // bottom bar tabs
        ViewGroup tabs = dash.findViewById(R.id.navigation);
        // Bottom bar children are addressed by position: 1 is settings, 2 is contact, 0 is the
        // dashboard and 3 is logout, as the checks after each tap confirm.
        tabs.getChildAt(1).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragSettings);
        tabs.getChildAt(2).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragContactUs);
        tabs.getChildAt(0).performClick();
        // a new dashboard shows the saved balances without a call
        idleUntil(() -> shownFragment(dash) instanceof FragDashBoard && texts(shownFragment(dash).getView()).contains(available));
        tabs.getChildAt(3).performClick();
        // The logout tab first asks for confirmation with an alert instead of leaving at once.
        assertEquals(dash.getString(R.string.alert_msg_logout), latestAlertMessage());
    }

    @Test
    public void miniStatementOfEachAccount() throws Exception {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        JSONArray accounts = serverAccounts(PHONE, PIN);
        // The full-statement link on the balances screen opens FragStatement with the rows of the
        // account picked there.
        showBalances(dash).findViewById(R.id.txt_full_statement).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragStatement);
        View screen = shownFragment(dash).getView();
        RecyclerView rows = screen.findViewById(R.id.recycle_statment);
        // Covers the first two accounts: each pass fetches that account's newest statement entry
        // from the server and expects the rows to show its biller and "currency amount"; the first
        // pass then switches to the second account.
        for (int i = 0; i < 2; i++) {
            JSONObject account = accounts.getJSONObject(i);
            // The server path uses the number with the "255" prefix, and the request carries the
            // session token for PHONE and PIN.
            JSONObject entry = callServer("accounts/255" + PHONE + "/statemententries?account=" + account.getString("account"), null,
                    serverToken(PHONE, PIN)).getJSONArray("data").getJSONObject(0);
            String biller = entry.getString("biller"), amount = account.getString("currency") + " " + entry.getString("amount");
            idleUntil(() -> texts(rows).contains(biller));
            assertTrue(texts(rows), texts(rows).contains(amount));
            if (i == 1) {
                // leaving the app and coming back keeps the picked account
                launched.pause().stop().restart().resume();
                // Rows are rechecked only after the latest dialog has closed, so any reload
                // started by the resume has finished first.
                idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertTrue(texts(rows), texts(rows).contains(biller) && texts(rows).contains(amount));
                // The loop stops after the second account, so the account switch below runs only
                // on the first pass.
                break;
            }
            screen.findViewById(R.id.ln_acc).performClick();
            RecyclerView menu = screen.findViewById(R.id.recycle_account);
            // The account picker must list both accounts before the second row is tapped; that
            // selection is what the next pass checks.
            idleUntil(() -> menu.getChildCount() == 2);
            menu.getChildAt(1).performClick();
        }
    }

    @Test
    public void balancePagesAfterTurningThePhone() throws Exception {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        String account = serverAccounts(PHONE, PIN).getJSONObject(0).getString("account");
        // the third tap shows the balance pages; the phone is turned on the dashboard
        showBalances(dash).findViewById(R.id.txt_show_balance).performClick();
        // recreate destroys this activity instance and builds a new one, so the new instance must
        // be fetched from launched.get() before any further checks.
        dash.recreate();
        idle();
        ViewDashboardActivityNew turned = (ViewDashboardActivityNew) launched.get();
        // The pager of the recreated dashboard must again show the account number, which proves
        // the balance pages survive the turn.
        idleUntil(() -> texts(shownFragment(turned).getView().findViewById(R.id.pager)).contains(account));
        // turned again on the next screen, then back to the dashboard
        shownFragment(turned).getView().findViewById(R.id.forexIV).performClick();
        idleUntil(() -> shownFragment(turned) instanceof FragForexRates);
        turned.recreate();
        idle();
        ViewDashboardActivityNew again = (ViewDashboardActivityNew) launched.get();
        // Back from FragForexRates on the twice-recreated activity must return to the dashboard
        // with its balance pages still showing.
        again.onBackPressed();
        idleUntil(() -> shownFragment(again) instanceof FragDashBoard
                && texts(shownFragment(again).getView().findViewById(R.id.pager)).contains(account));
    }

    @Test
    public void withdrawalCodeWithInstructions() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        idleUntil(() -> shownFragment(dash) instanceof FragDashBoard);
        shownFragment(dash).getView().findViewById(R.id.withdrawalIV).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragWithdrawAgent);
        shownFragment(dash).getView().findViewById(R.id.btn_generate_pin).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragWithdrawToken);
        View screen = shownFragment(dash).getView();
        // The withdrawal token must be exactly six digits.
        assertTrue(((TextView) screen.findViewById(R.id.txt_token)).getText().toString().matches("\\d{6}"));
        String steps = texts(screen.findViewById(R.id.llTokenDesc));
        // The instructions are numbered steps; only the first and third are checked.
        assertTrue(steps, steps.startsWith("1. Go to any bank agent") && steps.contains("3. Collect your cash"));
    }

    @Test
    public void forexRatesForAnAmountAndNoneForAnEmptyOne() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        idleUntil(() -> shownFragment(dash) instanceof FragDashBoard);
        shownFragment(dash).getView().findViewById(R.id.forexIV).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragForexRates);
        View screen = shownFragment(dash).getView();
        TextView amount = screen.findViewById(R.id.edt_forex_rate);
        amount.setText("2540");
        // The keyboard's Done action is what triggers the rate lookup; setting the text alone does
        // not.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView rows = screen.findViewById(R.id.recycle_forex_rates);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals(4, rows.getAdapter().getItemCount());
        String usd = texts(rows.getChildAt(0));
        // Worked numbers: 2540 TZS at the selling rate of 2540 gives 1.00 USD, and at the buying
        // rate of 2480 gives 2540 / 2480 ≈ 1.024, shown as 1.02 USD.
        assertTrue(usd, usd.contains("USD") && usd.contains("Selling: 2540.00 Buying: 2480.00")
                && usd.contains("At selling rate: 1.00 USD\nAt buying rate: 1.02 USD"));
        ImageView flag = rows.getChildAt(0).findViewById(R.id.img_forex_rates);
        // The first drawable is kept so the wait below can tell when the server's flag has
        // replaced it.
        Drawable placeholder = flag.getDrawable();
        // the flag arrives from the server after Picasso's batch delay (time stands still on the host unless moved)
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return flag.getDrawable() != placeholder;
        });

        amount.setText("");
        screen.findViewById(R.id.img_forex_rates_arrow).performClick();
        // An empty amount is rejected with an alert, and the rates list is hidden rather than left
        // with old rows.
        assertEquals(dash.getString(R.string.alert_rate_require), latestAlertMessage());
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void expiredSessionOnBalanceAsksForThePin() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        idleUntil(() -> shownFragment(dash) instanceof FragDashBoard);
        // Invalidates the sessions on the server, so the next balance request fails with an
        // expired-token answer.
        server.expireTokens();
        askForBalances(dash);
        assertEquals(dash.getString(R.string.alert_expire_token), pressOk());
        Intent next = started(dash);
        assertEquals(ViewEnterPin.class.getName(), next.getComponent().getClassName());
        // The PIN screen receives in an extra the screen to return to once the PIN is entered
        // again.
        assertEquals(CV.SCREEN_DASHBOARD, next.getStringExtra(CV.KEY_BACKSTACK_SCREENS));
    }

    @Test
    public void newAccountWithoutEntries() throws Exception {
        String phone = freshPhone(), pin = "2468";
        // Registration goes through the server API directly: an OTP is requested first, then
        // register is sent with the code the server last issued for that number.
        callServer("otp", new JSONObject().put("msisdn", "255" + phone), null);
        callServer("register", new JSONObject().put("msisdn", "255" + phone).put("pin", pin).put("email", "new@example.com")
                .put("password", "New12345").put("authCode", server.lastOtp("255" + phone)), null);
        ViewDashboardActivityNew dash = login(phone, pin);
        View home = showBalances(dash);
        // A new account starts with 100000.00 TZS and no recent transactions.
        assertTrue(texts(home.findViewById(R.id.recycle_dashboardhorizontal)).contains("100000.00 TZS"));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycle_dashboardlist)).getAdapter().getItemCount());
        home.findViewById(R.id.txt_full_statement).performClick();
        idleUntil(() -> shownFragment(dash) instanceof FragStatement
                && shownFragment(dash).getView().findViewById(R.id.txt_no_statement_available).getVisibility() == View.VISIBLE);
        assertTrue(texts(shownFragment(dash).getView()).contains(dash.getString(R.string.text_no_statement)));
    }

    /** Asks for the balances and waits for the account card. */
    private static View showBalances(ViewDashboardActivityNew dash) {
        // The dashboard fragment may not be shown yet just after login, so its view is read only
        // once it is.
        idleUntil(() -> shownFragment(dash) instanceof FragDashBoard);
        View home = shownFragment(dash).getView();
        askForBalances(dash);
        // The balances count as loaded once the horizontal card list has at least one child.
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recycle_dashboardhorizontal)).getChildCount() > 0);
        return home;
    }

    /** The screen the app started last. */
    private static Intent started(Activity from) {
        // Pending work on the main looper may still start an activity, so it runs first;
        // getNextStartedActivity consumes each intent, so repeated calls return successive starts.
        idle();
        return shadowOf(from).getNextStartedActivity();
    }
}
