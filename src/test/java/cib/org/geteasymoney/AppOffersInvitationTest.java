/*
 * Robolectric tests that drive the app through the Harness helpers against the shared server
 * object, covering the app-offers screen and the invitation-code offer. Each test launches
 * MainActivity up to the offers list, taps rows by title and finds dialogs by their text. It polls
 * with until until the server state matches, then uses settle to let pending work finish before
 * checking that nothing more changed. Server state is read and written under a lock on server
 * because requests can reach it from other threads.
 */
package cib.org.geteasymoney;

import static cib.org.geteasymoney.Harness.dialogWith;
import static cib.org.geteasymoney.Harness.money;
import static cib.org.geteasymoney.Harness.server;
import static cib.org.geteasymoney.Harness.settle;
import static cib.org.geteasymoney.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cib.org.geteasymoney.ServerUtils.set_users_apps;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.offers.AppOffertsActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppOffersInvitationTest {

    /** G.E.M Offers lists apps.json (if it can't be had, loading ends); Install records the app pending, opens the store. */
    @Test
    public void installTapRecordsPendingAppAndOpensStore() {
        // Launching first makes user_device_id hold this run's device, which is read right after.
        MainActivity main = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        // Set before the screen starts, so its apps.json request gets status 500 and only the
        // closing of the loading dialog is checked.
        Harness.answer("apps.json", 500, "busy");
        try {
            startAppOffers(main);
            Dialog loading = ShadowDialog.getLatestDialog();
            until(() -> !loading.isShowing());
        } finally {
            // Clearing intercept in finally lets later requests, including the second visit below,
            // reach the normal handler even if the wait fails.
            server.intercept = null;
        }

        // The second visit fetches apps.json normally and waits until three rows are there.
        AppOffertsActivity offers = openAppOffers(main);
        ListView list = (ListView) offers.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds a fresh row, so each title is read without
            // laying out the ListView.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_txt)).getText() + "");
        }
        assertEquals(List.of("Puzzle Blocks", "City Runner", "Quick Notes"), rows);

        // Taps the second row with position and id 1. The dialog found by its Install button must
        // then show that row's title.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Dialog install = dialogWith(R.id.ok_txt, "Install");
        assertEquals("City Runner", ((TextView) install.findViewById(R.id.title_ale)).getText().toString());
        install.findViewById(R.id.btn_ok).performClick();
        // The install is recorded asynchronously, so the test polls until the server lists the app
        // for this device.
        until(() -> app(id, "com.example.runner") != null);
        StubServer.App app = app(id, "com.example.runner");
        assertEquals("pending", app.status);
        assertEquals("150", app.bonus);
        // After OK, the offers activity has started a view intent aimed at the store page of the
        // tapped package.
        Intent store = shadowOf(offers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.runner", store.getDataString());
    }

    /** On resume, installed pending apps are paid, each credited its own bonus once (also after Install again). */
    @Test
    public void resumeCreditsEachInstalledPendingAppOnce() {
        MainActivity main = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        // The balance is taken before seeding, so every later check is relative to it.
        int before = money(id);
        // Three apps are seeded as pending and only two are installed, so the third must stay
        // pending after resume.
        pending(id, "Puzzle Blocks", "com.example.puzzle", "100");
        pending(id, "City Runner", "com.example.runner", "150");
        pending(id, "Quick Notes", "com.example.notes", "200");
        install("com.example.puzzle");
        install("com.example.runner");

        // Pause followed by resume runs MainActivity's resume path, which pays installed pending
        // apps.
        resume(main);
        // Waits for both history entries and both paid statuses, because each app is handled by
        // its own requests.
        until(() -> history(id).contains("Puzzle Blocks app install") && history(id).contains("City Runner app install")
                && "paid".equals(app(id, "com.example.puzzle").status)
                && "paid".equals(app(id, "com.example.runner").status));
        // settle lets any extra credit still in flight land, so the balance must show exactly 100
        // + 150 = 250 added once.
        settle();
        assertEquals(before + 250, money(id));
        assertEquals("pending", app(id, "com.example.notes").status);

        // The history size is taken before a second resume. With no pending app installed, neither
        // money nor history may change.
        int entries = history(id).size();
        resume(main);
        settle();
        assertEquals(before + 250, money(id));
        assertEquals(entries, history(id).size());

        // Install tapped again on an app already paid: it stays paid and is not credited again
        ListView list = (ListView) openAppOffers(main).findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // set_users_apps.finish grows when an app post completes, so the wait below knows the
        // Install request is done before resuming.
        int posted = set_users_apps.finish;
        dialogWith(R.id.ok_txt, "Install").findViewById(R.id.btn_ok).performClick();
        until(() -> set_users_apps.finish > posted);
        resume(main);
        settle();
        assertEquals(before + 250, money(id));
        // The app stays paid, and the balance still shows only the 250 added earlier.
        assertEquals("paid", app(id, "com.example.runner").status);
    }

    /** A friend's code credits the row's points and counts a referral; own, unknown and second codes are refused. */
    @Test
    public void invitationCodeAnswers() {
        // The first launch creates the friend whose code is used later. The second launch creates
        // the user under test, with its own device id.
        Harness.launchUntilOffers();
        String friend = MainActivity.user_device_id;
        String friendCode = server.user(friend).invCode;
        MainActivity main = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        int before = money(id);

        // Entering the user's own code and an unknown code gives two different refusals, and
        // neither changes the balance.
        enterCode(main, MainActivity.invit_code);
        dialogWith(R.id.mesage, "Code is not valable!!!");
        enterCode(main, "NOSUCHCODE");
        dialogWith(R.id.mesage, "Code not exist!!!");
        assertEquals(before, money(id));

        enterCode(main, friendCode);
        // The friend's code adds the row's 200 points and one referral for the friend. Both are
        // polled since the server updates asynchronously.
        until(() -> money(id) == before + 200 && server.user(friend).referals == 1);

        // A second use is refused. settle runs before checking that neither balance nor referrals
        // changed again.
        enterCode(main, friendCode);
        dialogWith(R.id.mesage, "You have already used Invitation code offer!!!");
        settle();
        assertEquals(before + 200, money(id));
        assertEquals(1, server.user(friend).referals);
    }

    /** Starts the app offers screen and waits for its three apps. */
    private static AppOffertsActivity openAppOffers(MainActivity main) {
        AppOffertsActivity offers = startAppOffers(main);
        ListView list = (ListView) offers.findViewById(R.id.listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return offers;
    }

    /** Taps the G.E.M Offers row and starts the app offers screen. */
    private static AppOffertsActivity startAppOffers(MainActivity main) {
        Harness.tapOffer(main, "G.E.M Offers");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AppOffertsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AppOffertsActivity.class, started).setup().get();
    }

    private static void enterCode(MainActivity main, String code) {
        Harness.tapOffer(main, "Invitation Code");
        // The invitation dialog is found by the user's own code shown in it, then the entered code
        // is typed and Yes pressed.
        Dialog d = dialogWith(R.id.inv_code_txt, MainActivity.invit_code);
        ((EditText) d.findViewById(R.id.inv_code)).setText(code);
        d.findViewById(R.id.btn_yes).performClick();
    }

    private static void resume(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /**
     * Registers the package with Robolectric's package manager, so the app sees it as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void pending(String id, String title, String packageName, String bonus) {
        StubServer.App app = new StubServer.App();
        app.title = title;
        app.appName = packageName;
        app.bonus = bonus;
        app.status = "pending";
        app.icon = server.appUrl() + "icons/app.png";
        // Seeding is locked on server because its request handlers may read the user's apps at the
        // same time.
        synchronized (server) {
            server.user(id).apps.add(app);
        }
    }

    /**
     * Returns the first app of the user with that package name, or null if there is none, so polls
     * can call it before the app exists.
     */
    private static StubServer.App app(String id, String packageName) {
        synchronized (server) {
            for (StubServer.App a : server.user(id).apps) {
                if (packageName.equals(a.appName)) {
                    return a;
                }
            }
            return null;
        }
    }

    private static List<String> history(String id) {
        List<String> names = new ArrayList<>();
        synchronized (server) {
            for (StubServer.Entry e : server.user(id).history) {
                names.add(e.name);
            }
        }
        return names;
    }
}
