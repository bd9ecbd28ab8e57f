/*
 * Hosts the four bottom tabs in one container and switches between them through a RadioGroup. Each
 * tab fragment is created on its first selection and added once; after that it is only hidden or
 * shown, so its views and state stay alive while another tab is visible. Checking tab_home in
 * onCreate fires onCheckedChanged and shows the home tab at start. onResume and onPause report the
 * activity to the Umeng analytics agent.
 */
package com.talnovex.purchasing.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.classify.ClassifyFragment;
import com.talnovex.purchasing.module.home.HomeFragment;
import com.talnovex.purchasing.module.my.MyFragment;
import com.talnovex.purchasing.module.shoppingCar.ShoppingCarFragment;

/**
 * 主页面：首页、分类、购物车、我的四个标签，切换时保留各自的状态
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Slots are indexed 0 home, 1 classify, 2 shopping car and 3 my; a null slot means that tab
     * has not been opened yet.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * The fragment currently shown, which is hidden at the next switch; it is null only before the
     * first switch.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.main_tabs);
        // The listener is set before check, so the initial check triggers onCheckedChanged and
        // shows a fragment.
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_home);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id outside the four tabs matches no case and changes nothing.
        switch (checkedId) {
            case R.id.tab_home:
                showFragment(0);
                break;
            case R.id.tab_classify:
                showFragment(1);
                break;
            case R.id.tab_shopping_car:
                showFragment(2);
                break;
            case R.id.tab_my:
                showFragment(3);
                break;
        }
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // Hiding rather than removing keeps the previous fragment and its view in memory.
            transaction.hide(currentFragment);
        }
        // On a first visit the fragment is created and added; on later visits it is only shown.
        // For example, home→classify→home adds home, then adds classify and hides home, then hides
        // classify and shows home.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        currentFragment = fragments[index];
        // The hide and the add or show are committed in one transaction, so the swap happens as a
        // single step.
        transaction.commit();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ClassifyFragment();
            case 2:
                return new ShoppingCarFragment();
            // The default branch covers index 3 and any other value.
            default:
                return new MyFragment();
        }
    }
}
