/*
 * Binds one order's product lines, each row showing the product's summary image and title. It is
 * filled by OrderAdapter and shown inside an order row.
 */
package com.talnovex.purchasing.module.order.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.order.bean.OrderBean;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.ViewHolder;

public class ProductAdapter extends BaseListAdapter<OrderBean.DataBean.ProductBeanListBean> {

    public ProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.order_product_item_layout, null);
        }

        if (position < getList().size()) {
            OrderBean.DataBean.ProductBeanListBean beanListBean = getList().get(position);

            ImageView imageView = ViewHolder.get(convertView, R.id.image);
            String imgUrl = beanListBean.getProduct().getSummaryImg();
            // A URL not starting with "http" (which also covers "https") is taken as a path and
            // prefixed with AppConfig.IMAGE_DOMAIN.
            if (!imgUrl.startsWith("http")) {
                imgUrl = AppConfig.IMAGE_DOMAIN + imgUrl;
            }
            // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, which keeps
            // memory lower when many thumbnails are shown.
            Picasso.with(context).load(imgUrl).config(Bitmap.Config.RGB_565).into(imageView);

            TextView title = ViewHolder.get(convertView, R.id.title);
            title.setText(beanListBean.getProduct().getTitle());

        }

        return convertView;
    }
}
