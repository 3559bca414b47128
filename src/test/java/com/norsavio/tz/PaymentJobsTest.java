/*
 * Walks through bill payments, airtime and till payments from a logged-in dashboard with loaded
 * accounts. Small helpers wait until a view id appears in the fragment shown in the dashboard and
 * only then read, type into or tap it. Each successful flow first reads the available balance from
 * the server and ends in assertPaid, which checks the done message, the exact balance drop and the
 * newest server transaction. All helpers read the dash field, so open or the test must assign it
 * first. Gallery is a Robolectric shadow, installed for one test only, that returns pictures from
 * a static map keyed by Uri.
 */
package com.norsavio.tz;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.view.ViewSelcomPayQRScanner;

import java.io.*;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay a bill, buy airtime, pay a merchant by till (typed, camera QR, gallery QR). */
public class PaymentJobsTest extends AppTest {
    /**
     * Tests pair SAVINGS with the "Savings" row and CURRENT with the "Current" row; the assertions
     * show SAVINGS paying in TZS and CURRENT in USD.
     */
    static final String SAVINGS = "0150012345600", CURRENT = "0150012345601";
    ViewDashboardActivityNew dash;

    @Test
    public void payBillFromChosenAccount() throws Exception {
        BigDecimal before = availableBalance(PHONE, PIN, CURRENT);
        open(R.id.paybillIV);
        row(R.id.recycler_paybills, "Electricity");
        // Choosing a biller writes its icon as a non-empty file in the image directory.
        assertTrue(new File(CV.EXTERNALSTORAGE_IMAGE_PATH, "#img#elec.png").length() > 0);
        row(R.id.recycle_bankTowallet_accounts, "Current");
        assertEquals("Enter meter number", text(R.id.txt_head));
        enter(R.id.txt_acc_num, "01234567891");
        click(R.id.rel_continue);
        enter(R.id.txt_amt, "1000");
        click(R.id.rel_amount_continue);
        // Waits for the confirm button so the container text below is read from the confirm
        // screen.
        view(R.id.btn_confirm_yes);
        String confirm = texts(dash.findViewById(R.id.container_body));
        assertTrue(confirm, confirm.contains("AMINA J. MOSHI") && confirm.contains("01234567891") && confirm.contains("1,000.00"));
        click(R.id.btn_confirm_yes);
        pin(PIN);
        // CURRENT is a USD account, so 1000 appears as "USD 1,000.00".
        assertPaid(CURRENT, before, "USD 1,000.00", "1000", "Electricity 01234567891");
    }

    @Test
    @Config(qualifiers = "sw-rTZ") // a Tanzanian phone: its currency sign is "TSh"
    public void payTvBillInKiswahili() throws Exception {
        BigDecimal before = availableBalance(PHONE, PIN, SAVINGS);
        dash = loadAccounts(login(PHONE, PIN, 2));
        dash.findViewById(R.id.paybillIV).performClick();
        row(R.id.recycler_paybills, "Pay TV");
        row(R.id.recycle_bankTowallet_accounts, "Savings");
        enter(R.id.txt_acc_num, "7012345678");
        click(R.id.rel_continue);
        enter(R.id.txt_amt, "6000");
        // The amount field reformats what is typed, so "6000" reads back as "6,000.00".
        assertEquals("6,000.00", text(R.id.txt_amt));
        click(R.id.rel_amount_continue);
        click(R.id.btn_confirm_yes);
        pin(PIN);
        assertPaid(SAVINGS, before, "TZS 6,000.00", "6000", "Pay TV 7012345678");
    }

    @Test
    public void billReferenceLengthAmountLimitsAndUnknownReference() {
        open(R.id.paybillIV);
        row(R.id.recycler_paybills, "Electricity");
        row(R.id.recycle_bankTowallet_accounts, "Savings");
        enter(R.id.txt_acc_num, "0123");
        click(R.id.rel_continue);
        // A four-digit reference is rejected with the minimum length 11 and the field label "Meter
        // number" filled into the alert.
        pressOk(dash.getString(R.string.alert_paybill_min_length, 11, "Meter number"));
        // Fourteen digits are typed, but the field keeps only the first thirteen.
        enter(R.id.txt_acc_num, "09999999999999");
        assertEquals("0999999999999", text(R.id.txt_acc_num)); // its length is 11 to 13
        click(R.id.rel_continue);
        // Both 999, just under the minimum of 1000, and 1000001, just over the maximum of 1000000,
        // trigger the same range alert.
        for (String amount : new String[]{"999", "1000001"}) {
            enter(R.id.txt_amt, amount);
            click(R.id.rel_amount_continue);
            pressOk(dash.getString(R.string.alert_paybill_amount_min_max, "1000", "1000000"));
        }
        enter(R.id.txt_amt, "1000");
        click(R.id.rel_amount_continue);
        // The server does not know this reference for biller code ELEC; after the alert is
        // confirmed the bills list shows again.
        pressOk("Reference 0999999999999 was not found for ELEC");
        view(R.id.recycler_paybills);
    }

    @Test
    public void billsLoadOnTheVisitAfterTheServerWasDown() throws Exception {
        dash = loadAccounts(login(PHONE, PIN));
        // The first visit happens while the server is down, so the bills list fails to load; the
        // second visit after going back must load it.
        whileServerDown(() -> click(R.id.paybillIV)); // the bills download fails
        dash.onBackPressed();
        click(R.id.paybillIV);
        row(R.id.recycler_paybills, "Electricity");
    }

    @Test
    public void airtimeForOwnNumber() throws Exception {
        BigDecimal before = availableBalance(PHONE, PIN, CURRENT);
        open(R.id.AirtimeTopupIV);
        click(R.id.linear_my_number);
        row(R.id.recycle_airtime_accounts, "Current");
        enter(R.id.txt_amt, "5");
        click(R.id.rel_amount_continue);
        pin(PIN);
        // Paying for the user's own number names the payee with the "255" prefix added to PHONE.
        assertPaid(CURRENT, before, "USD 5.00", "5", "Airtime 255" + PHONE);
    }

    @Test
    public void airtimeForContactAfterReceiverChecksAndWrongPin() throws Exception {
        BigDecimal before = availableBalance(PHONE, PIN, SAVINGS);
        open(R.id.AirtimeTopupIV);
        click(R.id.linear_other_number);
        row(R.id.recycle_airtime_accounts, "Savings");
        click(R.id.rel_continue);
        pressOk(dash.getString(R.string.alert_receiver_require));
        enter(R.id.edt_search, "0754111");
        click(R.id.rel_continue);
        pressOk(dash.getString(R.string.alert_receiver_digit));
        click(R.id.imgAddContact);
        // The contact picker is reached only after READ_CONTACTS is granted; the picked contact
        // fills the number as "255754111222".
        allow(dash, READ_CONTACTS);
        pickContact(dash);
        assertEquals("255754111222", text(R.id.edt_search));
        click(R.id.rel_continue);
        enter(R.id.txt_amt, "1000");
        click(R.id.rel_amount_continue);
        pin("9999");
        pressOk("Incorrect PIN");
        // A wrong PIN must leave the balance untouched, and the retry with the right PIN then pays
        // exactly once.
        assertEquals(before, availableBalance(PHONE, PIN, SAVINGS));
        pin(PIN);
        assertPaid(SAVINGS, before, "TZS 1,000.00", "1000", "Airtime 255754111222");
    }

    @Test
    public void payMerchantByTypedTillInItsCurrency() throws Exception {
        BigDecimal before = availableBalance(PHONE, PIN, SAVINGS);
        open(R.id.selcomPayIV);
        row(R.id.recycle_selcom_pay_accounts, "Savings");
        assertFalse(text(R.id.edt_selcompay_amt_symbol).contains("TZS"));
        enter(R.id.edt_selcompay_till_num, "55502");
        enter(R.id.edt_selcompay_amount, "2");
        click(R.id.rel_selcom_pay_continue);
        view(R.id.btn_selcompay_confirm_yes);
        String confirm = texts(dash.findViewById(R.id.container_body));
        // The merchant's currency is USD, so the confirm screen shows amount and total in USD even
        // though the account is a TZS one.
        assertTrue(confirm, confirm.contains("SERENGETI CURIOS") && confirm.contains("Amount\nUSD 2.00") && confirm.contains("Total\nUSD 2.00"));
        click(R.id.btn_selcompay_confirm_yes);
        pin(PIN);
        assertPaid(SAVINGS, before, "TZS 5,080.00", "5080", "SERENGETI CURIOS till 55502"); // USD 2 at the selling rate 2540
    }

    @Test
    @Config(shadows = Gallery.class)
    public void tillFromCameraAndGalleryQrAndTillChecks() throws Exception {
        open(R.id.selcomPayIV);
        row(R.id.recycle_selcom_pay_accounts, "Savings");
        click(R.id.rel_selcom_pay_continue);
        pressOk(dash.getString(R.string.alert_till_number_require));
        // A four-digit till is rejected with a format alert; the five-digit tills used elsewhere
        // pass this check.
        enter(R.id.edt_selcompay_till_num, "5550");
        click(R.id.rel_selcom_pay_continue);
        pressOk(dash.getString(R.string.alert_till_number));

        scanOption(R.id.text_scan_qr);
        ViewSelcomPayQRScanner scanner = follow(dash);
        // A picture with no code shows a failure toast and keeps the scanner open for another try.
        answerCamera(scanner, qrPicture(null));
        assertEquals(dash.getString(R.string.qr_pick_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        scanner.findViewById(R.id.btn_scan).performClick();
        answerCamera(scanner, qrPicture("55502"));
        assertTrue(scanner.isFinishing());
        // Robolectric does not deliver the finished scanner's result by itself, so it is passed to
        // the dashboard by hand.
        shadowOf(dash).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("55502", text(R.id.edt_selcompay_till_num));

        scanOption(R.id.text_pick_qr); // the gallery opens: picking needs no storage permission
        Uri picture = Uri.parse("content://media/external/images/media/5");
        // Registers the picture under the picked Uri so the Gallery shadow returns it when the app
        // decodes the pick.
        Gallery.pictures.put(picture, qrPicture("55599"));
        answerPick(dash, picture);
        assertEquals("55599", text(R.id.edt_selcompay_till_num));

        enter(R.id.edt_selcompay_amount, "10");
        click(R.id.rel_selcom_pay_continue);
        pressOk("No merchant has till number 55599");
        // An unknown till keeps the number in the field after the alert.
        assertEquals("55599", text(R.id.edt_selcompay_till_num));
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's gallery: the picture stored under each picked address (Robolectric's answers a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Keyed by the picked Uri; getBitmap returns null for any Uri that was not put here.
         */
        static final Map<Uri, Bitmap> pictures = new HashMap<>();

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return pictures.get(uri);
        }
    }

    private void open(int icon) {
        dash = loadAccounts(login(PHONE, PIN));
        dash.findViewById(icon).performClick();
    }

    /** The view with this id on the screen shown in the dashboard, once that screen is there. */
    private <T extends View> T view(int id) {
        // Fragment changes happen asynchronously, so the wait needs a shown fragment, its view,
        // and the id inside that view.
        idleUntil(() -> {
            Fragment f = shownFragment(dash);
            return f != null && f.getView() != null && f.getView().findViewById(id) != null;
        });
        return shownFragment(dash).getView().findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void enter(int id, String text) {
        TextView field = view(id);
        // The field takes focus as a user's tap would, before its text is set.
        field.requestFocus();
        shadowOf(dash).setCurrentFocus(field); // Robolectric's Activity.getCurrentFocus reads this
        field.setText(text);
    }

    private void pin(String pin) {
        enter(R.id.txt_pin_value, pin);
        click(R.id.rel_enterpin_continue);
    }

    /** Taps the row of the list that shows text. */
    private void row(int list, String text) {
        RecyclerView rv = view(list);
        View[] hit = new View[1];
        idleUntil(() -> {
            // RecyclerView creates its row children only during layout, so it is measured and laid
            // out at 1080 by 4000 on each poll until the wanted row exists.
            rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            // If several rows contain the text, the last one wins.
            for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) hit[0] = rv.getChildAt(i);
            return hit[0] != null;
        });
        // Account rows have an inner rel_acc_row that takes the tap; rows in other lists are
        // tapped directly.
        View accountRow = hit[0].findViewById(R.id.rel_acc_row);
        (accountRow != null ? accountRow : hit[0]).performClick();
    }

    /** Opens FragSelcomPay's QR dialog and taps one of its choices. */
    private void scanOption(int option) {
        click(R.id.image_scan_qr_code);
        // The QR choice is a Dialog, so its option is found on the latest dialog rather than in
        // the fragment.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** The done screen shows the server's message; the next balance shows the payment on the account. */
    private void assertPaid(String account, BigDecimal before, String paid, String amount, String payee) throws Exception {
        String done = text(R.id.txt_payment_done_msg);
        assertTrue(done, done.contains("Payment of " + paid + " to " + payee));
        JSONObject a = serverAccount(PHONE, PIN, account), last = a.getJSONArray("transactions").getJSONObject(0);
        // The available balance must fall by exactly the amount; for example, USD 2 at the selling
        // rate of 2540 takes 5080 from the TZS account.
        assertEquals(before.subtract(new BigDecimal(amount)), new BigDecimal(a.getString("availableBalance")));
        assertEquals(payee, last.getString("biller"));
        // compareTo ignores scale, so "1000" matches a server amount of "1000.00".
        assertEquals(0, new BigDecimal(amount).compareTo(new BigDecimal(last.getString("amount"))));
    }
}
