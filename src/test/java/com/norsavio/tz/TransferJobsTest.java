package com.norsavio.tz;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavio.tz.util.CM;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank to wallet (both entries), account to account and the interbank notice, against the bank server replacement. */
public class TransferJobsTest extends AppTest {
    static final String SAVINGS = "0150012345600", CURRENT = "0150012345601", JUMA = "0150076543200", JUMA_PHONE = "765432100";

    @Test
    public void bankToWalletFromFundsTransferDebitsTheChosenAccount() throws Exception {
        BigDecimal current = balance(PHONE, PIN, CURRENT), savings = balance(PHONE, PIN, SAVINGS);
        Activity dash = fundsTransfer(R.id.linear_bank_to_wallet);
        click(dash, R.id.ln_acc);
        tap(dash, "Current");
        click(dash, R.id.ln_vallet);
        allow(dash, WRITE_EXTERNAL_STORAGE);
        tap(dash, "SimuPesa");
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        click(dash, R.id.imgAddContact);
        allow(dash, READ_CONTACTS);
        Intent pick;
        do pick = shadowOf(dash).getNextStartedActivityForResult().intent; while (!Intent.ACTION_PICK.equals(pick.getAction()));
        shadowOf(dash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("255754111222", ((TextView) on(dash, R.id.edt_search)).getText().toString());
        put(dash, R.id.txt_amt, "15");
        click(dash, R.id.rel_continue);
        View yes = on(dash, R.id.btn_confirm_yes);
        assertTrue(texts(dash.getWindow().getDecorView()).contains("NEEMA P. MUSHI"));
        yes.performClick();
        assertTrue(pay(dash).contains("SimuPesa 255754111222"));
        assertEquals(current.subtract(new BigDecimal(15)), balance(PHONE, PIN, CURRENT));
        assertEquals(savings, balance(PHONE, PIN, SAVINGS));
    }

    @Test
    public void bankToWalletFromQuickMenu() throws Exception {
        BigDecimal savings = balance(PHONE, PIN, SAVINGS);
        Activity dash = dashboard();
        click(dash, R.id.fab_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_menu_bank_wallet).performClick();
        tap(dash, "Savings");
        allow(dash, WRITE_EXTERNAL_STORAGE);
        tap(dash, "PesaPap");
        click(dash, R.id.rel_currency_continue);
        put(dash, R.id.edt_search, "255765432100");
        click(dash, R.id.rel_continue);
        put(dash, R.id.txt_amt, "2500");
        click(dash, R.id.rel_amount_continue);
        assertTrue(pay(dash).contains("PesaPap 255765432100"));
        assertEquals(savings.subtract(new BigDecimal(2500)), balance(PHONE, PIN, SAVINGS));
    }

    @Test
    public void accountToAccountCreditsTheOtherCustomer() throws Exception {
        BigDecimal savings = balance(PHONE, PIN, SAVINGS), juma = balance(JUMA_PHONE, "4321", JUMA);
        Activity dash = fundsTransfer(R.id.linear_acc_to_acc);
        tap(dash, "Savings");
        put(dash, R.id.txt_acc_num, JUMA);
        put(dash, R.id.txt_acc_name, "Juma Hassan");
        click(dash, R.id.rel_continue);
        click(dash, R.id.rel_currency_continue);
        put(dash, R.id.txt_amt, "12000");
        click(dash, R.id.rel_amount_continue);
        put(dash, R.id.txt_note, "Rent");
        click(dash, R.id.rel_send);
        assertTrue(pay(dash).contains("Transfer to " + JUMA));
        assertEquals(savings.subtract(new BigDecimal(12000)), balance(PHONE, PIN, SAVINGS));
        assertEquals(juma.add(new BigDecimal(12000)), balance(JUMA_PHONE, "4321", JUMA));
    }

    @Test
    public void interbankShowsAvailableSoon() {
        Activity dash = fundsTransfer(R.id.linear_interbanking);
        assertEquals(dash.getString(R.string.service_enabled_soon_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletFormChecksAndUnknownWalletNumber() {
        Activity dash = fundsTransfer(R.id.linear_bank_to_wallet);
        View go = on(dash, R.id.rel_continue);
        go.performClick();
        alert("Please select account number");
        click(dash, R.id.ln_acc);
        tap(dash, "Savings");
        go.performClick();
        alert(dash.getString(R.string.alert_receiver_require));
        put(dash, R.id.edt_search, "25575411122");
        go.performClick();
        alert(dash.getString(R.string.alert_receiver_digit));
        put(dash, R.id.edt_search, "255754999999");
        go.performClick();
        alert(dash.getString(R.string.alert_amount_require));
        click(dash, R.id.ln_vallet);
        allow(dash, WRITE_EXTERNAL_STORAGE);
        tap(dash, "SimuPesa");
        put(dash, R.id.txt_amt, "1000");
        go.performClick();
        alert("255754999999 was not found");
    }

    @Test
    public void accountFormChecksAndInsufficientFunds() throws Exception {
        BigDecimal current = balance(PHONE, PIN, CURRENT);
        Activity dash = fundsTransfer(R.id.linear_acc_to_acc);
        tap(dash, "Current");
        click(dash, R.id.rel_continue);
        alert(dash.getString(R.string.alert_account_number_require));
        put(dash, R.id.txt_acc_num, JUMA);
        click(dash, R.id.rel_continue);
        alert(dash.getString(R.string.head_beneficiary_name));
        put(dash, R.id.txt_acc_name, "Juma Hassan");
        click(dash, R.id.rel_continue);
        click(dash, R.id.rel_currency_continue);
        put(dash, R.id.txt_amt, "99999");
        click(dash, R.id.rel_amount_continue);
        click(dash, R.id.rel_send);
        alert(dash.getString(R.string.alert_note_require));
        put(dash, R.id.txt_note, "Fees");
        click(dash, R.id.rel_send);
        pin(dash);
        alert("Insufficient funds");
        on(dash, R.id.rel_amount_continue);
        assertEquals(current, balance(PHONE, PIN, CURRENT));
    }

    private static Activity dashboard() {
        Activity dash = login(PHONE, PIN);
        View show = on(dash, R.id.txt_show_balance); // the second tap loads the accounts every picker lists
        show.performClick();
        show.performClick();
        idleUntil(() -> CM.getPreferencesAccountList(dash) != null);
        return dash;
    }

    private static Activity fundsTransfer(int option) {
        Activity dash = dashboard();
        click(dash, R.id.fundTransferIV);
        on(dash, option).performClick();
        return dash;
    }

    /** Answers the app's request for this permission as Android does when the user taps Allow. */
    private static void allow(Activity a, String permission) {
        idleUntil(() -> shadowOf(a).getLastRequestedPermission() != null
                && shadowOf(a).getLastRequestedPermission().requestedPermissions[0].equals(permission));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    private static void pin(Activity dash) {
        on(dash, R.id.txt_pin_value);
        type(dash, R.id.txt_pin_value, PIN, IME_ACTION_DONE);
    }

    /** Enters the PIN and returns the message of the done screen. */
    private static String pay(Activity dash) {
        pin(dash);
        return ((TextView) on(dash, R.id.txt_payment_done_msg)).getText().toString();
    }

    private static void put(Activity a, int field, String text) {
        on(a, field);
        type(a, field, text, 0);
    }

    private static void click(Activity a, int id) {
        on(a, id).performClick();
    }

    /** Waits until the view with this id is on screen. */
    private static View on(Activity a, int id) {
        View[] v = new View[1];
        idleUntil(() -> (v[0] = a.findViewById(id)) != null && v[0].isShown());
        return v[0];
    }

    /** Waits for a row or button showing exactly this text and taps it. */
    private static void tap(Activity a, String text) {
        View[] v = new View[1];
        idleUntil(() -> {
            View root = a.getWindow().getDecorView(); // laid out so that lists make their rows
            root.measure(480 | View.MeasureSpec.EXACTLY, 1600 | View.MeasureSpec.EXACTLY);
            root.layout(0, 0, 480, 1600);
            return (v[0] = find(root, text)) != null;
        });
        while (!v[0].isClickable()) v[0] = (View) v[0].getParent();
        v[0].performClick();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Waits for an alert whose message contains the text, then presses OK. */
    private static void alert(String text) {
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /** The available balance of an account, asked of the bank server over HTTP as its owner. */
    private static BigDecimal balance(String phone, String pin, String account) throws Exception {
        String token = post("login", "{\"msisdn\":\"255" + phone + "\",\"pin\":\"" + pin + "\"}").getJSONObject("data").getString("token");
        JSONArray data = post("accounts/255" + phone + "/balance", "{\"Authorization\":\"Bearer " + token + "\"}").getJSONArray("data");
        int i = 0;
        while (!data.getJSONObject(i).getString("account").equals(account)) i++;
        return new BigDecimal(data.getJSONObject(i).getString("availableBalance"));
    }

    private static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(new String(Files.readAllBytes(Paths.get("src/main/assets/config.txt"))).trim() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
