/*
 * Loads product images into a banner. Each item passed in must be a ProductImagesBean. Its
 * relative path gets the image domain put in front, then Picasso fits the image inside a box one
 * screen wide and 350 dp tall.
 */
package com.talnovex.purchasing.module.detail.presenter;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.bean.DetailBean;
import com.talnovex.purchasing.utils.DensityUtils;
import com.youth.banner.loader.ImageLoader;

public class MyImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other item type makes this cast throw ClassCastException.
        DetailBean.DataBean.ProductImagesBean productImagesBean = (DetailBean.DataBean.ProductImagesBean) path;
        String imageUrl = productImagesBean.getImageUrl();
        if (!productImagesBean.getImageUrl().startsWith("http")) {
            imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(context).load(imageUrl)
                .resize(screenWidth, DensityUtils.dp2px(MyApplication.context,350))
                .centerInside()
                .into(imageView);
    }
    /**
     * This initializer runs before the constructor body even though it is declared after
     * displayImage, so the measured width replaces the 0.
     */
    private int screenWidth = 0;

    public MyImageLoader() {
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }
}
