/*
 * Search screen. The keyboard's search action passes the typed text to SearchPresenter, which
 * fetches results off the main thread and calls back onSearch on it. onSearch replaces the shared
 * dataBeanList and notifies the inner adapter, which draws each product as a grid cell with a
 * sized image, a styled price and a styled fee. Tapping a cell opens DetailActivity with that
 * product's id. The adapter reads the activity's list field on every call, so the grid follows
 * whichever list was assigned last.
 */
package com.talnovex.purchasing.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.search.bean.SearchBean;
import com.talnovex.purchasing.module.search.presenter.SearchPresenter;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.DensityUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements SearchView, AdapterView.OnItemClickListener {

    /**
     * Pixel height given to each cell image. It is computed in init before any cell is drawn and
     * is 0 until then.
     */
    private int itemWidth = 0;
    /**
     * Backing list for the grid. onSearch replaces it as a whole, and onItemClick indexes it by
     * grid position.
     */
    private List<SearchBean.DataBean> dataBeanList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private SearchPresenter searchPresenter;

    @BindView(R.id.search_product)
    EditText searchEditText;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.gridView)
    GridViewWithHeaderAndFooter gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before init and initEditText, because both touch the bound emptyLayout
        // and searchEditText.
        ButterKnife.bind(this);
        // init creates the presenter that the editor listener calls, and sets itemWidth before the
        // grid lays out any cell.
        init();
        initEditText();
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent session is tracked by pairing this call with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initEditText() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // event unconsumed, so the default handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PLog.d(SearchActivity.class.toString(), "search keyword: " + v.getText().toString());
                    searchPresenter.search(v.getText().toString());
                }
                return false;
            }
        });
    }

    private void init() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Each of the two columns gets half the screen width less half of a 3dp gap. For example,
        // a 1080px display where 3dp is 9px gives 1080/2 - 9/2 = 540 - 4 = 536, since integer
        // division drops the fraction.
        itemWidth = (wm.getDefaultDisplay().getWidth()) / 2 - DensityUtils.dp2px(this, 3.0F) / 2;

        searchPresenter = new SearchPresenter(this);

        // Hidden until a search comes back empty or fails.
        emptyLayout.setVisibility(View.GONE);

        // show the keyboard once the layout has settled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, 0);
            }
        }, 1000);
    }

    @OnClick(R.id.back)
    public void onBack() {
        finish();
    }

    @Override
    public void onSearch(SearchBean searchBean) {
        // A null bean (request error), a non-zero code, or missing or empty data all show the
        // empty layout and return without touching the current list or grid.
        if (searchBean == null || searchBean.getCode() != 0 || searchBean.getData() == null || searchBean.getData().size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Reassigning the field is enough because MyAdapter reads dataBeanList on every call. The
        // notify makes the grid re-query the count and the cell views.
        dataBeanList = searchBean.getData();
        myAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The position maps straight onto dataBeanList because no header views are added to the
        // grid here.
        int productId = dataBeanList.get(position).getProductId();
        intent.putExtra("extra_product_id", productId);
        startActivity(intent);
    }

    /**
     * Adapter over the enclosing activity's dataBeanList. Each item's id is simply its position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and a new one is inflated only when none is offered.
            // Every field below is set again, so a recycled cell shows no stale data.
            if (null == convertView) {
                convertView = View.inflate(SearchActivity.this, R.layout.product_grid_item, null);
            }
            SearchBean.DataBean bean = dataBeanList.get(position);
            ImageView imageView = ViewHolder.get(convertView, R.id.product_img);
            // The image takes the full cell width and itemWidth as its height, which gives roughly
            // square images in a two-column grid.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemWidth);
            imageView.setLayoutParams(params);
            // Relative image paths get AppConfig.IMAGE_DOMAIN prepended, and the prefixed value is
            // written back into the bean.
            if (!bean.getImageUrl().startsWith("http")) {
                bean.setImageUrl(AppConfig.IMAGE_DOMAIN + bean.getImageUrl());
            }
            // RGB_565 decodes two bytes per pixel instead of four, halving bitmap memory but
            // dropping alpha.
            Picasso.with(SearchActivity.this)
                    .load(bean.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);

            TextView desc = ViewHolder.get(convertView, R.id.des);
            TextView price = ViewHolder.get(convertView, R.id.price);
            String priceStr = AmountUtils.getAmount(bean.getPrice());
            SpannableString styledText = new SpannableString(priceStr);
            // The last two characters get amount_style2 and the rest get amount_style1, so a
            // 5-character amount string is styled as 0–3 and 3–5. The amount string needs at least
            // two characters, or the split index goes negative.
            styledText.setSpan(new TextAppearanceSpan(SearchActivity.this, R.style.amount_style1), 0, priceStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(SearchActivity.this, R.style.amount_style2), priceStr.length() - 2, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(styledText, TextView.BufferType.SPANNABLE);

            TextView oldPrice = ViewHolder.get(convertView, R.id.old_price);
            // The fee text gets the same two-style split, so the trailing two characters of the
            // formatted fee take amount_style4.
            String poundageStr = "代购费 ¥" + AmountUtils.getAmount(bean.getPoundage());
            SpannableString styledText1 = new SpannableString(poundageStr);
            styledText1.setSpan(new TextAppearanceSpan(SearchActivity.this, R.style.amount_style3), 0, poundageStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText1.setSpan(new TextAppearanceSpan(SearchActivity.this, R.style.amount_style4), poundageStr.length() - 2, poundageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Anti-aliasing is switched on for this view's paint before its text is set.
            oldPrice.getPaint().setAntiAlias(true);
            oldPrice.setText(styledText1, TextView.BufferType.SPANNABLE);
            desc.setText(bean.getTitle());
            return convertView;
        }
    }
}
