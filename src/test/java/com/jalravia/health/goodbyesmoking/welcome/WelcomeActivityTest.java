/*
 * Clicks the welcome screen's button and checks that it starts settings with the nav-from-welcome
 * extra set to 1. Settings is then built from that same intent. Pressing back there must finish it
 * and start the welcome screen again.
 */
package com.jalravia.health.goodbyesmoking.welcome;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalravia.health.goodbyesmoking.core.Constants;
import com.jalravia.health.goodbyesmoking.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void buttonOpensSettingsAndBackReturns() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup content = welcome.findViewById(android.R.id.content);
        // The button is found by position, as the second child of the content root's first child,
        // so reordering that layout breaks the lookup.
        View button = ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // performClick returns true only when a click listener is set.
        assertTrue(button.performClick());

        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // A default of 0 makes a missing extra fail this check.
        assertEquals(1, intent.getIntExtra(Constants.INTENT_EXTRA_NAV_FROM_WELCOME, 0));

        // Building settings from the recorded intent means it sees the welcome extra when back is
        // pressed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
