/*
 * Shows one category's products in a paged grid with pull-to-refresh and load-more. The presenter
 * fetches the first page when the view is created and on every refresh. The result arrives in
 * onInitClassifyBean, which replaces productListBeanList and clears hasLoadAll. loadMore asks for
 * the next page using the current list size as the offset. onMoreClassifyBean appends that page
 * and sets hasLoadAll once a page comes back short, after which loadMore stops sending requests.
 * The inner adapter reads productListBeanList and itemWidth on every bind. setClassifyListBean
 * must be called before the view is created, because its id is read right away.
 */
package com.talnovex.purchasing.module.classify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.classify.bean.ClassifyBean;
import com.talnovex.purchasing.module.classify.presenter.ClassifyChildPresenter;
import com.talnovex.purchasing.module.classify.view.ClassifyChildView;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.launch.bean.ConfigBean;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.DensityUtils;
import com.talnovex.purchasing.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassifyChildFragment extends Fragment implements ClassifyChildView, AdapterView.OnItemClickListener, OnLoadMoreListener {

    private GridViewWithHeaderAndFooter gridView;
    private ClassifyChildPresenter presenter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private View rootView;
    private ConfigBean.DataBean.ClassifyListBean classifyListBean;

    /**
     * Pixel width of one grid cell, computed in onCreateView. It is also used as the product image
     * height.
     */
    private int itemWidth = 0;

    public void setClassifyListBean(ConfigBean.DataBean.ClassifyListBean classifyListBean) {
        this.classifyListBean = classifyListBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Half the screen width minus half of a 3dp gap, using integer division. For example, on a
        // 1080px screen where the gap is 9px, the result is 540 - 4 = 536.
        itemWidth = wm.getDefaultDisplay().getWidth() / 2 - DensityUtils.dp2px(getContext(), 3) / 2;

        rootView = inflater.inflate(R.layout.classify_child_fragment, null);
        ptrClassicFrameLayout = rootView.findViewById(R.id.grid_view_frame);
        presenter = new ClassifyChildPresenter(this);
        // Starts the first-page load. If classifyListBean is still null at this point, getId
        // throws.
        presenter.initClassify(classifyListBean.getId());
        gridView = rootView.findViewById(R.id.gridView);
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(this);
        ptrClassicFrameLayout.setOnLoadMoreListener(this);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.initClassify(classifyListBean.getId());
                // A refresh resets the load-more footer text, which may still show the end-of-list
                // text from an earlier load.
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("上滑载更多");
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Created during construction, so it already exists when onCreateView attaches it to the grid.
     */
    private MyAdapter myAdapter = new MyAdapter();

    private List<ClassifyBean.DataBean.ProductListBean> productListBeanList = new ArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        // The clicked position indexes productListBeanList directly, and the product id travels to
        // DetailActivity under "extra_product_id".
        int productId = productListBeanList.get(position).getId();
        intent.putExtra("extra_product_id", productId);
        startActivity(intent);
    }

    @Override
    public void loadMore() {
        if (!hasLoadAll) {
            // The offset is the number of products already shown. With 40 loaded, the next request
            // starts at 40.
            presenter.getMore(classifyListBean.getId(), productListBeanList.size());
        } else {
            // Once everything is loaded, no request is sent. The load-more state is completed
            // after 100 ms and the footer shows the end text.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
                }
            }, 100);
        }
    }

    @Override
    public void onInitClassifyBean(ClassifyBean classifyBean) {
        // null: the request failed, and the products shown stay
        if (classifyBean == null) {
            ptrClassicFrameLayout.refreshComplete();
            return;
        }
        // The field is pointed at the new list rather than copied into. This works because the
        // adapter reads the field again on every call.
        productListBeanList = classifyBean.getData().getProductList();
        // A fresh first page always re-enables paging, even after the end was reached earlier.
        hasLoadAll = false;
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        myAdapter.notifyDataSetChanged();
    }

    private boolean hasLoadAll = false;

    @Override
    public void onMoreClassifyBean(ClassifyBean classifyBean) {
        // A failed page ends the load-more spinner and leaves both the list and hasLoadAll
        // unchanged, so the next scroll tries the same offset again.
        if (classifyBean == null) {
            ptrClassicFrameLayout.loadMoreComplete(true);
            return;
        }
        productListBeanList.addAll(classifyBean.getData().getProductList());
        myAdapter.notifyDataSetChanged();
        // A page shorter than PAGE_SIZE marks the end, and loadMore stops sending requests
        // until the first page loads again.
        if (classifyBean.getData().getProductList().size() < ClassifyChildPresenter.PAGE_SIZE) {
            hasLoadAll = true;
            ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
        }
        ptrClassicFrameLayout.loadMoreComplete(true);
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productListBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return productListBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.product_grid_item, null);
            }
            ClassifyBean.DataBean.ProductListBean productBean = productListBeanList.get(position);

            ImageView productImg = ViewHolder.get(convertView, R.id.product_img);

            // A full-width image whose height equals itemWidth gives roughly square tiles.
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
            productImg.setLayoutParams(layoutParams);

            // relative image paths are resolved against the image domain
            if (!productBean.getSummaryImg().startsWith("http")) {
                // The prefixed URL is written back into the bean, so later binds of the same
                // product see the stored value.
                productBean.setSummaryImg(AppConfig.IMAGE_DOMAIN + productBean.getSummaryImg());
            }
            Picasso.with(getContext()).load(productBean.getSummaryImg()).config(Bitmap.Config.RGB_565).into(productImg);

            TextView desc = ViewHolder.get(convertView, R.id.des);
            TextView price = ViewHolder.get(convertView, R.id.price);
            // The last two characters of the amount get a second style. For a text of "12.50",
            // "12." takes amount_style1 and "50" takes amount_style2. The text needs at least two
            // characters, or the span indexes go negative.
            String priceText = AmountUtils.getAmount(productBean.getPrice());
            SpannableString ss = new SpannableString(priceText);
            ss.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style1), 0, priceText.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style2), priceText.length()-2, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(ss, TextView.BufferType.SPANNABLE);

            TextView orgPrice = ViewHolder.get(convertView, R.id.old_price);
            // The service fee line puts a fixed label and a currency sign before the amount, then
            // splits its styling at the last two characters in the same way as the price.
            SpannableString poundageText = new SpannableString("代购费 ¥" + AmountUtils.getAmount(productBean.getPoundage()));
            poundageText.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style3), 0, poundageText.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            poundageText.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style4), poundageText.length()-2, poundageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            orgPrice.getPaint().setAntiAlias(true);
            orgPrice.setText(poundageText, TextView.BufferType.SPANNABLE);
            desc.setText(productBean.getTitle());
            return convertView;
        }
    }

}
