/*
 * Renders a product's detail page: the title, the price and the service-fee text with their last
 * two characters styled separately, an official-site row hidden when no site is given, and a list
 * of intro images scaled to the screen width. setDetailBean must be called before onCreateView,
 * because onCreateView and initListView read the bean directly. The root view doubles as the
 * scrollable view for the enclosing header layout.
 */
package com.talnovex.purchasing.module.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.squareup.picasso.Picasso;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.detail.bean.DetailBean;
import com.talnovex.purchasing.module.home.HeaderViewPagerFragment;
import com.talnovex.purchasing.utils.AmountUtils;

public class DetailFragment extends HeaderViewPagerFragment {
    @BindView(R.id.cstFullShowListView)
    NestFullListView nestFullListView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.price) TextView price;
    @BindView(R.id.oldPrice) TextView oldPrice;
    @BindView(R.id.officeWebsiteLayout) RelativeLayout officeWebsiteLayout;

    private View rootView;
    /**
     * Set in onCreateView before initListView, whose image sizing reads it.
     */
    private int screenWidth = 0;

    private DetailBean detailBean;

    public void setDetailBean(DetailBean detailBean){
        this.detailBean = detailBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_detail, container, false);
        ButterKnife.bind(this, rootView);

        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels from the default display, used as the target width for every
        // intro image.
        screenWidth = wm.getDefaultDisplay().getWidth();

        initListView();

        title.setText(detailBean.getData().getProduct().getTitle());
        String priceStr = "¥"+ AmountUtils.getAmount(detailBean.getData().getProduct().getPrice());
        SpannableString styledText = new SpannableString(priceStr);
        // Splits the text into everything but the last two characters and those last two, each
        // with its own TextAppearanceSpan; if the amount reads "12.50", the pieces are "¥12." and
        // "50".
        styledText.setSpan(new TextAppearanceSpan(getContext(), 20), 0, priceStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(getContext(), 16), priceStr.length() - 2, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(styledText, TextView.BufferType.SPANNABLE);

        SpannableString styledText1 = new SpannableString("代购费 ¥"+AmountUtils.getAmount(detailBean.getData().getProduct().getPoundage()));
        // Same two-part split as the price, applied to the service-fee line.
        styledText1.setSpan(new TextAppearanceSpan(getContext(), 16), 0, styledText1.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText1.setSpan(new TextAppearanceSpan(getContext(), 14), styledText1.length() - 2, styledText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldPrice.getPaint().setAntiAlias(true);
        oldPrice.setText(styledText1, TextView.BufferType.SPANNABLE);

        // TextUtils.isEmpty treats both null and "" as empty, so either hides the official-site
        // row.
        if(TextUtils.isEmpty(detailBean.getData().getProduct().getOfficalWebsite())){
            officeWebsiteLayout.setVisibility(View.GONE);
        }


        return rootView;
    }
    @Override
    public View getScrollableView() {
        // Hands the header layout the fragment's whole root view as the part that scrolls.
        return rootView;
    }

    private void initListView() {
        nestFullListView.setAdapter(new NestFullListViewAdapter<DetailBean.DataBean.IntroImagesBean>
                (R.layout.detail_item_layout, detailBean.getData().getIntroImages()) {

            @Override
            public void onBind(int pos, DetailBean.DataBean.IntroImagesBean introImagesBean ,NestFullViewHolder holder) {
                ImageView imageView = holder.getView(R.id.image);

                String imageUrl = introImagesBean.getIntroImageUrl();
                // Relative intro-image paths get the same IMAGE_DOMAIN prefix as the header
                // images.
                if(!imageUrl.startsWith("http")){
                    imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
                }

                int height = introImagesBean.getHeight();
                int width = introImagesBean.getWidth();
                // Keeps the image's aspect ratio at full screen width; for example, a 1080-pixel
                // screen and a 750x1500 image give 1080*1500/750 = 2160.
                int imageHeight = (int)((float)(screenWidth*height)/width);



                Picasso.with(getContext())
                        .load(imageUrl)
                        .resize(screenWidth, imageHeight)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .into(imageView);
            }
        });

    }

    @OnClick(R.id.imgOfficeWebsite)
    public void onOfficeWebsite(){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Opens the site's URI in whatever activity handles a VIEW intent for it.
        Uri content_url = Uri.parse(detailBean.getData().getProduct().getOfficalWebsite());
        intent.setData(content_url);
        startActivity(intent);
    }
}
