/*
 * Shows one order's details: status, shipping data, delivery address, product lines and the money
 * breakdown. The order is handed over beforehand through setDataBean. onCreate reads it, fills the
 * fixed fields and asks OrderDetailPresenter for the address, which the presenter delivers through
 * onAddress. It then sets the status text and builds the product list. ButterKnife binds the views
 * before any of them are used.
 */
package com.talnovex.purchasing.module.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.order.bean.AddressBean;
import com.talnovex.purchasing.module.order.bean.OrderBean;
import com.talnovex.purchasing.module.order.presenter.OrderDetailPresenter;
import com.talnovex.purchasing.module.order.view.OrderDetailView;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.utils.TimeUtils;

public class OrderDetailActivity extends AppCompatActivity implements OrderDetailView {
    @BindView(R.id.cstFullShowListView)
    NestFullListView nestFullListView;
    @BindView(R.id.status)
    TextView statusTextView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.orderId)
    TextView orderId;
    @BindView(R.id.orderTime)
    TextView orderTime;
    @BindView(R.id.logistics_layout)
    RelativeLayout logisticsLayout;
    @BindView(R.id.logisticsCompany)
    TextView logisticsCompany;
    @BindView(R.id.logisticsNumber)
    TextView logisticsNumber;
    @BindView(R.id.sendTime)
    TextView sendTime;
    @BindView(R.id.total_account)
    TextView totalAccount;
    @BindView(R.id.logisticsCoast)
    TextView logisticsCoast;
    @BindView(R.id.pay)
    TextView payTextView;
    @BindView(R.id.poundage)
    TextView poundageTextView;
    /**
     * Static hand-off that outlives any one activity instance. It must be set before this activity
     * is created; when the process was restarted it is null, and the screen closes.
     */
    private static OrderBean.DataBean dataBean;
    private OrderDetailPresenter orderDetailPresenter;

    /**
     * Must be called before this activity starts. The value stays set across instances until it is
     * replaced.
     */
    public static void setDataBean(OrderBean.DataBean dataBean) {
        OrderDetailActivity.dataBean = dataBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check comes before setContentView and binding, so a missing order closes the screen
        // without touching any view.
        if (dataBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("订单详情");
        }
        orderDetailPresenter = new OrderDetailPresenter(this);
        // The name, phone and address views are filled only when the presenter calls onAddress.
        orderDetailPresenter.getAddress(dataBean.getUserOrder().getAddressId());
        orderId.setText("订单编号: " + dataBean.getUserOrder().getId());
        orderTime.setText("下单时间: " + TimeUtils.getTime(dataBean.getUserOrder().getPayTime()));
        totalAccount.setText("￥" + AmountUtils.getAmount(orderDetailPresenter.getPay(dataBean)));
        logisticsCoast.setText("￥" + AmountUtils.getAmount(dataBean.getUserOrder().getLogisticsCosts()));
        // Sums the handling fee of every product in the order. An empty product list gives 0.
        int poundage = 0;
        for (OrderBean.DataBean.ProductBeanListBean productBeanListBean : dataBean.getProductBeanList()) {
            poundage = poundage + productBeanListBean.getOrderProduct().getPoundage();
        }
        poundageTextView.setText("￥" + AmountUtils.getAmount(poundage));
        // The amount paid is the presenter's goods total plus the logistics cost plus the summed
        // fee. For example, 1000 + 500 + (100 + 200) = 1800 is passed to AmountUtils.getAmount.
        payTextView.setText("实付款: ￥" +
                AmountUtils.getAmount(orderDetailPresenter.getPay(dataBean) + dataBean.getUserOrder().getLogisticsCosts() + poundage));
        initStatus();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports session start and end to the Umeng analytics agent. The onResume and onPause
        // calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initStatus() {
        // Default label used when the status matches none of the cases below.
        String status = "待发货";
        switch (dataBean.getUserOrder().getStatus()) {
            case "waitForSend":
                status = "待发货";
                // Only orders not yet shipped hide the logistics block. Every other status,
                // recognised or not, leaves it visible.
                logisticsLayout.setVisibility(View.GONE);
                break;
            case "waitForReceive":
                status = "待收货";
                break;
            case "waitForReview":
                status = "待评论";
                break;
        }
        statusTextView.setText("当前状态: " + status);
        // Uses the same condition as the hidden layout above, so the logistics fields are filled
        // whenever the block is shown.
        if (!"waitForSend".equals(dataBean.getUserOrder().getStatus())) {
            logisticsCompany.setText("配送物流公司: " + dataBean.getUserOrder().getLogisticsCompany());
            logisticsNumber.setText("快递单号: " + dataBean.getUserOrder().getLogisticsNumber());
            sendTime.setText("发货时间: " + TimeUtils.getTime(dataBean.getUserOrder().getSendTime()));
        }
    }

    private void initList() {
        nestFullListView.setAdapter(new NestFullListViewAdapter<OrderBean.DataBean.ProductBeanListBean>
                (R.layout.order_detail_item_layout, dataBean.getProductBeanList()) {
            @Override
            public void onBind(int pos, OrderBean.DataBean.ProductBeanListBean productBeanListBean, NestFullViewHolder holder) {
                ImageView imageView = holder.getView(R.id.image);
                // Relative image paths are resolved against IMAGE_DOMAIN; for example, "p/1.jpg"
                // becomes IMAGE_DOMAIN + "p/1.jpg". Any value starting with "http", https
                // included, is used as it is.
                String imageUrl = productBeanListBean.getProduct().getSummaryImg();
                if (!imageUrl.startsWith("http")) {
                    imageUrl = AppConfig.IMAGE_DOMAIN + imageUrl;
                }
                // RGB_565 stores each pixel in two bytes instead of four and drops transparency,
                // which halves the bitmap memory for list thumbnails.
                Picasso.with(OrderDetailActivity.this).load(imageUrl).config(Bitmap.Config.RGB_565).into(imageView);
                TextView title = holder.getView(R.id.title);
                title.setText(productBeanListBean.getProduct().getTitle());
                TextView num = holder.getView(R.id.num);
                num.setText("数量: " + productBeanListBean.getOrderProduct().getNumber());
                TextView account = holder.getView(R.id.account);
                // The line total is quantity times unit price, e.g. 3 × 250 = 750 before
                // formatting.
                account.setText("￥" + AmountUtils.getAmount(productBeanListBean.getOrderProduct().getNumber() *
                        productBeanListBean.getOrderProduct().getPrice()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen, and the event is still passed to the superclass
                // afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddress(AddressBean addressBean) {
        name.setText(addressBean.getData().getName());
        phone.setText(addressBean.getData().getPhone());
        address.setText(addressBean.getData().getArea() + " " + addressBean.getData().getAddress());
    }
}
