/*
 * Tests the offer wall activity from the sdk package as launched from the app's Offers tab,
 * against the wall endpoints of the same stub server. The wall starts as an intent, which
 * wallController turns into a built activity. From there the tests check paging, opened links,
 * menu pages, error messages and recovery from broken or slow requests. Two tests install
 * interceptors on the shared server and clear them in finally. The last test stops the server and
 * starts a new one on the same port, so later tests still reach the addresses already set.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torbetia.sdk.KiwiOWClient;
import com.torbetia.sdk.TorbeTiaActivity;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cib.org.geteasymoney.activities.MainActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    /**
     * Appears in every link the wall opens, between the path and the user id.
     */
    private static final String KEY = "YOUR_OFFERWALL_API_KEY";

    private static TorbeTiaActivity wall(MainActivity main) {
        // Consumes the next started intent, so each call needs a new wall launch before it.
        return wallController(main).get();
    }

    private static ActivityController<TorbeTiaActivity> wallController(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TorbeTiaActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the wall begins loading its first page.
        return Robolectric.buildActivity(TorbeTiaActivity.class, started).setup();
    }

    private static TextView action(RecyclerView list, int position) {
        // The row must already be bound; callers wait for a view holder first.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.kiwi_item_action);
    }

    private static String opened(TorbeTiaActivity wall) {
        Intent intent = shadowOf(wall).getNextStartedActivity();
        assertNotNull("no link opened", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The Offers row opens the wall; first page with currency labels, next page near the end (also after a pause), tap opens the offer. */
    @Test
    public void wallShowsPagesAndOpensTappedOffer() {
        MainActivity main = Harness.launchUntilOffers();
        Harness.tapOffer(main, "Offer Wall");
        ActivityController<TorbeTiaActivity> controller = wallController(main);
        TorbeTiaActivity wall = controller.get();
        RecyclerView list = (RecyclerView) wall.findViewById(R.id.container);
        Harness.until(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        // The first page holds 10 offers, and the first offer's button shows its amount with the
        // currency label.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("25.0 coins", action(list, 0).getText().toString());
        // the adapter and the client hold the wall's listeners weakly: they must survive a collection
        System.gc();

        action(list, 1).performClick();
        // The tapped button switches to its clicked background, and the link for offer 2 (position
        // 1) opens with the key and the device id.
        assertEquals(R.drawable.kiwi_action_button_clicked, shadowOf(action(list, 1).getBackground()).getCreatedFromResId());
        assertEquals(Harness.server.wallUrl() + "/offer/2/" + KEY + "/" + MainActivity.user_device_id, opened(wall));

        controller.pause().resume(); // covered a while, as by a dialog
        // Scrolling to the last row loads the next page, here 2 more rows for 12 in all. The count
        // staying at 12 after the new end is reached shows that no further rows are added.
        list.scrollToPosition(9);
        Harness.until(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        Harness.settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** A page that breaks off is asked again when the wall comes back; a wall reopened mid-request shows one page. */
    @Test
    public void brokenPageAndReopenedWall() {
        MainActivity main = Harness.launchUntilOffers();
        AtomicBoolean cut = new AtomicBoolean();
        // Only the first wall request is cut, because compareAndSet succeeds just once; every
        // later request returns false and is served normally.
        Harness.server.intercept = ex -> {
            if (!ex.getRequestURI().getPath().endsWith("/ajax-get-wall") || !cut.compareAndSet(false, true)) {
                return false;
            }
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write("{\"currency\":".getBytes(StandardCharsets.UTF_8));
            ex.getResponseBody().flush();
            ex.close(); // throws, and the connection drops: the body breaks off
            return true;
        };
        try {
            Harness.tapOffer(main, "Offer Wall");
            ActivityController<TorbeTiaActivity> controller = wallController(main);
            // Settling gives the wall time to fail. Recreating then brings it back, and it must
            // ask again and show all 10 rows.
            Harness.until(cut::get);
            Harness.settle();
            controller.recreate();
            RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.container);
            Harness.until(() -> list.getAdapter().getItemCount() == 10);
        } finally {
            Harness.server.intercept = null;
        }

        AtomicBoolean held = new AtomicBoolean();
        // The first page request is held for a second on the server thread, so the second wall
        // opens while it is still pending. After settling, the reopened wall must show 10 rows,
        // not 20.
        Harness.server.intercept = ex -> {
            if (ex.getRequestURI().getPath().endsWith("/ajax-get-wall") && held.compareAndSet(false, true)) {
                LockSupport.parkNanos(1_000_000_000L); // the first page request is slow
            }
            return false;
        };
        try {
            Harness.tapOffer(main, "Offer Wall");
            // The first wall is built and left while its request hangs.
            wall(main);
            Harness.tapOffer(main, "Offer Wall");
            RecyclerView list = (RecyclerView) wall(main).findViewById(R.id.container);
            Harness.until(() -> list.getAdapter().getItemCount() == 10);
            Harness.settle();
            assertEquals(10, list.getAdapter().getItemCount());
        } finally {
            Harness.server.intercept = null;
        }
    }

    /** The wall menu opens the terms, privacy and support pages for the key and user. */
    @Test
    public void menuOpensTermsPrivacyAndSupport() {
        MainActivity main = Harness.launchUntilOffers();
        Harness.tapOffer(main, "Offer Wall");
        TorbeTiaActivity wall = wall(main);
        String tail = "/" + KEY + "/" + MainActivity.user_device_id;
        shadowOf(wall).clickMenuItem(R.id.kiwi_wall_tc);
        assertEquals(Harness.server.wallUrl() + "/wall-terms-and-conditions" + tail, opened(wall));
        shadowOf(wall).clickMenuItem(R.id.kiwi_wall_privacy);
        assertEquals(Harness.server.wallUrl() + "/wall-privacy-policy" + tail, opened(wall));
        shadowOf(wall).clickMenuItem(R.id.kiwi_wall_support);
        assertEquals(Harness.server.wallUrl() + "/wall-support" + tail, opened(wall));
    }

    /** An unknown key shows the empty message, also when recreated; an unreachable server the network one; a blank key is refused. */
    @Test
    public void unknownKeyUnreachableServerAndBlankKey() throws Exception {
        MainActivity main = Harness.launchUntilOffers();
        // A key the server doesn't know gives an empty wall: the empty message shows and there are
        // no rows.
        KiwiOWClient.showOfferWall(main, "unknown-key", MainActivity.user_device_id);
        ActivityController<TorbeTiaActivity> controller = wallController(main);
        TorbeTiaActivity wall = controller.get();
        TextView message = (TextView) wall.findViewById(R.id.kiwi_wall_error_message);
        String empty = wall.getString(R.string.kiwi_message_empty);
        Harness.until(() -> message.getText().toString().equals(empty));
        assertEquals(0, ((RecyclerView) wall.findViewById(R.id.container)).getAdapter().getItemCount());
        // coming back to the empty wall (recreated) shows the empty message again
        controller.recreate();
        TextView again = (TextView) controller.get().findViewById(R.id.kiwi_wall_error_message);
        Harness.until(() -> again.getText().toString().equals(empty));

        // The port is kept, so the new server listens where the wall address, already published as
        // a property, still points.
        int port = URI.create(Harness.server.wallUrl()).getPort();
        Harness.server.stop();
        try {
            KiwiOWClient.showOfferWall(main, KEY, MainActivity.user_device_id);
            TextView down = (TextView) wall(main).findViewById(R.id.kiwi_wall_error_message);
            String network = wall.getString(R.string.kiwi_message_network);
            Harness.until(() -> down.getText().toString().equals(network));
        } finally {
            // Restarted in finally, so a failed wait can't leave later tests without a server.
            Harness.server = StubServer.start(port);
        }

        // A blank key or an empty user id is refused at once with an exception.
        assertThrows(IllegalStateException.class, () -> KiwiOWClient.showOfferWall(main, " ", "user"));
        assertThrows(IllegalStateException.class, () -> KiwiOWClient.showOfferWall(main, KEY, ""));
    }
}
