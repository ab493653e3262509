/*
 * Robolectric tests that run MainActivity's offers list against the shared Harness.server and
 * check that each offer credits the balance and the history once, shows its alerts and drops its
 * row when used up. Each test launches until offers appear, reads the device id and the current
 * server balance, taps a row, and then waits until the server side matches. The helpers read the
 * next started intent, count matching history entries, scan the list and build icon URLs. The
 * tests share the static MainActivity fields and Harness.server. History is touched only while
 * holding the server's lock, and any changed server reply is reset in a finally block.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.pollfish.main.PollFish;

import cib.org.geteasymoney.ServerUtils.verify_offers_on_server;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_offers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /** The daily bonus is credited once with history and alert, then refused the same day. */
    @Test
    public void dailyBonusOnceADay() {
        MainActivity activity = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        // Every later check is relative to this balance, so the starting amount does not matter: a
        // balance of 120 before must read 170 after the bonus.
        int before = Harness.money(id);
        Harness.tapOffer(activity, "Daily Loyalty Bonus");
        Harness.dialogWith(R.id.mesage, "You have received 50 Points! Thanks for using App. "
                + "Please visit us tomorrow to get your new bonus!");
        // Balance and history are checked in one wait because both must hold together: the balance
        // is up by exactly 50 and there is exactly one matching entry, not zero or two.
        Harness.until(() -> Harness.money(id) == before + 50 && entries(id, "Daily Loyalty Bonus", "50") == 1);
        Harness.until(() -> !listed(activity, "Daily Loyalty Bonus"));

        // verify_offer is called directly because the row is no longer listed to tap; the same-day
        // refusal comes from the server reply.
        new verify_offers_on_server().verify_offer(activity, "Daily Loyalty Bonus", icon("bonus"), "50");
        Harness.dialogWith(R.id.mesage, "You don't get your FREE daily Points again today!!!");
        Harness.settle();
        // After settling, the balance and the entry count must be unchanged, which proves the
        // refusal added no points and no second history row.
        assertEquals(before + 50, Harness.money(id));
        assertEquals(1, entries(id, "Daily Loyalty Bonus", "50"));

        // a reply that is not JSON closes the loading dialog
        Harness.answer("verify_offers.php", 200, "<html>busy</html>");
        try {
            new verify_offers_on_server().verify_offer(activity, "Daily Loyalty Bonus", icon("bonus"), "50");
            // The latest dialog right after the call is taken as the loading dialog; the test
            // passes only once it stops showing despite the non-JSON reply.
            Dialog loading = ShadowDialog.getLatestDialog();
            Harness.until(() -> !loading.isShowing());
        } finally {
            // Harness.server is static and shared by every test, so the intercept is cleared even
            // when the wait fails, or later tests would keep receiving the HTML reply.
            Harness.server.intercept = null;
        }
    }

    /** Rating credits once and opens the store page from the server; a second try is refused. */
    @Test
    public void rateAppOnceEver() {
        MainActivity activity = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        int before = Harness.money(id);
        Harness.tapOffer(activity, "Rate App");
        // started consumes the queued intent, so the later getNextStartedActivity check only sees
        // activities started by the second attempt.
        Intent store = started(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Harness.server.appStoreUrl, store.getDataString());
        Harness.until(() -> Harness.money(id) == before + 100 && entries(id, "Rate App", "100") == 1);

        new verify_offers_on_server().verify_offer(activity, "Rate App", icon("bonus"), "100");
        Harness.dialogWith(R.id.mesage, "You already rated the app");
        Harness.settle();
        assertEquals(before + 100, Harness.money(id));
        // A refused second rating must not open the store page again.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A cancelled share credits nothing; a done share credits, writes history and hides only its row. */
    @Test
    public void facebookShareCreditsOnSuccessOnly() {
        MainActivity activity = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        int before = Harness.money(id);
        Harness.tapOffer(activity, "Facebook Share");
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled chooser result is delivered; after settling, neither the balance nor the
        // history may change.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        Harness.settle();
        assertEquals(before, Harness.money(id));
        assertEquals(0, entries(id, "Facebook Share", "100"));

        Harness.tapOffer(activity, "Facebook Share");
        // A second tap produces a fresh chooser, and this time RESULT_OK is delivered for it.
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK, null);
        Harness.until(() -> Harness.money(id) == before + 100 && entries(id, "Facebook Share", "100") == 1);
        Harness.until(() -> !listed(activity, "Facebook Share"));
        // Only the shared offer leaves the list; the Rate App row must still be present.
        assertTrue(listed(activity, "Rate App"));
    }

    /** A Unity video credits its points; at the server's daily limit the limit alert shows instead. */
    @Test
    public void unityAdsVideoAndDailyLimit() {
        videoAndDailyLimit("Unity Ads", "You have reached your daily limit for watching Unity video. "
                + "Please visit Get Easy Money tomorrow for new videos");
    }

    /** An AdBuddiz video credits its points; at the server's daily limit the limit alert shows instead. */
    @Test
    public void adBuddizVideoAndDailyLimit() {
        videoAndDailyLimit("AdBuddiz", "You have reached your daily limit for watching AdBuddiz video. "
                + "Please visit Get Easy Money tomorrow for new videos");
    }

    /** The CPALead row opens its locker page with the device id as subid. */
    @Test
    public void cpaleadOpensLockerPage() {
        MainActivity activity = Harness.launchUntilOffers();
        Harness.tapOffer(activity, "CPALead");
        AtomicReference<WebView> page = new AtomicReference<>();
        // Every shown dialog is scanned because the locker page is found by its web_view child,
        // not by its position in the dialog list.
        Harness.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.web_view) != null) {
                    // The lambda cannot assign a local variable, so the found view is kept in the
                    // AtomicReference.
                    page.set((WebView) dialog.findViewById(R.id.web_view));
                }
            }
            return page.get() != null;
        });
        String url = shadowOf(page.get()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.cpalead.com/mobile/locker/"));
        // The URL must end with the device id as subid, for example "...&subid=" followed by
        // MainActivity.user_device_id.
        assertTrue(url, url.endsWith("&subid=" + MainActivity.user_device_id));
    }

    /** A survey received on a fresh start is offered, opened and credited; with none, "not available". */
    @Test
    public void pollfishSurvey() {
        MainActivity.dialog_pollfish = null; // a fresh start: the Pollfish row was never tapped
        // The 70-point survey is handed in before launch, so the offer alert must appear at start
        // without the row being tapped.
        PollFish.handInSurvey(70);
        MainActivity activity = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        int before = Harness.money(id);
        Dialog offer = Harness.dialogWith(R.id.ok_txt, "Complete a survey");
        assertEquals("Pollfish Survey", ((TextView) offer.findViewById(R.id.title_ale)).getText().toString());
        offer.findViewById(R.id.btn_ok).performClick();
        PollFish.openSurvey();
        PollFish.completeSurvey();
        // Clicking OK and then opening and completing the survey must add exactly 70 points and
        // one "Pollfish Survey" entry worth "70".
        Harness.until(() -> Harness.money(id) == before + 70 && entries(id, "Pollfish Survey", "70") == 1);

        Harness.tapOffer(activity, "Pollfish Survey");
        // With the one survey used, tapping the row gives the not-available alert.
        Harness.dialogWith(R.id.mesage, "Pollfish Survey not available!");

        // a survey received while its picture can't be loaded is still offered
        MainActivity.pollfish_image = icon("none");
        PollFish.handInSurvey(30);
        // A pause and resume makes MainActivity look again for the 30-point survey handed in just
        // before.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Harness.dialogWith(R.id.ok_txt, "Complete a survey");
    }

    /**
     * One tap must credit 20 points and add one entry. Four more entries with the same name are
     * then added for today, making five, and the test expects the server to treat five as its
     * daily limit. Because those entries carry no money, a refused second tap leaves the balance
     * at before + 20.
     */
    private void videoAndDailyLimit(String name, String limitAlert) {
        MainActivity activity = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        int before = Harness.money(id);
        Harness.tapOffer(activity, name);
        Harness.until(() -> Harness.money(id) == before + 20 && entries(id, name, "20") == 1);

        // entries() reads the history under the same lock, so these additions also take it.
        synchronized (Harness.server) {
            for (int i = 0; i < 4; i++) {
                StubServer.Entry entry = new StubServer.Entry();
                entry.name = name;
                entry.credit = "20";
                // The current time is used so that the added entries count as today's.
                entry.time = System.currentTimeMillis();
                Harness.server.user(id).history.add(entry);
            }
        }
        Harness.tapOffer(activity, name);
        Harness.dialogWith(R.id.mesage, limitAlert);
        Harness.settle();
        assertEquals(before + 20, Harness.money(id));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each poll keeps its result in the
     * AtomicReference and only the first non-null intent is handed back.
     */
    private static Intent started(MainActivity activity) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        Harness.until(() -> {
            intent.set(shadowOf(activity).getNextStartedActivity());
            return intent.get() != null;
        });
        assertNotNull(intent.get());
        return intent.get();
    }

    /**
     * Counts history entries where both name and credit match. For example, two "Unity Ads"
     * entries worth "20" and one worth "10" give 2 for ("Unity Ads", "20").
     */
    private static int entries(String id, String name, String credit) {
        synchronized (Harness.server) {
            int n = 0;
            for (StubServer.Entry e : Harness.server.user(id).history) {
                if (name.equals(e.name) && credit.equals(e.credit)) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Returns true at the first row whose data_offers title equals the given one. An empty list
     * gives false, and the offers list must already be loaded before this is called.
     */
    private static boolean listed(MainActivity activity, String title) {
        ListView list = Harness.offers(activity);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((data_offers) list.getItemAtPosition(i)).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * icon("bonus") gives appUrl() followed by "icons/bonus.png".
     */
    private static String icon(String name) {
        return Harness.server.appUrl() + "icons/" + name + ".png";
    }
}
