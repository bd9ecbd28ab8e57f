/*
 * Shows recommended products as a grid inside a fragment whose scrollable view is handed to a
 * header-scroll container. The list is supplied from outside through setRecommendListBeanList and
 * is read directly by the inner adapter and the click handler, so it must be set before the grid
 * asks for its items. Each cell gets an image of fixed height derived from half the screen width,
 * a price in two styles, and a purchasing-fee line. Tapping a cell opens DetailActivity for that
 * product.
 */
package com.talnovex.purchasing.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.home.bean.HomeBean;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.DensityUtils;
import com.talnovex.purchasing.widget.ViewHolder;

import java.util.List;

public class GridViewFragment extends HeaderViewPagerFragment {

    /**
     * Height in pixels given to each product image. It is computed in onCreateView before the
     * adapter binds any cell.
     */
    private int itemWidth = 0;
    private GridView gridView;
    /**
     * Held by reference exactly as passed in, not copied. It must be non-null before the grid asks
     * the adapter for its count.
     */
    private List<HomeBean.DataBean.RecommendListBean> recommendListBeanList;

    public void setRecommendListBeanList(List<HomeBean.DataBean.RecommendListBean> recommendListBeanList) {
        this.recommendListBeanList = recommendListBeanList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Half the screen width minus half of a 3dp gap, so two cells plus the gap fit across the
        // screen. For example, a 1080px screen where 3dp is 9px gives 540 - 4 = 536, because 9/2
        // rounds down in integer division.
        itemWidth = wm.getDefaultDisplay().getWidth() / 2 - DensityUtils.dp2px(getContext(), 3) / 2;
        View view = inflater.inflate(R.layout.fragment_gridview, container, false);
        gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(new MyAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked grid position indexes recommendListBeanList directly, matching how
                // getItem and getItemId use positions.
                int productId = recommendListBeanList.get(position).getProductId();
                Intent intent = new Intent(getContext(), DetailActivity.class);
                // The product id is sent as an int extra under the key extra_product_id.
                intent.putExtra("extra_product_id", productId);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public View getScrollableView() {
        // Returns the grid as the view that the HeaderScrollHelper container checks for scrolling.
        return gridView;
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Throws if recommendListBeanList was never set.
            return recommendListBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return recommendListBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an item's id changes whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.product_grid_item, null);
            }
            HomeBean.DataBean.RecommendListBean bean = recommendListBeanList.get(position);
            ImageView imageView = ViewHolder.get(convertView, R.id.product_img);
            // New params on every bind fix the image height to itemWidth while the width fills the
            // cell, giving a roughly square image in a half-width column.
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
            imageView.setLayoutParams(params);
            String imageUrl = bean.getImageUrl();
            if (!imageUrl.startsWith("http")) {
                imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
            }
            Picasso.with(getContext()).load(imageUrl).config(Bitmap.Config.RGB_565).into(imageView);
            TextView desc = ViewHolder.get(convertView, R.id.des);
            TextView price = ViewHolder.get(convertView, R.id.price);
            String priceStr = AmountUtils.getAmount(bean.getPrice());
            SpannableString styledText = new SpannableString(priceStr);
            styledText.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style1), 0, priceStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style2), priceStr.length() - 2, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(styledText, TextView.BufferType.SPANNABLE);
            TextView oldPrice = ViewHolder.get(convertView, R.id.old_price);
            // The 代购费 (purchasing fee) label and the ¥ sign fall inside the first span, so only
            // the last two characters of the amount get amount_style4.
            String poundageStr = "代购费 ¥" + AmountUtils.getAmount(bean.getPoundage());
            SpannableString styledText1 = new SpannableString(poundageStr);
            styledText1.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style3), 0, poundageStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText1.setSpan(new TextAppearanceSpan(getContext(), R.style.amount_style4), poundageStr.length() - 2, poundageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Turns on anti-aliasing for the paint this TextView uses to draw the fee text.
            oldPrice.getPaint().setAntiAlias(true);
            oldPrice.setText(styledText1, TextView.BufferType.SPANNABLE);
            desc.setText(bean.getDescription());
            return convertView;
        }
    }
}
