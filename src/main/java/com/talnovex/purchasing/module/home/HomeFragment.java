/*
 * Builds the home tab. On view creation it binds views with ButterKnife, creates a HomePresenter
 * with this fragment as its HomeView, and asks it for the home data. The results arrive in
 * onHomeBean, which fills a carousel pager with a circle indicator, puts the recommended products
 * into one GridViewFragment page, and wires a HeaderViewPager so the carousel reacts to scrolling.
 * Tapping the search bar opens SearchActivity, and tapping a carousel image opens DetailActivity
 * for that image's product.
 */
package com.talnovex.purchasing.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.home.bean.HomeBean;
import com.talnovex.purchasing.module.home.presenter.HomePresenter;
import com.talnovex.purchasing.module.home.view.HomeView;
import com.talnovex.purchasing.module.search.SearchActivity;
import com.talnovex.purchasing.utils.PLog;

import java.util.List;

/**
 * 首页：顶部轮播图，下面是推荐商品
 */
public class HomeFragment extends Fragment implements HomeView {

    /**
     * The root view is kept so that onHomeBean, which runs after onCreateView has returned, can
     * still find its views.
     */
    private View rootView;
    private HomePresenter presenter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The presenter receives this fragment as its HomeView, so its results come back through
        // onHomeBean; getCarousel starts the load.
        presenter = new HomePresenter(this);
        presenter.getCarousel();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife references are released first, then presenter.onDestroy is called so the
        // presenter's lifetime ends with the view.
        unbinder.unbind();
        presenter.onDestroy();
    }

    @OnClick(R.id.search_product)
    public void onSearch() {
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    @Override
    public void onHomeBean(HomeBean homeBean) {
        // A null bean or any nonzero code is logged and dropped, which leaves the header and list
        // empty; only code 0 counts as success.
        if (homeBean == null || homeBean.getCode() != 0) {
            PLog.d(HomeFragment.class.toString(), "onHomeBean error ");
            return;
        }
        HeaderViewPager scrollableLayout = rootView.findViewById(R.id.scrollableLayout);
        final ViewPager pagerHeader = rootView.findViewById(R.id.pagerHeader);
        pagerHeader.setAdapter(new CarouselAdapter(homeBean.getData().getCarouselList()));
        CircleIndicator ci = rootView.findViewById(R.id.ci);
        ci.setViewPager(pagerHeader);

        // A single GridViewFragment holds every recommended product; the pager below returns this
        // same instance for its only page.
        final GridViewFragment gridViewFragment = new GridViewFragment();
        gridViewFragment.setRecommendListBeanList(homeBean.getData().getRecommendList());
        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return gridViewFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        // Tells HeaderViewPager which child is the scrolling container, so that child's scrolling
        // drives the header.
        scrollableLayout.setCurrentScrollableContainer(gridViewFragment);
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Moves the carousel down by the same amount the header has scrolled up, so it
                // appears to stay put. At currentY 100, the carousel is translated 100 pixels
                // down.
                pagerHeader.setTranslationY(currentY);
            }
        });
    }

    /**
     * 轮播图，点击进入对应商品的详情
     */
    private class CarouselAdapter extends PagerAdapter {
        /**
         * This list is the adapter's only data; getCount and instantiateItem both index into it.
         */
        private List<HomeBean.DataBean.CarouselListBean> carouselList;

        CarouselAdapter(List<HomeBean.DataBean.CarouselListBean> carouselList) {
            this.carouselList = carouselList;
        }

        /**
         * Each page is a fresh ImageView that is added to the container and returned as the page's
         * key object. isViewFromObject then matches that key by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomeBean.DataBean.CarouselListBean bean = carouselList.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            String imageUrl = bean.getImageUrl();
            // Relative paths get AppConfig.IMAGE_DOMAIN prepended, while anything starting with
            // "http", including https, is used as is. For example, "/img/a.jpg" becomes
            // IMAGE_DOMAIN + "/img/a.jpg".
            if (!imageUrl.startsWith("http")) {
                imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
            }
            // RGB_565 stores two bytes per pixel instead of four, halving the bitmap memory at the
            // cost of any alpha channel.
            Picasso.with(getContext()).load(imageUrl).config(Bitmap.Config.RGB_565).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    // bean is the final local for this position, so each page's click opens its
                    // own product and not that of the page built last.
                    intent.putExtra(DetailActivity.EXTRA_PRODUCT_ID, bean.getProductId());
                    startActivity(intent);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, because that view is the page's
            // key object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return carouselList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
