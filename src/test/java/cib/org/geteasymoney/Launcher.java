/*
 * Prints a snapshot of the app's first screen for a person to read: the stub server address, the
 * title, the device id and invitation code, the balance and the Offers rows. Group headers are
 * marked with == and offers are indented. It waits until the balance text matches the static
 * user_money before printing, so the figures agree.
 */
package cib.org.geteasymoney;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_offers;

/**
 * The start command (README): the stub server, then MainActivity under Robolectric, and what its screen shows.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        System.out.println("stub server: " + Harness.server.appUrl());
        MainActivity activity = Harness.launchUntilOffers();
        TextView balance = (TextView) activity.getWindow().getDecorView().findViewById(R.id.money_txt);
        Harness.until(() -> balance.getText().toString().equals(MainActivity.user_money));
        System.out.println("title: " + activity.getActionBar().getTitle().toString().trim());
        System.out.println("device: " + MainActivity.user_device_id + ", invitation code: " + MainActivity.invit_code);
        System.out.println("balance: " + balance.getText() + " points");
        ListView offers = Harness.offers(activity);
        for (int i = 0; i < offers.getCount(); i++) {
            data_offers row = (data_offers) offers.getItemAtPosition(i);
            // A row whose description is "group" is a section header, the same test MainScreenTest
            // uses to tell headers from offers.
            System.out.println(row.getDescr().equals("group") ? "== " + row.getTitle()
                    : "   " + row.getTitle() + ": " + row.getDescr());
        }
    }
}
