package com.norsavio.tz;

import com.norsavio.tz.view.ViewLoginOption;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric, the host, creates the Application and launches the launcher activity;
 * the bank server replacement is started first unless one already runs. Prints what the screen shows.
 * Run by the README's start command (not part of the test suite).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        ViewLoginOption screen = Robolectric.buildActivity(ViewLoginOption.class).setup().get();
        idle();
        System.out.println("ViewLoginOption shows:\n" + texts(screen.getWindow().getDecorView()));
    }
}
