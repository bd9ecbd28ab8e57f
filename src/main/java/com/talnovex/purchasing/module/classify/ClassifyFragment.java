/*
 * Builds one swipeable page per product category, reading the categories from the local LiteOrm
 * database rather than from the network. Each page is a ClassifyChildFragment that is handed its
 * category bean. A TabLayout linked to the pager shows the category names as tab titles. The list
 * is read once each time the view is created, so categories saved later only appear when the view
 * is rebuilt.
 */
package com.talnovex.purchasing.module.classify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.launch.bean.ConfigBean;
import com.talnovex.purchasing.utils.MyDatabaseUtils;

import java.util.List;

/**
 * 分类：启动时保存的每个分类一个标签
 */
public class ClassifyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classify, container, false);
        // The query result is captured as final so every adapter callback indexes the same list;
        // an empty table gives zero pages and no tabs.
        final List<ConfigBean.DataBean.ClassifyListBean> classifyList =
                MyDatabaseUtils.getLiteOrm().query(ConfigBean.DataBean.ClassifyListBean.class);
        ViewPager viewPager = rootView.findViewById(R.id.classify_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ClassifyChildFragment fragment = new ClassifyChildFragment();
                // The category object is passed by setter rather than in a Bundle, so it is held
                // only on this fragment instance.
                fragment.setClassifyListBean(classifyList.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return classifyList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return classifyList.get(position).getName();
            }
        });
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        // setupWithViewPager builds its tabs from the adapter's getPageTitle, so it has to run
        // after setAdapter above.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
