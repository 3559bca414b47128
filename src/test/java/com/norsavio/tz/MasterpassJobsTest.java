package com.norsavio.tz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewDashboardActivityNew;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay a till by its number and pay by scanning its QR code (for my number or another), from the quick menu. */
public class MasterpassJobsTest extends AppTest {

    private ViewDashboardActivityNew dash;

    @Test
    public void payTillByNumberDebitsTheAccount() throws Exception {
        Activity option = paymentOption(0);
        BigDecimal before = currentBalance("0150012345600");
        option.findViewById(R.id.lnr_pay_num).performClick();
        Activity number = follow(option);
        type(number, R.id.txt_pay_num, "55501", 0);
        type(number, R.id.txt_amt, "5000", 0);
        type(number, R.id.txt_note, "Groceries", 0);
        number.findViewById(R.id.doneBtn).performClick();
        Activity confirm = follow(number);
        assertShows(confirm, "DUKA LA AMANI", "TZS 5000");
        Activity done = confirm(confirm);
        assertShows(done, "Payment of TZS 5,000.00 to DUKA LA AMANI till 55501 was successful");
        assertEquals(before.subtract(new BigDecimal("5000")), currentBalance("0150012345600"));
        // the finished payment closes its screens back to the dashboard
        handBack(number, confirm);
        handBack(option, number);
        handBack(dash, option);
        idleUntil(() -> dash.findViewById(R.id.recycle_mpqr_accounts) == null);
    }

    @Test
    public void payByScanForMyNumberAndAnotherNumber() throws Exception {
        Activity airtime = scan(paymentOption(0), "55501");
        airtime.findViewById(R.id.linear_my_number).performClick();
        Activity amount = follow(airtime);
        assertShows(amount, "DUKA LA AMANI", "Enter amount (TZS)");
        type(amount, R.id.txt_amt, "", EditorInfo.IME_ACTION_DONE);
        assertAlertText(amount.getString(R.string.alert_amount_require));
        type(amount, R.id.txt_amt, "2000", EditorInfo.IME_ACTION_DONE);
        assertShows(confirm(follow(amount)), "Payment of TZS 2,000.00 to DUKA LA AMANI till 55501 was successful");

        airtime.findViewById(R.id.linear_other_number).performClick();
        idleUntil(() -> airtime.findViewById(R.id.rel_continue) != null);
        assertAlert(airtime, "", R.string.alert_receiver_require);
        assertAlert(airtime, "25575411122", R.string.alert_receiver_digit);
        type(airtime, R.id.edt_search, "255754111222", 0);
        airtime.findViewById(R.id.rel_continue).performClick();
        amount = follow(airtime);
        type(amount, R.id.txt_amt, "1500", EditorInfo.IME_ACTION_DONE);
        assertShows(confirm(follow(amount)), "Payment of TZS 1,500.00 to DUKA LA AMANI till 55501 for 255754111222 was successful");
        airtime.onBackPressed(); // back to a new scan, without this screen
        assertTrue(airtime.isFinishing());
    }

    @Test
    public void tillNumberRulesAndForeignCurrencyMerchant() throws Exception {
        Activity option = paymentOption(0);
        option.findViewById(R.id.lnr_pay_num).performClick();
        Activity number = follow(option);
        number.findViewById(R.id.doneBtn).performClick();
        assertAlertText(number.getString(R.string.empty_pay_num));
        type(number, R.id.txt_pay_num, "99999", 0);
        number.findViewById(R.id.doneBtn).performClick();
        assertAlertText(number.getString(R.string.empty_pay_amt));
        type(number, R.id.txt_amt, "10", 0);
        number.findViewById(R.id.doneBtn).performClick();
        idleUntil(() -> latestAlertMessage().equals("No merchant has till number 99999"));

        // a USD merchant: the confirm screen shows the price in TZS, and the TZS account pays that
        BigDecimal before = currentBalance("0150012345600");
        type(number, R.id.txt_pay_num, "55502", 0);
        number.findViewById(R.id.doneBtn).performClick();
        Activity confirm = follow(number);
        assertShows(confirm, "SERENGETI CURIOS", "TZS 25400.00", "10 USD");
        type(confirm, R.id.txt_pin_value, "12", 0);
        confirm.findViewById(R.id.btn_cnfirm).performClick();
        assertEquals(confirm.getString(R.string.empty_code), ShadowToast.getTextOfLatestToast());
        assertShows(confirm(confirm), "Payment of TZS 25,400.00 to SERENGETI CURIOS till 55502 was successful");
        assertEquals(before.subtract(new BigDecimal("25400")), currentBalance("0150012345600"));
    }

    @Test
    public void scanRules() throws Exception {
        Activity option = paymentOption(1);
        option.findViewById(R.id.lnr_pay_scan).performClick();
        Activity scanner = follow(option);
        answerCamera(scanner, qrPicture("55509"));
        idleUntil(() -> latestAlertMessage().equals("No merchant has till number 55509"));

        // a USD merchant paid from the USD account: the amount is asked in USD, and the account pays it
        BigDecimal before = currentBalance("0150012345601");
        Activity airtime = scan(option, "55502");
        airtime.findViewById(R.id.linear_my_number).performClick();
        Activity amount = follow(airtime);
        assertShows(amount, "SERENGETI CURIOS", "Enter amount (USD)");
        type(amount, R.id.txt_amt, "", EditorInfo.IME_ACTION_DONE);
        assertAlertText(amount.getString(R.string.alert_amount_require));
        type(amount, R.id.txt_amt, "12", EditorInfo.IME_ACTION_DONE);
        Activity confirm = follow(amount);
        assertShows(confirm, "TZS 30480.00", "12 USD");
        assertShows(confirm(confirm), "Payment of USD 12.00 to SERENGETI CURIOS till 55502 was successful");
        assertEquals(before.subtract(new BigDecimal("12")), currentBalance("0150012345601"));
    }

    @Test
    public void qrPaymentBeforeTheBalancesHaveLoaded() {
        dash = login(PHONE, PIN);
        assertEquals(0, qrPaymentAccounts(0).getAdapter().getItemCount());
        dash.onBackPressed();
        idleUntil(() -> dash.findViewById(R.id.txt_show_balance) != null);
        loadAccounts(dash);
        assertEquals(2, qrPaymentAccounts(2).getAdapter().getItemCount());
    }

    /** Logs in, opens Masterpass from the quick menu and picks the account in that row (the default first). */
    private Activity paymentOption(int row) {
        dash = loadAccounts(login(PHONE, PIN));
        qrPaymentAccounts(row + 1).getChildAt(row).findViewById(R.id.rel_acc_row).performClick();
        return follow(dash);
    }

    /** Opens "QR Payment" from the quick menu; returns its account list once it shows at least rows rows. */
    private RecyclerView qrPaymentAccounts(int rows) {
        dash.findViewById(R.id.fab_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_menu_master_tanzania).performClick();
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = dash.findViewById(R.id.recycle_mpqr_accounts)) != null && list[0].getChildCount() >= rows);
        return list[0];
    }

    /** Pay by scan with a picture of this till's QR code; returns the screen the scanner goes on to. */
    private static Activity scan(Activity option, String till) throws Exception {
        option.findViewById(R.id.lnr_pay_scan).performClick();
        Activity scanner = follow(option);
        answerCamera(scanner, qrPicture(till));
        Activity next = follow(scanner);
        assertEquals(CV.MPQR_SCREEN_RESULT_CODE, shadowOf(scanner).getResultCode());
        return next;
    }

    /** Confirms with the PIN; returns the done screen, the confirm screen having closed with the MPQR result. */
    private static Activity confirm(Activity confirm) {
        type(confirm, R.id.txt_pin_value, PIN, 0);
        confirm.findViewById(R.id.btn_cnfirm).performClick();
        Activity done = follow(confirm);
        assertTrue(confirm.isFinishing());
        assertEquals(CV.MPQR_SCREEN_RESULT_CODE, shadowOf(confirm).getResultCode());
        return done;
    }

    /** Gives the parent the result the finished child set, as Android would, and checks the parent closes in turn. */
    private static void handBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        if (!(parent instanceof ViewDashboardActivityNew)) assertTrue(parent.isFinishing());
    }

    /** The current balance of the user's account, asked of the server. */
    private static BigDecimal currentBalance(String account) throws Exception {
        return new BigDecimal(serverAccount(PHONE, PIN, account).getString("currentBalance"));
    }

    private static void assertAlert(Activity airtime, String receiver, int message) {
        type(airtime, R.id.edt_search, receiver, 0);
        airtime.findViewById(R.id.rel_continue).performClick();
        assertAlertText(airtime.getString(message));
    }

    private static void assertAlertText(String text) {
        idle();
        assertEquals(text, latestAlertMessage());
    }

    private static void assertShows(Activity screen, String... texts) {
        idle();
        String shown = texts(screen.getWindow().getDecorView());
        for (String t : texts) assertTrue(shown, shown.contains(t));
    }
}
