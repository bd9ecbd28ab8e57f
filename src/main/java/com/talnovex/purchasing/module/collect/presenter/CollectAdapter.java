/*
 * Renders one row per collected product, showing its summary image, price and title, and reuses
 * the recycled row view when one is given. Rows come from BaseListAdapter's list, which
 * CollectActivity replaces and extends.
 */
package com.talnovex.purchasing.module.collect.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.collect.bean.CollectRetBean;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.ViewHolder;

public class CollectAdapter extends BaseListAdapter<CollectRetBean.DataBean> {

    public CollectAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is passed in. ViewHolder.get then finds the
        // child views within that row.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.collect_item_layout, null);
        }

        // A position past the end of the list returns the row without filling it.
        if (position < getList().size()) {

            CollectRetBean.DataBean dataBean = getList().get(position);

            ImageView imageView = ViewHolder.get(convertView, R.id.image);
            String url = dataBean.getProduct().getSummaryImg();
            // Relative paths get IMAGE_DOMAIN put in front. Anything starting with http, https
            // included, is used as it is.
            if (!url.startsWith("http"))
                url = AppConfig.IMAGE_DOMAIN + url;
            // RGB_565 decodes at two bytes per pixel and has no alpha channel.
            Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).into(imageView);

            TextView priceTextView = ViewHolder.get(convertView, R.id.price);
            String price = AmountUtils.getAmount(dataBean.getProduct().getPrice());
            SpannableString spannableString = new SpannableString(price);
            // All but the last two characters get amount_style1, and the last two get
            // amount_style2. For example, a price string of 12.50 is split into 12. and 50.
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.amount_style1), 0, price.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.amount_style2), price.length() - 2, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextView.setText(spannableString, TextView.BufferType.SPANNABLE);

            TextView tagView = ViewHolder.get(convertView, R.id.title);
            tagView.setText(dataBean.getProduct().getTitle());
        }

        return convertView;
    }
}
