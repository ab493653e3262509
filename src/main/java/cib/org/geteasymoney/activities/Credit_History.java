/*
 * Shows a credit history screen made of three tab views over a ViewPager whose pages come from
 * Tab_History_Adapter. The tabs and the pager are kept in step both ways: tapping a tab moves the
 * pager to that tab's position, and every page selection, by swipe or by tap, repaints the tab
 * backgrounds. The tab views, the pager and the highlight drawable are shared between onCreate,
 * the page listener and onClick. Positions 0, 1 and 2 must mean the same tab in onClick and
 * onPageSelected.
 */
package cib.org.geteasymoney.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import cib.org.geteasymoney.Adapters.Tab_History_Adapter;
import cib.org.geteasymoney.R;

public class Credit_History extends FragmentActivity implements View.OnClickListener {
    public ViewPager viewPager;
    private Tab_History_Adapter mAdapter;
    private ActionBar actionBar;
    LinearLayout tab_all,tab_rewards,tab_offerts;



    String activ_title="Credit History";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setLogo(R.drawable.back);
            getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>" + activ_title + "</em></strong></span></h2>"));
        }

        setContentView(R.layout.activity_credit__history);
        tab_all = (LinearLayout) findViewById(R.id.all_tab);
        tab_rewards = (LinearLayout) findViewById(R.id.rewards_tab);
        tab_offerts = (LinearLayout) findViewById(R.id.offers_tab);

        // The pager starts on position 0, so the first tab is highlighted by hand here;
        // onPageSelected is not called for that first page.
        tab_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
        tab_rewards.setBackgroundResource(0);
        tab_offerts.setBackgroundResource(0);

        // This activity is the click listener for all three tabs, and onClick tells them apart by
        // view id.
        tab_all.setOnClickListener(this);
        tab_rewards.setOnClickListener(this);
        tab_offerts.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager_history);
        actionBar = getActionBar();
        /**Set adapter**/
        mAdapter = new Tab_History_Adapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        /**Set listener to page changed**/
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                }

            @Override
            public void onPageSelected(int i) {

                if(i==0){
                    tab_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
                    tab_rewards.setBackgroundResource(0);
                    tab_offerts.setBackgroundResource(0);
                }
                if(i==1){
                    tab_all.setBackgroundResource(0);
                    tab_rewards.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
                    tab_offerts.setBackgroundResource(0);
                }
                if(i==2){
                    tab_all.setBackgroundResource(0);
                    tab_rewards.setBackgroundResource(0);
                    tab_offerts.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }


        });
    }

    @Override
    public void onClick(View view) {

        // The ids map to positions all to 0, rewards to 1 and offers to 2, matching the highlight
        // branches in onPageSelected.
        if(view.getId() == R.id.all_tab){
            viewPager.setCurrentItem(0);
        }
        if(view.getId() == R.id.rewards_tab){
            viewPager.setCurrentItem(1);
        }
        if(view.getId() == R.id.offers_tab){
            viewPager.setCurrentItem(2);
        }
    }
}
