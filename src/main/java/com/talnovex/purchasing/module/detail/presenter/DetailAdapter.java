/*
 * Shows one intro image per list row. Each row view is inflated once and then reused, and the
 * image URL is made absolute before Picasso loads it into the row's ImageView.
 */
package com.talnovex.purchasing.module.detail.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.bean.DetailBean;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.ViewHolder;

public class DetailAdapter extends BaseListAdapter<DetailBean.DataBean.IntroImagesBean> {

    public DetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.detail_item_layout, null);
        DetailBean.DataBean.IntroImagesBean productImagesBean = getList().get(position);
        String imageUrl = productImagesBean.getIntroImageUrl();
        // Relative paths get the image domain put in front, so "img/a.jpg" becomes IMAGE_DOMAIN +
        // "img/a.jpg". Both http and https URLs pass through unchanged.
        if(!productImagesBean.getIntroImageUrl().startsWith("http")){
            imageUrl = AppConfig.IMAGE_DOMAIN +imageUrl;
        }
        ImageView imageView = ViewHolder.get(convertView,R.id.image);
        // RGB_565 stores two bytes per pixel and no alpha, which is half the memory of ARGB_8888.
        Picasso.with(context).load(imageUrl).config(Bitmap.Config.RGB_565).into(imageView);
        return convertView;
    }
}
