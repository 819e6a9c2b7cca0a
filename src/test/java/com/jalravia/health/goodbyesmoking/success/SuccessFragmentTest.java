/*
 * Checks the list on the third page of the main screen's pager. With a quit set three days back at
 * 20 a day, the list shows ten reached messages, newest first. The quit is then moved to four days
 * back and the success-notification broadcast is sent, after which the same list's first entry
 * must read four days. The main looper is idled after each change so posted work runs before the
 * list is read.
 */
package com.jalravia.health.goodbyesmoking.success;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.Constants;
import com.jalravia.health.goodbyesmoking.core.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalravia.health.goodbyesmoking.AppState.DAY;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuccessFragmentTest {

    @Test
    public void listsReachedMessagesLatestFirstAndRefreshesOnTheBroadcast() throws Exception {
        // 3 days at 20 a day reach 10 distinct marks; the 1-day and 5-hour entries share their
        // times with earlier ones.
        AppState.quitAgo(3 * DAY, 20, 5f, true);
        MainActivity main = AppState.startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling runs the work the page switch posted, so the fragment at index 2 has a view
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.list_view);

        assertEquals(10, list.getAdapter().getCount());
        // Position 0 holds the latest mark reached, the three-day time message.
        assertEquals("You have not smoked for 3 days.", label(list, 0));
        // The icon is read from laid-out child 0, not from a freshly built row, so the list must
        // already be drawn.
        assertEquals(R.drawable.ic_time_not_smoked,
                shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals("You did not smoke 50 cigarettes.", label(list, 1));
        // Position 9, the last of the ten, holds the oldest mark.
        assertEquals("You did not smoke 5 cigarettes.", label(list, 9));

        AppState.quitAgo(4 * DAY, 20, 5f, true);
        // The same list object is checked afterwards, so the broadcast must change that list's
        // content in place.
        main.sendBroadcast(new Intent(Constants.INTENT_ACTION_SUCCESS_NOTIF_FIRED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You have not smoked for 4 days.", label(list, 0));
    }

    /**
     * Passing null as the recycled view makes the adapter build a new row from its current data.
     */
    private static String label(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getText().toString();
    }
}
