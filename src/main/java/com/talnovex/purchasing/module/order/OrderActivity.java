/*
 * Shows the user's orders in four swipeable tabs built from two parallel arrays. TITLES gives each
 * tab's label, and STATUS gives the filter passed to that tab's OrderFragment, with null for the
 * all-orders tab. The pager keeps all four pages alive, the TabLayout takes its tabs from the
 * adapter's titles, and the page named by the EXTRA_INDEX intent extra is selected last.
 */
package com.talnovex.purchasing.module.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.order.view.OrderFragment;

/**
 * 我的订单：全部、待发货、待收货、待评价，打开时停在 extra_index 指定的标签
 */
public class OrderActivity extends AppCompatActivity {

    /**
     * Callers put an int from 0 to 3 under this key to choose the opening tab; when it is missing,
     * 0 (all orders) is used.
     */
    public static final String EXTRA_INDEX = "extra_index";
    private static final String[] TITLES = {"全部", "待发货", "待收货", "待评价"};
    /**
     * Must keep the same length and order as TITLES, because index i of each array describes the
     * same tab. For example, index 2 is 待收货 with waitForReceive.
     */
    private static final String[] STATUS = {null, "waitForSend", "waitForReceive", "waitForReview"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的订单");
        }
        ViewPager viewPager = findViewById(R.id.order_pager);
        // With a limit equal to the page count, no order page is destroyed when the user swipes
        // away, so each page keeps its loaded list.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                OrderFragment fragment = new OrderFragment();
                fragment.setStatus(STATUS[position]);
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        // This runs after the TabLayout is linked, so the tab strip and the pager agree on the
        // selection. For example, an extra of 3 opens 待评价.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
