/*
 * Robolectric tests that feed Firebase messaging events to MyFirebaseMessagingService and check
 * how MainActivity reacts. A new token must be stored, subscribed and uploaded; a foreground
 * message must show an alert; background messages must be stored in preferences and shown on the
 * next resume. push builds a RemoteMessage from a title and message plus an optional image and
 * hands it to a freshly created service. Before each test the LocalBroadcastManager singleton is
 * cleared.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.gckesseging.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void forgetEarlierActivitiesReceivers() {
        // The singleton is held in a static field that survives from test to test, so receivers
        // registered by earlier activities would still receive broadcasts. With it set to null,
        // the next getInstance builds a fresh manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static void push(String title, String text, String image) {
        // Map.of returns an immutable map, so it is copied into a HashMap before the optional
        // image key can be added.
        Map<String, String> data = new HashMap<>(Map.of("title", title, "message", text));
        if (image != null) {
            data.put("image", image);
        }
        // Each message goes to a new service instance, and create() runs onCreate before delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    /** A new token is stored, MainActivity subscribes to "global" and sends the token to the server. */
    @Test
    public void newTokenSubscribesAndReachesServer() {
        Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-" + id);
        // The token must already be in the "ah_firebase" preferences under "regId" right after
        // onNewToken returns.
        assertEquals("token-" + id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("ah_firebase", 0).getString("regId", null));
        Harness.until(() -> ("token-" + id).equals(Harness.server.user(id).token));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    /** A message while MainActivity is in front shows its alert (with, without or with a lost image), refreshes the balance. */
    @Test
    public void foregroundMessageShowsAlertAndRefreshesBalance() {
        Harness.launchUntilOffers();
        // The balance is set on the server before the push, so the refreshed value the app shows
        // must be "640".
        Harness.server.user(MainActivity.user_device_id).money = 640;
        push("Bonus", "You got points", Harness.server.appUrl() + "icons/bonus.png");
        Dialog alert = Harness.dialogWith(R.id.mesage, "You got points");
        assertEquals("Bonus", ((TextView) alert.findViewById(R.id.title_ale)).getText().toString());
        Harness.until(() -> MainActivity.user_money.equals("640"));

        push("Plain", "No picture", null);
        Harness.dialogWith(R.id.mesage, "No picture");
        // An image URL that cannot be loaded must still produce the alert.
        push("Lost", "Picture not found", Harness.server.appUrl() + "icons/none.png");
        Harness.dialogWith(R.id.mesage, "Picture not found");
    }

    /** Messages in the background are stored and shown on the next resume (several: list, one: alert). */
    @Test
    public void backgroundMessagesShowOnNextResume() {
        MainActivity activity = Harness.launchUntilOffers();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        // "null" here is a literal string for the image, unlike the next push, which has no image
        // key at all.
        push("First", "one", "null");
        push("Second", "two", null);
        // Both messages are kept in the "mesage-background" preferences under "json" until the
        // next resume.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mesage-background", 0)
                .getString("json", "").contains("Second"));
        instrumentation.callActivityOnResume(activity);
        ListView list = (ListView) Harness.dialogWith(R.id.title_ale, "Notifications").findViewById(R.id.notif_list);
        // Two stored messages open the Notifications list dialog with one row per message.
        assertEquals(2, list.getAdapter().getCount());

        instrumentation.callActivityOnPause(activity);
        push("Alone", "only one", null);
        instrumentation.callActivityOnResume(activity);
        // A plain alert means only one message was stored, so the earlier resume must have cleared
        // the first two.
        Harness.dialogWith(R.id.mesage, "only one");
    }
}
