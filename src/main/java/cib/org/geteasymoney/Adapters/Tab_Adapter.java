/*
 * Supplies the two pages of the main screen's pager and builds a new fragment on every getItem
 * call. Index 0 gives the offers tab, and every other index gives the rewards tab.
 */
package cib.org.geteasymoney.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cib.org.geteasymoney.Tabs.Tab_Rewards;
import cib.org.geteasymoney.Tabs.Tab_offers;

/**
 * Pages of the main screen: 0 offers, 1 rewards.
 */
public class Tab_Adapter extends FragmentPagerAdapter {

    public Tab_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        if (index == 0)
            return new Tab_offers();
        return new Tab_Rewards();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
