/*
 * Shared test plumbing: one stub server started when the class loads, launch helpers that point
 * MainActivity's static server addresses at it, and a loop that runs the Robolectric main looper
 * until a condition holds. The server and the addresses are static, so whatever a test changes on
 * the server, such as users or the interceptor, is seen by every later test in the run.
 * launchUntilOffers keeps tests apart by giving each launch its own device id. dialogWith builds
 * on until, and answer builds on the server's intercept hook.
 */
package cib.org.geteasymoney;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cib.org.geteasymoney.activities.MainActivity;
import stubserver.StubServer;

/**
 * What the host does for the app in tests and in the launcher: one stub server for the run, a device id, the app's
 * server addresses pointed at the stub server, and the main looper run until a condition holds.
 */
public final class Harness {
    /**
     * Not final: a test that stops the server puts a new one, on the same port, in its place.
     */
    public static StubServer server = startServer();
    private static final AtomicInteger devices = new AtomicInteger();

    private static StubServer startServer() {
        try {
            // Port 0 takes any free port, and the wall address is published as a system property
            // before any app code runs.
            StubServer started = StubServer.start(0);
            // read by com.torbetia.sdk.Constants
            System.setProperty("torbetia.base_url", started.wallUrl());
            return started;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Gives the device a new id (or none, for null), points the app at the stub server and starts MainActivity. */
    public static MainActivity launch(String deviceId) {
        MainActivity.URL_HOST = server.appUrl();
        MainActivity.rewards_image = MainActivity.URL_HOST + "icons/rewards.png";
        MainActivity.pollfish_image = MainActivity.URL_HOST + "icons/pollfish.png";
        MainActivity.PRIVACY_POLICY = server.privacyUrl();
        // Reset before launch, so the id seen after setup comes from this launch and not from the
        // previous test.
        MainActivity.user_device_id = "0";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts MainActivity on a fresh device and waits until the Offers tab shows its rows. */
    public static MainActivity launchUntilOffers() {
        // The counter plus nanoTime makes every id unique within the run, so no test sees server
        // state that another test left for its user.
        MainActivity activity = launch("device-" + devices.incrementAndGet() + "-" + System.nanoTime());
        until(() -> offers(activity) != null && offers(activity).getCount() > 0);
        return activity;
    }

    public static ListView offers(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.list_offers);
    }

    /** Runs the main looper, advancing its clock, until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) {
        // The deadline is on wall-clock time, not looper time. Each pass moves the looper clock on
        // by 20 ms and sleeps 5 ms so the server's threads can answer. The condition is checked
        // before the first pass, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for the cases that expect nothing to happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // A time-only condition keeps the looper running for 1.5 s of real time, so work that
        // should not happen has its chance to show up.
        until(() -> System.currentTimeMillis() > end);
    }

    /** Taps the offer row with this title in the Offers tab. */
    public static void tapOffer(MainActivity activity, String title) {
        ListView list = offers(activity);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((cib.org.geteasymoney.data.data_offers) list.getItemAtPosition(i)).getTitle())) {
                // Clicks through the list with a row view built by the adapter, so rows that are
                // not laid out on screen can be tapped too.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("no offer " + title);
    }

    /** Waits for a shown dialog whose text view with this id reads the text. */
    public static Dialog dialogWith(int id, String text) {
        until(() -> find(id, text) != null);
        return find(id, text);
    }

    private static Dialog find(int id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so only those still showing are searched.
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /** Until server.intercept is cleared, the stub server answers requests for this file with this code and body. */
    public static void answer(String file, int code, String body) {
        // Only one interceptor is held at a time, so this replaces any other. Requests for other
        // paths return false and are served as usual.
        server.intercept = ex -> {
            if (!ex.getRequestURI().getPath().endsWith("/" + file)) {
                return false;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            return true;
        };
    }

    public static int money(String deviceId) {
        return server.user(deviceId).money;
    }
}
