/*
 * Starts the launcher screen ViewLoginOption from scratch and checks the application class and the
 * three-entry language spinner. It then picks the third language and waits for the screen to come
 * back in Swahili with its login buttons visible. Because the language change can recreate the
 * activity, each wait reads launch.get() again rather than holding the first instance.
 */
package com.norsavio.tz;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;

import com.norsavio.tz.view.ViewLoginOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTest {

    @Test
    public void appStartsFromLauncherAndSwitchesToSwahili() {
        ActivityController<ViewLoginOption> launch = Robolectric.buildActivity(ViewLoginOption.class).setup();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SelcomBanking);
        Spinner spinner = launch.get().findViewById(R.id.languageSpinner);
        assertEquals(3, spinner.getAdapter().getCount());
        // The login buttons stay hidden on a first start and appear only after a language is
        // chosen.
        assertEquals(View.GONE, launch.get().findViewById(R.id.mainButtonRelativeLayout).getVisibility());

        spinner.setSelection(2);
        // launch.get() is read inside the condition because switching to "sw" can replace the
        // activity instance.
        idleUntil(() -> launch.get().getResources().getConfiguration().locale.getLanguage().equals("sw"));
        ViewLoginOption screen = launch.get();
        idleUntil(() -> screen.findViewById(R.id.mainButtonRelativeLayout).getVisibility() == View.VISIBLE);
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(R.string.label_login)));
        assertTrue(shown, shown.contains("Ingia") && shown.contains("Fungua akaunti"));
    }
}
