/*
 * Robolectric tests of MainActivity's start-up against Harness.server: device registration and
 * balance display, the path with no device id, and the path where the server reports a newer app
 * version. The shared server is changed only for a test's own device or inside try/finally.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cib.org.geteasymoney.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Registers the device, shows the server balance in the action bar and both tabs; tap opens the profile. */
    @Test
    public void startRegistersLoadsBalanceAndShowsTabs() {
        Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        assertNotNull(Harness.server.user(id));
        // The first launch has registered the device; the balance is then set on the server so
        // that a second launch with the same id must show 250.
        Harness.server.user(id).money = 250;

        MainActivity activity = Harness.launch(id);
        View decor = activity.getWindow().getDecorView();
        // money_txt is looked up from the decor view because the balance sits in the action bar,
        // outside the activity's content views.
        Harness.until(() -> Harness.offers(activity) != null && Harness.offers(activity).getCount() > 0
                && "250".equals(((TextView) decor.findViewById(R.id.money_txt)).getText().toString()));
        assertEquals("250", MainActivity.user_money);
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        Harness.until(() -> activity.findViewById(R.id.list_rewards) != null
                && ((ListView) activity.findViewById(R.id.list_rewards)).getCount() > 0);

        // Tapping the notif_count view must open the profile dialog, which is recognised by its
        // personal_txt view.
        decor.findViewById(R.id.notif_count).performClick();
        Harness.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.personal_txt) != null);
    }

    /** With no device id the "Device ID" alert is shown and no tabs are loaded. */
    @Test
    public void noDeviceIdShowsAlertAndStops() {
        MainActivity activity = Harness.launch(null);
        Harness.dialogWith(R.id.title_ale, "Device ID");
        Harness.settle();
        // No tabs and no offers list are built, yet the activity does not finish, so the Device ID
        // alert stays on screen.
        assertNull(activity.viewPager);
        assertNull(Harness.offers(activity));
        assertFalse(activity.isFinishing());
    }

    /** A newer server app version toasts, opens the server's store link and finishes MainActivity. */
    @Test
    public void newerServerVersionOpensStoreAndFinishes() {
        // A server version of 44 makes the app treat itself as outdated. The finally block puts
        // back 43, the value the other tests run with.
        Harness.server.appVersion = 44;
        try {
            // A nanoTime suffix gives each run a new device id.
            MainActivity activity = Harness.launch("device-update-" + System.nanoTime());
            Harness.until(activity::isFinishing);
            assertEquals("Download new app version", ShadowToast.getTextOfLatestToast());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Harness.server.appStoreUrl, intent.getDataString());
            Harness.settle();
            // Even after settling, the tabs must never be built once the update path has finished
            // the activity.
            assertNull(activity.viewPager);
            assertTrue(activity.isFinishing());
        } finally {
            Harness.server.appVersion = 43;
        }
    }
}
