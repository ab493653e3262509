/*
 * End-to-end tests of reward redemption, the profile dialog and credit history, run against the
 * stub server shared through Harness. Each test launches MainActivity on a fresh device id, edits
 * that device's record on the server directly, then makes the app fetch again with reload() and
 * waits with Harness.until. Robolectric only records the activities the app starts, so started()
 * takes the recorded intent and the test builds the target activity itself. Tests that set
 * server.intercept clear it in finally, because the interceptor sits on the server every later
 * test uses.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cib.org.geteasymoney.ServerUtils.get_user_money;
import cib.org.geteasymoney.UEinstruments.RoundImage;
import cib.org.geteasymoney.activities.Credit_History;
import cib.org.geteasymoney.activities.Gifts_Activity;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_history;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftsProfileHistoryTest {
    /**
     * One server serves the whole run; tests stay apart because each launch uses a new device id,
     * not because the server is reset.
     */
    private static final StubServer server = Harness.server;

    /** Jobs 15-16: reward tap -> Gifts; a refused request takes nothing; a confirmed one records, charges, writes Pending. */
    @Test
    public void redeemGift() {
        MainActivity main = Harness.launchUntilOffers();
        String id = MainActivity.user_device_id;
        StubServer.User user = server.user(id);
        // The balance is changed on the server, not in the app; reload makes the app fetch it, and
        // the wait confirms the static user_money string now reads 1500.
        user.money = 1500;
        user.name = "Ann";
        user.email = "ann@mail.example";
        reload(main, () -> MainActivity.user_money.equals("1500"));
        main.findViewById(R.id.rewards_btn).performClick();
        ListView rewards = (ListView) main.findViewById(R.id.list_rewards);
        Harness.until(() -> rewards.getAdapter() != null && rewards.getCount() == 3);
        // The row view is built straight from the adapter, so the click works whether or not the
        // list has laid out its rows.
        rewards.getAdapter().getView(0, null, rewards).findViewById(R.id.paypal_2).performClick();
        Gifts_Activity gifts = Robolectric.buildActivity(Gifts_Activity.class, started(main, Gifts_Activity.class))
                .setup().get();
        assertEquals("ann@mail.example", ((EditText) gifts.findViewById(R.id.email_edit)).getText().toString());
        // Gives the new activity time to finish its startup requests before the server balance is
        // lowered.
        Harness.settle();

        // With 400 points on the server, the 1000-point reward is refused even though the app's
        // cached balance still reads 1500. The toast, the missing gift record, the unchanged
        // balance, the empty history and the still-open activity together show that nothing was
        // taken.
        user.money = 400;
        confirm(gifts);
        Harness.until(() -> "Error...email not send".equals(ShadowToast.getTextOfLatestToast()));
        Harness.settle();
        assertTrue(giftsOf(id).isEmpty());
        assertEquals(400, Harness.money(id));
        assertTrue(user.history.isEmpty());
        assertFalse(gifts.isFinishing());

        // With 1500 points restored, the same confirmation succeeds: 1500 minus the 1000 price
        // leaves 500, and exactly one history entry is written.
        user.money = 1500;
        confirm(gifts);
        Harness.until(() -> Harness.money(id) == 500 && user.history.size() == 1);
        Map<String, String> gift = giftsOf(id).get(0);
        // The fields are joined into one string, so a failure shows them all at once; the e-mail
        // is the one prefilled in the form.
        assertEquals("ann@mail.example 1000 1", gift.get("email") + " " + gift.get("price") + " " + gift.get("dolar"));
        StubServer.Entry e = user.history.get(0);
        assertEquals("Rewards 1000 Pending rewards", e.name + " " + e.credit + " " + e.status + " " + e.type);
        assertTrue(gifts.isFinishing());
    }

    /** The profile shows the server's data and letter, saves edits on close, takes the loaded picture. */
    @Test
    public void profileShowsSavesAndTakesPicture() {
        MainActivity main = Harness.launchUntilOffers();
        StubServer.User user = server.user(MainActivity.user_device_id);
        user.name = "Ann";
        user.email = "ann@mail.example";
        user.image = "A";
        user.referals = 3;
        // Cleared so the logo starts without a cached picture; the static field outlives the test,
        // so it is cleared again at the end.
        MainActivity.user_image_bitmap = null;
        reload(main, () -> MainActivity.user_name.equals("Ann"));
        Dialog profile = openProfile(main);
        assertEquals("ann@mail.example", text(profile, R.id.user_email_edit));
        assertEquals(user.invCode, text(profile, R.id.invoc_code_txt));
        assertEquals("3", text(profile, R.id.referal_txt));
        assertEquals("A", text(profile, R.id.image_txt));

        ((EditText) profile.findViewById(R.id.user_name_edit)).setText("Bob");
        ((EditText) profile.findViewById(R.id.user_email_edit)).setText("bob@mail.example");
        // Closing the dialog is what saves the edits; the wait polls the server record until both
        // edited fields arrive.
        profile.findViewById(R.id.close_btn).performClick();
        Harness.until(() -> "Bob".equals(user.name) && "bob@mail.example".equals(user.email));

        profile = openProfile(main);
        ImageView logo = (ImageView) profile.findViewById(R.id.logo);
        // Pointing the image at a file the stub server serves and reloading makes the app fetch
        // it; the open dialog's logo then holds a RoundImage drawable.
        user.image = server.appUrl() + "icons/rewards.png";
        reload(main, () -> logo.getDrawable() instanceof RoundImage);
        MainActivity.user_image_bitmap = null;
    }

    /** Support opens an e-mail chooser; privacy shows the policy page in a WebView. */
    @Test
    public void supportAndPrivacy() {
        MainActivity main = Harness.launchUntilOffers();
        openProfile(main).findViewById(R.id.support).performClick();
        // The chooser wraps the mail intent in EXTRA_INTENT, so the address is read from the inner
        // intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        openProfile(main).findViewById(R.id.con_poly).performClick();
        // The policy dialog is the latest one shown, and its WebView must have loaded the address
        // Harness put in PRIVACY_POLICY.
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals(MainActivity.PRIVACY_POLICY, shadowOf(web).getLastLoadedUrl());
    }

    /** History pages All by 15 without gaps, filters Rewards/Offers, shows All again, colours states, refreshes. */
    @Test
    public void creditHistory() {
        MainActivity main = Harness.launchUntilOffers();
        StubServer.User user = server.user(MainActivity.user_device_id);
        String[] states = {"Completed", "Pending", "Rejected", "Paid"};
        // Entries 1 to 20: every fourth one (4, 8, 12, 16, 20) is a reward named R, the rest are
        // offers named O, and the status cycles with i % 4. So entry 20 is Completed, 19 Paid, 18
        // Rejected and 17 Pending. Time grows with i, so the newest-first list starts at R20.
        for (int i = 1; i <= 20; i++) {
            addEntry(user, (i % 4 == 0 ? "R" : "O") + i, states[i % 4], i % 4 == 0 ? "rewards" : "offers", i);
        }
        openProfile(main).findViewById(R.id.cred_history).performClick();
        Credit_History history = Robolectric.buildActivity(Credit_History.class, started(main, Credit_History.class))
                .setup().get();
        ListView all = (ListView) history.findViewById(R.id.list_view_tab_all);
        // The first page holds 15 rows. Selecting the last of them loads the second page, and the
        // distinct-name check shows that the 5 added rows neither repeat nor skip entries.
        Harness.until(() -> all.getAdapter() != null && all.getCount() == 15);
        assertEquals("R20", name(all, 0));
        all.setSelection(14);
        Harness.until(() -> all.getCount() >= 20);
        Harness.settle();
        assertEquals(20, all.getCount());
        assertEquals(20, IntStream.range(0, 20).mapToObj(i -> name(all, i)).distinct().count());

        // Row i holds entry 20 - i, whose status is Completed, Paid, Rejected and Pending for i =
        // 0 to 3, so the expected backgrounds follow that order.
        int[] styles = {R.drawable.history_item_style, R.drawable.paid_style, R.drawable.rejected_style,
                R.drawable.pending_style};
        for (int i = 0; i < 4; i++) {
            View row = all.getAdapter().getView(i, null, all);
            assertEquals(styles[i], shadowOf(row.findViewById(R.id.state_lin).getBackground()).getCreatedFromResId());
        }

        history.findViewById(R.id.rewards_tab).performClick();
        ListView rewards = (ListView) history.findViewById(R.id.list_view_tab_rewards);
        // Rewards has only the 5 entries R4 to R20; Offers has all 15 of its entries on the first
        // page.
        Harness.until(() -> rewards.getAdapter() != null && rewards.getCount() == 5);
        history.findViewById(R.id.offers_tab).performClick();
        // The offers list may not exist right after the tab click, so the test waits for it before
        // casting.
        Harness.until(() -> history.findViewById(R.id.list_view_tab_offers) != null);
        ListView offers = (ListView) history.findViewById(R.id.list_view_tab_offers);
        Harness.until(() -> offers.getAdapter() != null && offers.getCount() == 15);
        for (int i = 0; i < 15; i++) {
            // Every offers row starts with O, and the 5 rewards rows start with R, so neither
            // filter lets in the other type.
            assertTrue(name(offers, i).startsWith("O") && (i >= 5 || name(rewards, i).startsWith("R")));
        }

        // back to All after Offers: its first page again
        history.findViewById(R.id.all_tab).performClick();
        Harness.until(() -> history.findViewById(R.id.list_view_tab_all) != null);
        ListView allAgain = (ListView) history.findViewById(R.id.list_view_tab_all);
        Harness.until(() -> allAgain.getAdapter() != null && allAgain.getCount() == 15);

        // The newer entry shows only after the refresh. The list stays 15 rows long and now starts
        // at O21, so a refresh reloads the first page rather than appending to the list.
        addEntry(user, "O21", "Completed", "offers", 21);
        refresh(allAgain);
        Harness.until(() -> allAgain.getCount() == 15 && "O21".equals(name(allAgain, 0)));
    }

    /** Each history tab: a failed first page is refreshed, two scroll events at the end load one page, a failed refresh keeps the rows. */
    @Test
    public void creditHistoryFailuresAndFastScrolls() {
        MainActivity main = Harness.launchUntilOffers();
        StubServer.User user = server.user(MainActivity.user_device_id);
        // Eighty entries split into 40 rewards and 40 offers, so each tab has more than two pages
        // of 15.
        for (int i = 1; i <= 80; i++) {
            addEntry(user, "E" + i, "Completed", i % 2 == 0 ? "rewards" : "offers", i);
        }
        int[] ids = {R.id.list_view_tab_all, R.id.list_view_tab_rewards, R.id.list_view_tab_offers};
        ListView[] lists = new ListView[3];
        // Every history request fails with 500 while the screen and its three tabs load, so each
        // list starts with a failed first page. The wait ends only when no tab still shows its
        // refresh spinner.
        Harness.answer("get_user_history.php", 500, "busy");
        try {
            openProfile(main).findViewById(R.id.cred_history).performClick();
            Credit_History history = Robolectric.buildActivity(Credit_History.class, started(main, Credit_History.class))
                    .setup().get();
            history.findViewById(R.id.rewards_tab).performClick(); // the three tabs are made
            Harness.until(() -> IntStream.of(ids).allMatch(id -> history.findViewById(id) != null
                    && !((SwipeRefreshLayout) history.findViewById(id).getParent()).isRefreshing()));
            for (int i = 0; i < 3; i++) {
                lists[i] = (ListView) history.findViewById(ids[i]);
            }
        } finally {
            // Cleared in finally, so a failed wait can't leave the shared server answering 500 for
            // later tests.
            server.intercept = null;
        }

        for (ListView list : lists) {
            refresh(list);
            Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
            // The list's own scroll listener is read by reflection and called twice with the last
            // of 15 rows visible, as a quick fling would do. The counts staying at exactly 30
            // after settling show that the second call starts no extra page load.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            scroll.onScroll(list, 0, 15, 15);
            scroll.onScroll(list, 0, 15, 15);
        }
        Harness.until(() -> Stream.of(lists).allMatch(list -> list.getAdapter().getCount() >= 30));
        Harness.settle();
        // With failures switched back on, a refresh of each tab must leave its 30 rows in place
        // rather than clearing them.
        Harness.answer("get_user_history.php", 500, "busy");
        try {
            for (ListView list : lists) {
                assertEquals(30, list.getAdapter().getCount());
                refresh(list);
            }
            Harness.settle();
            for (ListView list : lists) {
                assertEquals(30, list.getAdapter().getCount());
            }
        } finally {
            server.intercept = null;
        }
    }

    /**
     * Calls the SwipeRefreshLayout's listener, read from its private field, to run the same code
     * as a pull gesture without simulating touches.
     */
    private static void refresh(ListView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * Runs the app's balance request, which the tests also rely on to refresh the name and
     * picture, then waits on the given condition.
     */
    private static void reload(MainActivity main, BooleanSupplier loaded) {
        new get_user_money().get_user_money(main, "null");
        Harness.until(loaded);
    }

    /**
     * Waits for the app to record a started activity, then consumes that intent, so the next call
     * sees the start after it; the target class is checked as well.
     */
    private static Intent started(MainActivity from, Class<?> target) {
        Harness.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void confirm(Gifts_Activity gifts) {
        gifts.findViewById(R.id.radem_btn).performClick();
        // The confirmation dialog is found by its message text, and its yes button sends the
        // redeem request.
        Harness.dialogWith(R.id.mesage_dialog, "Are you sure?").findViewById(R.id.btn_yes).performClick();
    }

    private static List<Map<String, String>> giftsOf(String id) {
        // The list is copied before filtering, so the stream doesn't walk the live list that the
        // server adds gifts to.
        return List.copyOf(server.gifts).stream().filter(g -> id.equals(g.get("icashid"))).toList();
    }

    private static Dialog openProfile(MainActivity main) {
        // Polls until the notification-count view exists, then clicks it; the opened dialog is
        // recognised by its name field showing the current user name.
        Harness.until(() -> main.getWindow().getDecorView().findViewById(R.id.notif_count) != null);
        main.getWindow().getDecorView().findViewById(R.id.notif_count).performClick();
        return Harness.dialogWith(R.id.user_name_edit, MainActivity.user_name);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String name(ListView list, int position) {
        return ((data_history) list.getItemAtPosition(position)).getName();
    }

    /**
     * Each entry gets 10 credits and an icon the stub server serves. Time grows by one second per
     * i, so ordering by time matches ordering by i.
     */
    private static void addEntry(StubServer.User user, String name, String status, String type, int i) {
        StubServer.Entry e = new StubServer.Entry();
        e.name = name;
        e.credit = "10";
        e.status = status;
        e.type = type;
        e.url = server.appUrl() + "icons/rewards.png";
        e.time = 1_700_000_000_000L + i * 1000L;
        // Synchronized on the server, which also works on the users' history lists from its
        // request threads.
        synchronized (server) {
            user.history.add(e);
        }
    }
}
