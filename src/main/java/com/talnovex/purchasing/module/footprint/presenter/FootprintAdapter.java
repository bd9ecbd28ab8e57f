/*
 * Binds each footprint entry to a recycled row view: Picasso loads the product's summary image,
 * the price is shown in two text styles, and the title is set as plain text. Rows come from the
 * list held by BaseListAdapter, read through getList().
 */
package com.talnovex.purchasing.module.footprint.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.footprint.bean.FootprintRetBean;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.ViewHolder;

/**
 * 用户足迹适配器
 */

public class FootprintAdapter extends BaseListAdapter<FootprintRetBean.DataBean> {
    public FootprintAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Child views are looked up
        // with ViewHolder.get on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.footprint_item_layout, null);
        }
        // A position past the end of the list returns the view without binding any data to it.
        if (position < getList().size()) {
            FootprintRetBean.DataBean dataBean = getList().get(position);

            ImageView imageView = ViewHolder.get(convertView, R.id.image);
            String imageUrl = dataBean.getProduct().getSummaryImg();
            // A relative path gets the image domain prepended. Anything already starting with
            // http, including https, is used unchanged.
            if (!imageUrl.startsWith("http")) {
                imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
            }
            // RGB_565 decodes without alpha at two bytes per pixel, which is half the memory of
            // ARGB_8888.
            Picasso.with(context).load(imageUrl).config(Bitmap.Config.RGB_565).into(imageView);

            TextView price = ViewHolder.get(convertView, R.id.price);
            String priceStr = AmountUtils.getAmount(dataBean.getProduct().getPrice());
            SpannableString styledText = new SpannableString(priceStr);
            // The last two characters get amount_style2 and the rest get amount_style1. For a
            // string such as 12.50 (length 5), the spans are 0–3 and 3–5. The string needs at
            // least two characters, or the span bounds go negative.
            styledText.setSpan(new TextAppearanceSpan(context, R.style.amount_style1), 0, priceStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(context, R.style.amount_style2), priceStr.length() - 2, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(styledText, TextView.BufferType.SPANNABLE);

            TextView title = ViewHolder.get(convertView, R.id.title);
            title.setText(dataBean.getProduct().getTitle());
        }
        return convertView;
    }
}
