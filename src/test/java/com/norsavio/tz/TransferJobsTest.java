/*
 * Runs the money-transfer flows on the dashboard and checks balances on the bank server
 * replacement before and after each payment. Each test logs in, loads accounts and opens a
 * transfer form, then fills it through small helpers up to the PIN screen, where pay enters the
 * PIN and reads the done message. The on and tap helpers wait for a view by id or by exact text
 * before acting, so clicks do not run ahead of screens and lists that appear later. Refusals are
 * checked as dialog texts and by balances staying unchanged.
 */
package com.norsavio.tz;

import static android.Manifest.permission.READ_CONTACTS;
import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank to wallet (both entries), account to account and the interbank notice, against the bank server replacement. */
public class TransferJobsTest extends AppTest {
    /**
     * Account numbers for the shared customer's Savings and Current, plus another customer's
     * account and phone number; the phone is written without the 255 prefix.
     */
    static final String SAVINGS = "0150012345600", CURRENT = "0150012345601", JUMA = "0150076543200", JUMA_PHONE = "765432100";

    @Test
    public void bankToWalletFromFundsTransferDebitsTheChosenAccount() throws Exception {
        // Balances are read before paying, so the test compares differences rather than fixed
        // amounts.
        BigDecimal current = availableBalance(PHONE, PIN, CURRENT), savings = availableBalance(PHONE, PIN, SAVINGS);
        Activity dash = fundsTransfer(R.id.linear_bank_to_wallet);
        click(dash, R.id.ln_acc);
        tap(dash, "Current");
        click(dash, R.id.ln_vallet);
        tap(dash, "SimuPesa");
        // Picking a contact needs READ_CONTACTS granted first. The picked contact fills the
        // receiver field with the full 255 number.
        click(dash, R.id.imgAddContact);
        allow(dash, READ_CONTACTS);
        pickContact(dash);
        assertEquals("255754111222", ((TextView) on(dash, R.id.edt_search)).getText().toString());
        put(dash, R.id.txt_amt, "15");
        click(dash, R.id.rel_continue);
        View yes = on(dash, R.id.btn_confirm_yes);
        // The confirmation shows the receiver's name before Yes is pressed.
        assertTrue(texts(dash.getWindow().getDecorView()).contains("NEEMA P. MUSHI"));
        yes.performClick();
        assertTrue(pay(dash).contains("SimuPesa 255754111222"));
        // Only Current, the chosen account, drops by the 15 paid; Savings is unchanged.
        assertEquals(current.subtract(new BigDecimal(15)), availableBalance(PHONE, PIN, CURRENT));
        assertEquals(savings, availableBalance(PHONE, PIN, SAVINGS));
    }

    @Test
    public void bankToWalletFromQuickMenu() throws Exception {
        BigDecimal savings = availableBalance(PHONE, PIN, SAVINGS);
        Activity dash = loadAccounts(login(PHONE, PIN));
        // The server does not know 255799000111, so the PIN step ends in a not-found dialog and
        // nothing is debited.
        pin(quickMenuWallet(dash, "255799000111", false));
        pressOk("255799000111 was not found");
        assertEquals(savings, availableBalance(PHONE, PIN, SAVINGS));
        // the number typed over a picked contact is the one paid
        assertTrue(pay(quickMenuWallet(backHome(dash), "255765432100", true)).contains("PesaPap 255765432100"));
        // A second run through the quick menu, with the number typed over a picked contact, debits
        // Savings by exactly 2,500.
        assertEquals(savings.subtract(new BigDecimal(2500)), availableBalance(PHONE, PIN, SAVINGS));
    }

    /** From the quick menu's bank-wallet entry, TZS 2,500 from Savings to this PesaPap number (typed after picking a contact
     *  if asked), up to the PIN screen. */
    private static Activity quickMenuWallet(Activity dash, String number, boolean pickContactFirst) {
        // The quick menu opens as a dialog, so its bank-wallet icon is looked up in the latest
        // dialog rather than in the activity.
        click(dash, R.id.fab_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_menu_bank_wallet).performClick();
        tap(dash, "Savings");
        tap(dash, "PesaPap");
        click(dash, R.id.rel_currency_continue);
        // When asked, a contact is picked first, and the typed number then replaces the contact's
        // number.
        if (pickContactFirst) {
            click(dash, R.id.imgAddContact);
            allow(dash, READ_CONTACTS);
            pickContact(dash);
        }
        put(dash, R.id.edt_search, number);
        click(dash, R.id.rel_continue);
        put(dash, R.id.txt_amt, "2500");
        click(dash, R.id.rel_amount_continue);
        return dash;
    }

    @Test
    public void walletListLoadsWhenTheServerIsBackAfterAFailedDownload() throws Exception {
        Activity dash = fundsTransfer(R.id.linear_bank_to_wallet);
        // The wallet list is first requested while the server is down. The second click must fetch
        // it again, and tap waits for SimuPesa to appear.
        whileServerDown(() -> click(dash, R.id.ln_vallet)); // the wallets download fails
        click(dash, R.id.ln_vallet);
        tap(dash, "SimuPesa");
    }

    @Test
    public void accountToAccountCreditsTheOtherCustomer() throws Exception {
        // Juma's balance is read with his own phone and PIN 4321, so the credit can be checked on
        // his account.
        BigDecimal savings = availableBalance(PHONE, PIN, SAVINGS), juma = availableBalance(JUMA_PHONE, "4321", JUMA);
        Activity dash = accountToAccount(fundsTransfer(R.id.linear_acc_to_acc), JUMA, "Juma Hassan", "12000");
        assertTrue(pay(dash).contains("Transfer to " + JUMA));
        assertEquals(savings.subtract(new BigDecimal(12000)), availableBalance(PHONE, PIN, SAVINGS));
        // 12,000 leaves Savings and the same amount reaches Juma's account.
        assertEquals(juma.add(new BigDecimal(12000)), availableBalance(JUMA_PHONE, "4321", JUMA));
    }

    @Test
    public void accountToAccountRefusalsAreShownAndDebitNothing() throws Exception {
        BigDecimal savings = availableBalance(PHONE, PIN, SAVINGS);
        Activity dash = fundsTransfer(R.id.linear_acc_to_acc);
        // An unknown account passes the form and is refused by the server only after the PIN.
        pin(accountToAccount(dash, "0150099999999", "Nobody Known", "1000"));
        pressOk("Account 0150099999999 was not found");
        // backHome returns to the tiles, so the form is reopened from the start for the second
        // refusal.
        click(backHome(dash), R.id.fundTransferIV);
        on(dash, R.id.linear_acc_to_acc).performClick();
        // Paying from Savings to Savings gets its own refusal, and neither refusal changes the
        // balance.
        pin(accountToAccount(dash, SAVINGS, "Myself", "1000"));
        pressOk("Choose an account other than the one you pay from");
        assertEquals(savings, availableBalance(PHONE, PIN, SAVINGS));
    }

    @Test
    public void interbankShowsAvailableSoon() {
        Activity dash = fundsTransfer(R.id.linear_interbanking);
        assertEquals(dash.getString(R.string.service_enabled_soon_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletFormChecksAndUnknownWalletNumber() {
        Activity dash = fundsTransfer(R.id.linear_bank_to_wallet);
        // The same continue button is pressed after each fix. Each press shows the first unmet
        // check in this order: account, receiver present, receiver length, amount.
        View go = on(dash, R.id.rel_continue);
        go.performClick();
        pressOk("Please select account number");
        click(dash, R.id.ln_acc);
        tap(dash, "Savings");
        go.performClick();
        pressOk(dash.getString(R.string.alert_receiver_require));
        // These 11 digits fail the length check, while the 12-digit 255754999999 below passes it.
        put(dash, R.id.edt_search, "25575411122");
        go.performClick();
        pressOk(dash.getString(R.string.alert_receiver_digit));
        put(dash, R.id.edt_search, "255754999999");
        go.performClick();
        pressOk(dash.getString(R.string.alert_amount_require));
        // The wallet is chosen only now, as the amount check comes first; the server then refuses
        // the unknown number.
        click(dash, R.id.ln_vallet);
        tap(dash, "SimuPesa");
        put(dash, R.id.txt_amt, "1000");
        go.performClick();
        pressOk("255754999999 was not found");
    }

    @Test
    public void accountFormChecksAndInsufficientFunds() throws Exception {
        BigDecimal current = availableBalance(PHONE, PIN, CURRENT);
        Activity dash = fundsTransfer(R.id.linear_acc_to_acc);
        // Current is tapped from the list. On continue, the account-number check runs first, then
        // the name check.
        tap(dash, "Current");
        click(dash, R.id.rel_continue);
        pressOk(dash.getString(R.string.alert_account_number_require));
        put(dash, R.id.txt_acc_num, JUMA);
        click(dash, R.id.rel_continue);
        pressOk(dash.getString(R.string.head_beneficiary_name));
        put(dash, R.id.txt_acc_name, "Juma Hassan");
        click(dash, R.id.rel_continue);
        click(dash, R.id.rel_currency_continue);
        // 99999 exceeds the Current balance, which only the server reports, after the note and the
        // PIN.
        put(dash, R.id.txt_amt, "99999");
        click(dash, R.id.rel_amount_continue);
        click(dash, R.id.rel_send);
        pressOk(dash.getString(R.string.alert_note_require));
        put(dash, R.id.txt_note, "Fees");
        click(dash, R.id.rel_send);
        pin(dash);
        pressOk("Insufficient funds");
        // After the refusal the amount step is on screen again, and Current is unchanged.
        on(dash, R.id.rel_amount_continue);
        assertEquals(current, availableBalance(PHONE, PIN, CURRENT));
    }

    /**
     * Every transfer test except the quick-menu ones starts here: a fresh login, loaded accounts,
     * the Funds Transfer tile, then the given option.
     */
    private static Activity fundsTransfer(int option) {
        Activity dash = loadAccounts(login(PHONE, PIN));
        click(dash, R.id.fundTransferIV);
        on(dash, option).performClick();
        return dash;
    }

    /** Fills the open account-to-account form from Savings up to the PIN screen. */
    private static Activity accountToAccount(Activity dash, String account, String name, String amount) {
        // Savings is always the source, and the note is always Rent.
        tap(dash, "Savings");
        put(dash, R.id.txt_acc_num, account);
        put(dash, R.id.txt_acc_name, name);
        click(dash, R.id.rel_continue);
        click(dash, R.id.rel_currency_continue);
        put(dash, R.id.txt_amt, amount);
        click(dash, R.id.rel_amount_continue);
        put(dash, R.id.txt_note, "Rent");
        click(dash, R.id.rel_send);
        return dash;
    }

    /** Presses Back until the dashboard's tiles show again. */
    private static Activity backHome(Activity dash) {
        // Each Back press is followed by idle, so the previous screen is restored before the tile
        // is looked for again.
        while (dash.findViewById(R.id.fundTransferIV) == null) {
            dash.onBackPressed();
            idle();
        }
        return dash;
    }

    private static void pin(Activity dash) {
        // Waits for the PIN field, then submits the PIN with the Done action.
        on(dash, R.id.txt_pin_value);
        type(dash, R.id.txt_pin_value, PIN, IME_ACTION_DONE);
    }

    /** Enters the PIN and returns the message of the done screen. */
    private static String pay(Activity dash) {
        pin(dash);
        // Reads the message only once the done screen's text view is shown.
        return ((TextView) on(dash, R.id.txt_payment_done_msg)).getText().toString();
    }

    private static void put(Activity a, int field, String text) {
        // Waits until the field is shown, then types with action 0; the form's buttons, not the
        // keyboard, move the flow on.
        on(a, field);
        type(a, field, text, 0);
    }

    private static void click(Activity a, int id) {
        on(a, id).performClick();
    }

    /** Waits until the view with this id is on screen. */
    private static View on(Activity a, int id) {
        View[] v = new View[1];
        // The array carries the found view out of the lambda, which cannot assign a local. isShown
        // is true only when the view and all its ancestors are visible.
        idleUntil(() -> (v[0] = a.findViewById(id)) != null && v[0].isShown());
        return v[0];
    }

    /** Waits for a row or button showing exactly this text and taps it. */
    private static void tap(Activity a, String text) {
        View[] v = new View[1];
        idleUntil(() -> {
            View root = a.getWindow().getDecorView(); // laid out so that lists make their rows
            // Measuring and laying out the whole window at 480 by 1600 makes lists create their
            // rows. 480 | EXACTLY equals MeasureSpec.makeMeasureSpec(480, EXACTLY) because the
            // mode sits in the top bits and the size in the low bits.
            root.measure(480 | View.MeasureSpec.EXACTLY, 1600 | View.MeasureSpec.EXACTLY);
            root.layout(0, 0, 480, 1600);
            return (v[0] = find(root, text)) != null;
        });
        while (!v[0].isClickable()) v[0] = (View) v[0].getParent();
        v[0].performClick();
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped entirely, so a matching text that is not shown is never
        // chosen.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        // The search is depth-first in child order, so the first match wins when two rows show the
        // same text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
