/*
 * Tests MainActivity's main screen against the stub server's fixed catalogue: how the Offers rows
 * render, the tab buttons, the daily bonus leaving the list once taken, the checks a reward tap
 * makes before the redemption screen opens, and the FAQ screen. Counts such as 14 rows, 3 headers
 * and 3 rewards come from the data the stub server serves. The reward checks set MainActivity's
 * static user fields directly, since the tap reads those fields.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cib.org.geteasymoney.activities.Gifts_Activity;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_offers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** Offers rows render as headers or offers with new/best badges; the tab buttons switch pages. */
    @Test
    public void offersTabShowsGroupsAndBadgesAndButtonsSwitchTabs() {
        MainActivity activity = Harness.launchUntilOffers();
        ListView list = Harness.offers(activity);
        assertEquals(14, list.getCount());
        int headers = 0;
        for (int i = 0; i < list.getCount(); i++) {
            data_offers row = (data_offers) list.getItemAtPosition(i);
            // Each row view is built by the adapter, so every position is checked, not only those
            // on screen.
            View view = list.getAdapter().getView(i, null, list);
            if (row.getDescr().equals("group")) {
                headers++;
                assertEquals(row.getTitle(), ((TextView) view.findViewById(R.id.group_name)).getText().toString());
            } else {
                assertEquals(row.getTitle(), ((TextView) view.findViewById(R.id.title_txt)).getText().toString());
                // The badge is shown for new or best offers and otherwise kept INVISIBLE rather
                // than GONE. The title is the assertion message, so a failure names the row.
                boolean badge = row.getNewoff().equals("new") || row.getNewoff().equals("best");
                assertEquals(row.getTitle(), badge ? View.VISIBLE : View.INVISIBLE,
                        view.findViewById(R.id.image_new).getVisibility());
            }
        }
        assertEquals(3, headers);

        activity.findViewById(R.id.rewards_btn).performClick();
        // Settling lets the pager's page change run on the looper before the current item is read.
        Harness.settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.offerts_btn).performClick();
        Harness.settle();
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    /** Jobs 3/4: after the daily bonus, handler message 1 reloads the Offers tab without that offer. */
    @Test
    public void dailyBonusIsLeftOutAfterItIsTaken() {
        MainActivity activity = Harness.launchUntilOffers();
        assertTrue(titles(activity).contains("Daily Loyalty Bonus"));
        Harness.tapOffer(activity, "Daily Loyalty Bonus");
        // Waits for the list to be rebuilt without the bonus: 14 rows become 13, and the other
        // rows stay.
        Harness.until(() -> !titles(activity).contains("Daily Loyalty Bonus"));
        assertEquals(13, titles(activity).size());
        assertTrue(titles(activity).contains("Rate App"));
    }

    /** Rewards tab lists the rewards; a tap checks name, then email, then balance (equal is enough). */
    @Test
    public void rewardTapChecksNameEmailAndBalance() {
        MainActivity activity = Harness.launchUntilOffers();
        activity.findViewById(R.id.rewards_btn).performClick();
        Harness.until(() -> activity.findViewById(R.id.list_rewards) != null
                && ((ListView) activity.findViewById(R.id.list_rewards)).getCount() == 3);
        ListView rewards = (ListView) activity.findViewById(R.id.list_rewards);
        View row = rewards.getAdapter().getView(0, null, rewards);
        // The first reward costs 1000 points, the figure the balance checks below compare against.
        assertEquals("1000", ((TextView) row.findViewById(R.id.points_txt)).getText().toString());

        // Both fields are blank: the name is checked first, and this refusal also opens the
        // profile dialog so the field can be filled in.
        MainActivity.user_name = "";
        MainActivity.user_email = "";
        refused(row, "Enter your name", true);
        MainActivity.user_name = "Ann";
        refused(row, "Enter your email", true);
        MainActivity.user_email = "ann@mail.example";
        // 999 is one point short of 1000, and this refusal opens no profile dialog.
        MainActivity.user_money = "999";
        refused(row, "You don't have sufficient Points. Please complete more offers", false);

        // Exactly 1000 passes, so an equal balance is enough.
        MainActivity.user_money = "1000";
        row.findViewById(R.id.paypal_2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gifts_Activity.class.getName(), started.getComponent().getClassName());
    }

    private static void refused(View row, String message, boolean profile) {
        // Dialogs from the previous refusal are closed first, so the lookup and the profile check
        // below see only this tap's dialogs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        row.findViewById(R.id.paypal_2).performClick();
        Harness.dialogWith(R.id.mesage, message);
        boolean opened = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            opened |= dialog.isShowing() && dialog.findViewById(R.id.personal_txt) != null;
        }
        assertEquals(message, profile, opened);
        // A refused tap must start no activity on the static activity_main instance.
        assertNull(shadowOf(MainActivity.activity_main).getNextStartedActivity());
    }

    private static List<String> titles(MainActivity activity) {
        ListView list = Harness.offers(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((data_offers) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** The FAQ row opens the FAQ screen, its action bar shows the home logo, and home closes it. */
    @Test
    public void faqOpensAndHomeClosesIt() {
        MainActivity activity = Harness.launchUntilOffers();
        Harness.tapOffer(activity, "FAQ");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQ.class.getName(), started.getComponent().getClassName());
        FAQ faq = Robolectric.buildActivity(FAQ.class, started).setup().get();
        assertTrue(((TextView) faq.findViewById(R.id.faq_txt)).getText().toString().startsWith("Q: Why should I use"));
        // Both bits must be set; the mask ignores any other display options the bar has.
        int homeLogo = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO;
        assertEquals(homeLogo, faq.getActionBar().getDisplayOptions() & homeLogo);
        shadowOf(faq).clickMenuItem(android.R.id.home);
        assertTrue(faq.isFinishing());
    }
}
