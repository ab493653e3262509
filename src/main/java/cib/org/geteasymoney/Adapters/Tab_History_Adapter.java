/*
 * Supplies the three pages of the credit-history pager and creates a fresh fragment on every
 * getItem call. As a state pager adapter, it lets pages that scroll out of reach be destroyed,
 * with their state saved.
 */
package cib.org.geteasymoney.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cib.org.geteasymoney.Tabs_history.Tab_all;
import cib.org.geteasymoney.Tabs_history.Tab_offers;
import cib.org.geteasymoney.Tabs_history.Tab_rewards;

/**
 * Pages of Credit_History: 0 all, 1 rewards, 2 offers.
 */
public class Tab_History_Adapter extends FragmentStatePagerAdapter {

    public Tab_History_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new Tab_all();
            case 1:
                return new Tab_rewards();
            // Every index other than 0 and 1 lands here, so the offers page stays last only while
            // getCount returns 3.
            default:
                return new Tab_offers();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
