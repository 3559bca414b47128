package com.norsavio.tz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
