/*
 * Drives the sign-in screens end to end under Robolectric. Each test starts at the launcher
 * activity and moves from screen to screen with the shared helpers, typing into fields and
 * confirming dialogs. It checks screens, toasts and dialog texts against the bank server
 * replacement. The nextScreen helper removes started intents from the given activity's queue as it
 * reads them, so a test calls it only where it expects one app screen or none. Registration uses a
 * fresh number and the code server.lastOtp returns for it, while the other tests use the shared
 * PHONE and PIN account.
 */
package com.norsavio.tz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.view.ViewEnterPin;
import com.norsavio.tz.view.ViewForgotPassword;
import com.norsavio.tz.view.ViewLoginOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;

/** Language, registration, login, PIN unlock and expired session, forgot password, logout. */
public class SessionJobsTest extends AppTest {

    /** The next app screen started (from any activity), or null. */
    private static Intent nextScreen(Activity from) {
        // Pops started intents until one names a component, skipping those without one. Each
        // popped intent leaves the queue, so a later call cannot see it again.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (i.getComponent() != null) return i;
        return null;
    }

    @Test
    public void languageIsRememberedAtNextStartAndThePromptHidesTheButtons() {
        // Starts with language position 2. The second launcher built below must come up with the
        // same spinner position and the login text in that language, which shows the choice was
        // kept.
        launcher(2);
        ViewLoginOption next = Robolectric.buildActivity(ViewLoginOption.class).setup().get();
        idle();
        Spinner spinner = next.findViewById(R.id.languageSpinner);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, next.findViewById(R.id.mainButtonRelativeLayout).getVisibility());
        assertEquals("Ingia", ((TextView) next.findViewById(R.id.txt_login)).getText().toString());

        // Choosing position 0 must hide the main buttons, so the test waits until they are GONE
        // rather than reading the visibility at once.
        spinner.setSelection(0);
        idleUntil(() -> next.findViewById(R.id.mainButtonRelativeLayout).getVisibility() == View.GONE);
    }

    @Test
    public void registerWithTheSmsCodeThenALaterStartAsksForThePin() {
        String phone = freshPhone();
        ViewLoginOption start = launcher(1);
        start.findViewById(R.id.btn_create_acc).performClick();
        Activity form2 = follow(start);
        // An empty number sent with the Next action must raise the blank-number dialog before any
        // screen opens.
        type(form2, R.id.txt_phne_num, "", IME_ACTION_NEXT);
        assertEquals(form2.getString(R.string.head_str_phnenum_blank), pressOk());
        type(form2, R.id.txt_phne_num, phone, IME_ACTION_NEXT);

        Activity form3 = follow(form2);
        // A three-digit code is too short: it only shows a toast and starts no screen, which the
        // null from nextScreen confirms.
        type(form3, R.id.txt_pin_value, "123", IME_ACTION_NEXT);
        assertEquals(form3.getString(R.string.msg_emptypin), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(form3));
        // The code is looked up under the number with the 255 country prefix added in front.
        type(form3, R.id.txt_pin_value, server.lastOtp("255" + phone), IME_ACTION_NEXT);

        Activity form4 = follow(form3);
        // Form4 asks for the PIN twice in the same field. After the first entry the heading
        // switches to the repeat prompt, a differing repeat gives a toast, and the matching repeat
        // moves on to ViewEnterPin.
        type(form4, R.id.txt_pin_value, "2468", IME_ACTION_NEXT);
        assertEquals(form4.getString(R.string.head_str_repeat_pin), ((TextView) form4.findViewById(R.id.txtcreatepin)).getText().toString());
        type(form4, R.id.txt_pin_value, "2469", IME_ACTION_NEXT);
        assertEquals(form4.getString(R.string.msg_valid_pin), ShadowToast.getTextOfLatestToast());
        type(form4, R.id.txt_pin_value, "2468", IME_ACTION_NEXT);
        assertTrue(follow(form4) instanceof ViewEnterPin);

        // A new launcher now finds the stored number and goes straight to PIN entry instead of
        // staying on its buttons.
        ViewLoginOption later = Robolectric.buildActivity(ViewLoginOption.class).setup().get();
        Activity enterPin = follow(later);
        assertTrue(enterPin instanceof ViewEnterPin);
        type(enterPin, R.id.txt_pin_value, "2468", IME_ACTION_NEXT);
        assertTrue(follow(enterPin) instanceof ViewDashboardActivityNew);
    }

    @Test
    public void registrationShowsTheServersRefusals() {
        ViewLoginOption start = launcher(1);
        start.findViewById(R.id.btn_create_acc).performClick();
        Activity form2 = follow(start);
        // PHONE belongs to an existing customer, so the server's refusal text appears in the
        // dialog.
        type(form2, R.id.txt_phne_num, PHONE, IME_ACTION_NEXT);
        assertEquals("This number is already registered. Please log in.", pressOk());
        type(form2, R.id.txt_phne_num, freshPhone(), IME_ACTION_NEXT);
        Activity form3 = follow(form2);
        // Form3 accepts the four-digit 0000 locally. The server's rejection shows only after the
        // PIN is set and repeated on Form4.
        type(form3, R.id.txt_pin_value, "0000", IME_ACTION_NEXT);
        Activity form4 = follow(form3);
        type(form4, R.id.txt_pin_value, "1357", IME_ACTION_NEXT);
        type(form4, R.id.txt_pin_value, "1357", IME_ACTION_NEXT);
        assertEquals("The verification code is wrong or has expired", pressOk());
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPinThenOpensTheDashboard() {
        ViewLoginOption start = launcher(1);
        start.findViewById(R.id.txt_login).performClick();
        Activity form1 = follow(start);
        // A single space counts as blank and gives the same dialog as an empty field.
        type(form1, R.id.edt_phone, " ", IME_ACTION_NEXT);
        assertEquals(form1.getString(R.string.head_str_phnenum_blank), pressOk());
        type(form1, R.id.edt_phone, PHONE, IME_ACTION_NEXT);
        Activity form2 = follow(form1);
        // A wrong PIN shows the server's own message and keeps the PIN screen, so the correct PIN
        // is typed on the same activity.
        type(form2, R.id.txt_pin_value, "9999", IME_ACTION_NEXT);
        assertEquals("Incorrect PIN", pressOk());
        type(form2, R.id.txt_pin_value, PIN, IME_ACTION_NEXT);
        assertTrue(follow(form2) instanceof ViewDashboardActivityNew);
    }

    @Test
    public void pinUnlocksAStoredNumberAndRenewsAnExpiredSession() {
        login(PHONE, PIN);
        ViewDashboardActivityNew dashboard = follow(enterPin(Robolectric.buildActivity(ViewLoginOption.class).setup().get(), PIN));

        // After the server expires the tokens, the next balance request ends in the
        // expired-session alert. Confirming it leads to ViewEnterPin, whose PIN opens a new
        // dashboard on which balances load again.
        server.expireTokens();
        askForBalances(dashboard);
        assertEquals(dashboard.getString(R.string.alert_expire_token), pressOk());
        Activity again = follow(dashboard);
        assertTrue(again instanceof ViewEnterPin);
        type(again, R.id.txt_pin_value, PIN, IME_ACTION_NEXT);
        ViewDashboardActivityNew renewed = follow(again);
        askForBalances(renewed);
        idleUntil(() -> renewed.findViewById(R.id.txt_full_statement).getVisibility() == View.VISIBLE);

        // Elsewhere the PIN leads back to the interrupted screen.
        renewed.findViewById(R.id.forexIV).performClick();
        // Waits for the forex screen's rate field before expiring the tokens a second time.
        idleUntil(() -> renewed.findViewById(R.id.edt_forex_rate) != null);
        server.expireTokens();
        type(renewed, R.id.edt_forex_rate, "1000", IME_ACTION_DONE);
        assertEquals(renewed.getString(R.string.alert_expire_token), pressOk());
        // This time the PIN screen finishes itself instead of starting a dashboard, so no new
        // screen is queued and the forex field stays on the renewed dashboard.
        Activity pin = enterPin(renewed, PIN);
        idleUntil(pin::isFinishing);
        assertNull(nextScreen(pin));
        assertNotNull(renewed.findViewById(R.id.edt_forex_rate));
    }

    @Test
    public void forgotPasswordChecksBothFieldsThenGoesOn() {
        ViewLoginOption start = launcher(1);
        start.findViewById(R.id.txt_login).performClick();
        Activity form1 = follow(start);
        form1.findViewById(R.id.relative_forgetpass).performClick();
        Activity forgot = follow(form1);
        assertTrue(forgot instanceof ViewForgotPassword);
        // Each press of the button shows only the first failing check, in this order: password
        // blank, repeat blank, repeat differs.
        View go = forgot.findViewById(R.id.btn_forgot_continue);
        go.performClick();
        assertEquals(forgot.getString(R.string.head_str_password_blank), pressOk());
        // These fields are typed with action 0 because the checks run on the button press.
        type(forgot, R.id.edt_password, "Secret1", 0);
        go.performClick();
        assertEquals(forgot.getString(R.string.head_str_repassword_valid), pressOk());
        type(forgot, R.id.edt_repassword, "Secret2", 0);
        go.performClick();
        assertEquals(forgot.getString(R.string.head_str_password_valid), pressOk());
        type(forgot, R.id.edt_repassword, "Secret1", 0);
        go.performClick();
        assertTrue(follow(forgot) instanceof ViewDashboardActivityNew);
    }

    @Test
    public void logoutReturnsToTheLauncherWithoutCreateAccountKeepingTheLanguage() {
        // Navigation child 3 is the logout entry, and confirming its alert leads back to the
        // launcher.
        ViewDashboardActivityNew dashboard = login(PHONE, PIN);
        ((ViewGroup) dashboard.findViewById(R.id.navigation)).getChildAt(3).performClick();
        assertEquals(dashboard.getString(R.string.alert_msg_logout), pressOk());
        ViewLoginOption start = follow(dashboard);
        // The launcher keeps language position 1 from the login, leaves create-account INVISIBLE
        // and shows login.
        idleUntil(() -> start.findViewById(R.id.mainButtonRelativeLayout).getVisibility() == View.VISIBLE);
        assertEquals(1, ((Spinner) start.findViewById(R.id.languageSpinner)).getSelectedItemPosition());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.btn_create_acc).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.txt_login).getVisibility());
        assertNull("no stored number sends it to PIN entry", nextScreen(start));
    }
}
