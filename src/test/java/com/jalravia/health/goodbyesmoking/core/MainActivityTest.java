/*
 * Drives MainActivity through Robolectric: the redirect on a first start, and the toolbar, tabs,
 * settings round trip and back key once settings exist. It also checks the share item's chooser
 * and the image it attaches. Each test writes or clears the stored settings through AppState
 * before building the activity, so every screen reads known values.
 */
package com.jalravia.health.goodbyesmoking.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.settings.SettingsActivity;
import com.jalravia.health.goodbyesmoking.stubs.MediaStoreProvider;
import com.jalravia.health.goodbyesmoking.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsTheWelcomeScreen() throws Exception {
        // With cleared settings, MainActivity finishes itself during setup and starts
        // WelcomeActivity instead.
        AppState.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent becomes the welcome activity's launch intent.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        String text = ((TextView) welcome.findViewById(R.id.txt_welcome)).getText().toString();
        assertTrue(text, text.contains(welcome.getString(R.string.app_name)));
    }

    @Test
    public void mainScreenHasTitleTabsSettingsAndBack() throws Exception {
        // Quit date three days back, 10 a day, a pack costing 5, notifications on.
        AppState.quitAgo(3 * AppState.DAY, 10, 5f, true);
        MainActivity main = AppState.startMain();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Summary", pager.getAdapter().getPageTitle(0));
        assertEquals("Health", pager.getAdapter().getPageTitle(1));
        assertEquals("Success", pager.getAdapter().getPageTitle(2));

        MenuItem settings = toolbar.getMenu().findItem(R.id.menu_item_settings);
        // A true return means the item was handled; settings is started for a result, so RESULT_OK
        // can come back to this activity.
        assertTrue(main.onMenuItemClick(settings));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

        // An earlier quit date reaches more milestones; RESULT_OK refreshes the Success tab.
        pager.setCurrentItem(2);
        // Runs the work posted by the page change before the Success fragment's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment index 2 is taken to be the Success tab, matching the page titles above.
        ListView success = (ListView) main.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.list_view);
        int before = success.getAdapter().getCount();
        // The settings are rewritten before the result arrives, as the settings screen would have
        // saved them.
        AppState.quitAgo(30 * AppState.DAY, 10, 5f, true);
        // Delivers RESULT_OK to onActivityResult for the settings request.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(success.getAdapter().getCount() > before);

        // Back on the main screen moves the task behind others rather than leaving the activity on
        // top.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void shareItemSendsStatusTextAndImage() throws Exception {
        // Registers MediaStoreProvider under the "media" authority, so the share image can be
        // stored and then read back.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AppState.quitAgo(3 * AppState.DAY, 10, 5f, true);
        MainActivity main = AppState.startMain();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertTrue(main.onMenuItemClick(toolbar.getMenu().findItem(R.id.menu_item_share)));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Three days at 10 a day gives the 30 cigarettes checked next.
        assertTrue(text, text.contains(main.getString(R.string.it_is) + " 3 days."));
        assertTrue(text, text.contains(main.getString(R.string.num_cigs_i_didnt_smoke) + " 30."));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream shows that the image Uri resolves through the registered provider.
        assertNotNull(main.getContentResolver().openInputStream(image));
    }
}
