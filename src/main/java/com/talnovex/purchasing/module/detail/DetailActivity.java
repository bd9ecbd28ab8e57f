/*
 * Shows a product's detail screen: it reads a product id from the launching intent, asks
 * DetailPresenter for the detail, and builds the image header pager and the single content page
 * when onDetailBean delivers a result whose code is 0. The loaded DetailBean is the shared state.
 * The collect and cart buttons read its two flags to choose between a presenter call and
 * navigation, and the presenter callbacks flip those flags and relabel the buttons to match.
 * Actions that need a user check a stored uid first and open the login screen when it is not
 * positive. The presenter is released in onDestroy.
 */
package com.talnovex.purchasing.module.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.enums.PaletteColorType;
import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.bean.DetailBean;
import com.talnovex.purchasing.module.detail.presenter.DetailPresenter;
import com.talnovex.purchasing.module.detail.view.DetailView;
import com.talnovex.purchasing.module.login.LoginActivity;
import com.talnovex.purchasing.module.shoppingCar.ShoppingCarActivity;
import com.talnovex.purchasing.utils.BaseRet;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity implements DetailView {

    /**
     * Intent extra key for the product id; when the extra is absent, onCreate falls back to -1.
     */
    public static final String EXTRA_PRODUCT_ID= "extra_product_id";
    @BindView(R.id.collect_img) ImageView collectImg;
    @BindView(R.id.collect_tip) TextView collectTip;
    @BindView(R.id.add_shopping_car_tip) TextView addShoppingCarTip;

    /**
     * Created only in onDetailBean; ContentAdapter hands out this one instance as its sole page,
     * and it also serves as the header layout's scrollable container.
     */
    private DetailFragment detailFragment;
    private ViewPager pagerHeader;
    private int productId;
    private DetailPresenter detailPresenter;

    /**
     * Stays null until onDetailBean runs, which is why the collect and cart click handlers guard
     * against null before reading its flags.
     */
    private DetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        // Must come after setContentView so that the annotated views exist in the inflated layout
        // when they are looked up.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("商品详情");
        }

        // The id, or -1, is passed on unchanged here and reused by every later collect and cart
        // request.
        productId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, -1);
        detailPresenter = new DetailPresenter(this);
        detailPresenter.getDetail(productId);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands teardown to the presenter as the activity ends.
        detailPresenter.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; control still falls through to the
            // superclass, whose return value is used.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDetailBean(DetailBean detailBean) {
        // Stored before the code check, so a failed response still leaves a non-null bean for the
        // click handlers to read.
        this.detailBean = detailBean;
        if(detailBean.getCode() == 0){

            HeaderViewPager scrollableLayout = findViewById(R.id.scrollableLayout);
            pagerHeader= findViewById(R.id.pagerHeader);
            // One header page per product image, built by HeaderAdapter below.
            pagerHeader.setAdapter(new HeaderAdapter(detailBean.getData().getProductImages()));
            CircleIndicator ci = findViewById(R.id.ci);
            ci.setVisibility(View.VISIBLE);
            ci.setViewPager(pagerHeader);

            detailFragment = new DetailFragment();
            detailFragment.setDetailBean(detailBean);

            final ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));

            //set scrollable container
            scrollableLayout.setCurrentScrollableContainer(detailFragment);

            scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    // Shifts the header down by the same amount the layout has scrolled, so it
                    // moves against the scroll.
                    pagerHeader.setTranslationY(currentY);
                }
            });

            viewPager.setCurrentItem(0);

            // Initial labels follow the server's flags; onAddCollect and onDeleteCollect later set
            // the same two states.
            if(detailBean.getData().isCollect()){
                collectImg.setBackgroundResource(R.mipmap.ic_collect_p);
                collectTip.setText("取消收藏");
            }else{
                collectImg.setBackgroundResource(R.mipmap.ic_collect);
                collectTip.setText("收藏商品");
            }

            if(detailBean.getData().isOnShoppingCar()){
                addShoppingCarTip.setText("去结算");
            }else{
                addShoppingCarTip.setText("加入购物车");
            }


        }else {
            // A non-zero code is only logged: no pager, fragment or labels are set up.
            PLog.d(DetailActivity.class.toString(), " onDetailBean error ");
        }
    }

    @Override
    public void onAddCollect(BaseRet baseRet) {
        // Flipping the local flag makes the next tap on the collect button call deleteCollect
        // instead of addCollect.
        detailBean.getData().setCollect(true);
        collectImg.setBackgroundResource(R.mipmap.ic_collect_p);
        collectTip.setText("取消收藏");
    }

    @Override
    public void onDeleteCollect(BaseRet baseRet) {
        // With the flag cleared, the next tap on the collect button calls addCollect again.
        detailBean.getData().setCollect(false);
        collectImg.setBackgroundResource(R.mipmap.ic_collect);
        collectTip.setText("收藏商品");
    }

    @Override
    public void onAddShoppingCar(BaseRet baseRet) {
        // Once set, the next tap on the cart button opens the cart screen rather than adding the
        // product again.
        detailBean.getData().setOnShoppingCar(true);
        addShoppingCarTip.setText("去结算");
    }

    @OnClick(R.id.call_me_layout)
    public void onCallWaiter() {
        // The group key is read from preferences with a built-in default and passed straight to
        // the presenter.
        String qqKey = (String) SPUtils.get(this, "qq_key", "YOUR_QQ_GROUP_KEY");
        detailPresenter.joinQQGroup(this, qqKey);
    }

    @OnClick(R.id.shopping_car_layout)
    public void onGotoShoppingCar(){
        // A missing uid reads as -1; any value that is not positive is treated as not logged in.
        int uid = (int)SPUtils.get(MyApplication.context, "uid", -1);
        if(uid>0){
            Intent intent = new Intent(this, ShoppingCarActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }


    @OnClick(R.id.collect_layout)
    public void onCollectLayout(){
        int uid = (int)SPUtils.get(MyApplication.context, "uid", -1);
        if(uid>0){
            // nothing to act on until the product has loaded
            if(detailBean == null || detailBean.getData() == null){
                return;
            }
            // Toggle: a product already collected is removed from collections, otherwise it is
            // added.
            if(detailBean.getData().isCollect()){
                detailPresenter.deleteCollect(productId);
            }else{
                detailPresenter.addCollect(productId);
            }
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.add_shopping_car_layout)
    public void onAddShoppingCar(){
        int uid = (int)SPUtils.get(MyApplication.context, "uid", -1);
        if(uid>0){
            if(detailBean == null || detailBean.getData() == null){
                return;
            }
            // If the product is already in the cart, the button navigates to the cart instead of
            // sending another add request.
            if(detailBean.getData().isOnShoppingCar()){
                Intent intent = new Intent(this, ShoppingCarActivity.class);
                startActivity(intent);
            }else{
                detailPresenter.addShoppingCar(productId);
            }
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Pager adapter with exactly one page; getPageTitle reads titles, so position 0 is the only
     * valid index.
     */
    private class ContentAdapter extends FragmentPagerAdapter {

        public String[] titles = new String[]{"GridView"};

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment for any position; with a count of 1, only position 0 is
            // ever requested.
            return detailFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Header pager adapter: one full-bleed image per product image, and tapping any page opens a
     * full-screen gallery at that page.
     */
    private class HeaderAdapter extends PagerAdapter {
        private List<DetailBean.DataBean.ProductImagesBean> productImagesBeanList;

        public HeaderAdapter(List<DetailBean.DataBean.ProductImagesBean> productImagesBeanList){
            this.productImagesBeanList = productImagesBeanList;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(DetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);

            // Relative paths get AppConfig.IMAGE_DOMAIN prepended, while anything starting with
            // "http" (including "https") is kept as is; for example "p/1.jpg" becomes IMAGE_DOMAIN
            // followed by "p/1.jpg".
            String imageUrl = productImagesBeanList.get(position).getImageUrl();
            if(!productImagesBeanList.get(position).getImageUrl().startsWith("http")){
                imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
            }
            Picasso.with(DetailActivity.this)
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);

            // The gallery gets every image URL, not just this page's, plus the tapped position as
            // its starting index.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> images = getImages();

                    Intent intent = new Intent(DetailActivity.this, FullScreenImageGalleryActivity.class);
                    intent.putStringArrayListExtra("images", images);
                    intent.putExtra("position", position);
                    intent.putExtra("palette_color_type", PaletteColorType.VIBRANT);
                    startActivity(intent);
                }

                @NonNull
                private ArrayList<String> getImages() {
                    // Five is only the initial capacity; the list grows to hold every image.
                    ArrayList<String> images = new ArrayList<>(5);
                    for(int i=0; i<productImagesBeanList.size(); i++){
                        String imageUrl = productImagesBeanList.get(i).getImageUrl();
                        // Uses the same prefix rule as instantiateItem, so gallery URLs match the
                        // ones shown in the header.
                        if(!productImagesBeanList.get(i).getImageUrl().startsWith("http")){
                            imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
                        }
                        images.add(imageUrl);
                    }
                    return images;
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so the key can be
            // removed directly as a view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return productImagesBeanList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches pages by identity, because each key is the page's own ImageView.
            return view == object;
        }
    }
}
