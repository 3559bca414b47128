/*
 * Drives the bank network lists (agents, branches, ATMs, loan centres) and the contact tab from a
 * logged-in dashboard. Navigation goes through body, which lets the main looper run for two
 * seconds before returning the shown fragment's view; tap and network are built on it, so every
 * tap acts on the screen left after the previous transition. Lists are checked through their
 * newline-joined text from texts. Map, dial and mail actions are checked through the intent the
 * activity starts next.
 */
package com.norsavio.tz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.view.ViewDashboardActivityNew;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

/** Agents, branches, ATMs, loan centres (bank network) and contacting the bank. */
public class LocatorJobsTest extends AppTest {

    /** The view of the fragment the app shows in container_body, once animations have run. */
    private static View body(ViewDashboardActivityNew dash) {
        // Two seconds of looper time let delayed work such as fragment animations finish;
        // otherwise the previous fragment could still be the one returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shownFragment(dash).getView();
    }

    private static View tap(ViewDashboardActivityNew dash, int id) {
        // body runs before the click so the target is on the current screen, and again after it so
        // the returned view belongs to the new screen.
        body(dash).findViewById(id).performClick();
        return body(dash);
    }

    /** Dashboard → bank network → the given row. */
    private static View network(ViewDashboardActivityNew dash, int row) {
        tap(dash, R.id.bankNetworkIV);
        return tap(dash, row);
    }

    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string; the first match is
        // tapped, and the assertion names the text if none matched.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
    }

    private static Intent mapOfFirstRow(ViewDashboardActivityNew dash, View list) {
        ((ViewGroup) list).getChildAt(0).findViewById(R.id.mapIV).performClick();
        // getNextStartedActivity consumes the intent, so each call reads only the start caused by
        // this tap.
        return shadowOf(dash).getNextStartedActivity();
    }

    @Test
    public void agentsGroupedByDistrictOpenAndClose() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        View list = network(dash, R.id.rel_agent_network);
        String shown = texts(list);
        // Districts are listed collapsed, so the agent location "Tungi" must not appear until one
        // is expanded.
        assertTrue(shown, shown.contains("Ilala\nKinondoni\nKigamboni"));
        assertFalse(shown, shown.contains("Tungi"));

        tapText(list, "Kigamboni");
        shown = texts(body(dash));
        // Expanding Kigamboni appends its agent's outlet name, location and phone after the
        // header.
        assertTrue(shown, shown.endsWith("Kigamboni\nSample Outlet 022\nTungi\n0700000023\n"));

        tapText(list, "Kigamboni");
        // Tapping the same district again collapses it, leaving only the three district headers.
        assertEquals(3, ((RecyclerView) body(dash)).getChildCount());
        assertFalse(texts(list).contains("Tungi"));
    }

    @Test
    public void branchesWithAddressesPhonesAndMap() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        View list = network(dash, R.id.rel_branch_ntwrk);
        String shown = texts(list);
        assertTrue(shown, shown.startsWith("Kivukoni Branch\nPlot 12, Bandari Street\nKivukoni, Dar es Salaam\n"
                + "Tel: +255 22 210 4401\n          +255 22 210 4402\nMwangaza Branch\n"));
        Intent map = mapOfFirstRow(dash, list);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map query is built from the row's area: "Kivukoni, Dar es Salaam" becomes
        // "q=Kivukoni,+Dar+es+Salaam", with spaces turned into "+".
        assertEquals("https://maps.google.com/?q=Kivukoni,+Dar+es+Salaam", map.getDataString());
    }

    @Test
    public void atmsWithAddressesAndMap() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        View list = network(dash, R.id.rel_atm_locator);
        String shown = texts(list);
        assertTrue(shown, shown.startsWith("Kivukoni Branch ATM\nPlot 12, Bandari Street\nKivukoni, Dar es Salaam\n"
                + "Mlimani Market ATM\nMlimani Market, Ground Floor\nDodoma\n"));
        assertEquals("https://maps.google.com/?q=Kivukoni,+Dar+es+Salaam", mapOfFirstRow(dash, list).getDataString());
    }

    @Test
    public void loanCentresByZone() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        View list = network(dash, R.id.rel_loan_center);
        // Only zone headers show at first; expanding Northern Zone inserts its centre and manager
        // lines right after it.
        assertEquals("Coastal Zone\nNorthern Zone\nLake Zone\n", texts(list));
        tapText(list, "Northern Zone");
        assertEquals("Coastal Zone\nNorthern Zone\nMwangaza Loan Centre\nZonal Manager: Elia Laizer\nLake Zone\n",
                texts(body(dash)));
    }

    @Test
    public void swahiliChosenOnLauncherPicksSwahiliData() {
        // The extra argument 2 is the launcher's language index, the same Swahili choice
        // LauncherTest makes.
        ViewDashboardActivityNew dash = login(PHONE, PIN, 2);
        String shown = texts(network(dash, R.id.rel_branch_ntwrk));
        assertTrue(shown, shown.startsWith("Tawi la Kivukoni\nKiwanja 12, Mtaa wa Bandari\nKivukoni, Dar es Salaam\nSimu: +255 22 210 4401\n"));
        // Back returns to the bank network menu, so the next row is reached with tap rather than
        // network.
        dash.onBackPressed();
        shown = texts(tap(dash, R.id.rel_atm_locator));
        assertTrue(shown, shown.startsWith("ATM ya Tawi la Kivukoni\nKiwanja 12, Mtaa wa Bandari\n"));
        dash.onBackPressed();
        View zones = tap(dash, R.id.rel_loan_center);
        tapText(zones, "Kanda ya Pwani");
        shown = texts(body(dash));
        assertTrue(shown, shown.startsWith("Kanda ya Pwani\nKituo cha Mikopo Kivukoni\nMeneja wa Kanda: Asha Mwinyi\n"));
    }

    @Test
    public void contactTabCallsMailsMapsAndOpensPages() {
        ViewDashboardActivityNew dash = login(PHONE, PIN);
        ((ViewGroup) dash.findViewById(R.id.navigation)).getChildAt(2).performClick();
        View contact = body(dash);

        contact.findViewById(R.id.contactTV3).performClick();
        Intent call = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + dash.getString(R.string.txt_tel1), call.getDataString());

        contact.findViewById(R.id.customerTV).performClick();
        // The mail intent is wrapped in a chooser, so the real ACTION_SEND is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@bank.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        contact.findViewById(R.id.mapImage).performClick();
        Intent map = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://goo.gl/maps/example", map.getDataString());

        contact.findViewById(R.id.twitterTV).performClick();
        // follow yields the activity that was started; its WebView must have loaded the page for
        // the tapped link.
        Activity page = follow(dash);
        assertEquals("https://www.twitter.com/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
