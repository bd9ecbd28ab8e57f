/*
 * Shows a list of orders, each row holding the order id, a nested list of its products, the total
 * item count, the amount paid and a status label. Each order has its own ProductAdapter in
 * productAdapters, kept at the same index as the order in the base list; the add, addAll and
 * setList overrides maintain that pairing. bindView looks up the nested adapter by row position. A
 * tap anywhere in a row's product list is passed to the registered OnClickItemListener as the
 * whole order.
 */
package com.talnovex.purchasing.module.order.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.order.bean.OrderBean;
import com.talnovex.purchasing.utils.AmountUtils;
import com.talnovex.purchasing.widget.BaseListAdapter;
import com.talnovex.purchasing.widget.CustomListView;
import com.talnovex.purchasing.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseListAdapter<OrderBean.DataBean> {

    /**
     * Nested adapters, parallel to getList(): entry i holds the products of order i, so bindView
     * can fetch a row's adapter by position alone.
     */
    private List<ProductAdapter> productAdapters = new ArrayList<>();

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void add(OrderBean.DataBean mData) {
        super.add(mData);

        // Appended right after the order itself so both lists grow together and keep matching
        // indices.
        ProductAdapter productAdapter = new ProductAdapter(context);
        productAdapter.addAll(mData.getProductBeanList());
        productAdapters.add(productAdapter);
    }

    @Override
    public void setList(List<OrderBean.DataBean> mData) {
        super.setList(mData);
        // Cleared before rebuilding so that index 0 again belongs to the first order of the new
        // list; stale adapters left in front would shift every row onto the wrong products.
        productAdapters.clear();

        for (OrderBean.DataBean data : mData) {
            ProductAdapter productAdapter = new ProductAdapter(context);
            productAdapter.addAll(data.getProductBeanList());
            productAdapters.add(productAdapter);
        }
    }

    @Override
    public void addAll(List<OrderBean.DataBean> mData) {
        super.addAll(mData);

        // Appended after the existing adapters, mirroring how super.addAll appends the orders, so
        // earlier rows keep their pairings.
        for (OrderBean.DataBean data : mData) {
            ProductAdapter productAdapter = new ProductAdapter(context);
            productAdapter.addAll(data.getProductBeanList());
            productAdapters.add(productAdapter);
        }
    }

    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list supplies one; only new rows are inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_item_layout, null);
        }

        // Positions at or past the list size get the row back without binding.
        if (position < getList().size()) {
            final OrderBean.DataBean dataBean = getList().get(position);

            TextView orderID = ViewHolder.get(convertView, R.id.orderId);
            orderID.setText("订单ID:" + dataBean.getUserOrder().getId());

            CustomListView customListView = ViewHolder.get(convertView, R.id.productListView);
            customListView.setAdapter(productAdapters.get(position));
            // The product index i is ignored: a tap on any product reports the enclosing order and
            // its row position.
            customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem(dataBean, position);
                    }
                }
            });

            TextView product_num = ViewHolder.get(convertView, R.id.product_num);
            product_num.setText("共" + getProductNum(dataBean)+ "件商品");

            TextView pay = ViewHolder.get(convertView, R.id.pay);
            pay.setText("实付款: ￥" + getPay(dataBean));

            TextView statusTextView = ViewHolder.get(convertView, R.id.status);
            // Starts with the waitForSend label, so any status outside the three cases also shows
            // that label.
            String status = "待发货";
            switch (dataBean.getUserOrder().getStatus()) {
                case "waitForSend":
                    status = "待发货";
                    break;
                case "waitForReceive":
                    status = "待收货";
                    break;
                case "waitForReview":
                    status = "待评论";
                    break;
            }
            statusTextView.setText(status);

        }

        return convertView;
    }

    /**
     * Adds up the quantity of each product line, so lines with quantities 2 and 3 give 5, and an
     * order with no lines gives 0.
     */
    private int getProductNum(OrderBean.DataBean dataBean) {
        int num = 0;
        for (OrderBean.DataBean.ProductBeanListBean productBeanListBean : dataBean.getProductBeanList()) {
            num += productBeanListBean.getOrderProduct().getNumber();
        }
        return num;
    }

    /**
     * Goods subtotal plus fees plus shipping, all as ints before formatting: lines of 2×150 and
     * 1×300 give 600, poundage of 10 and 5 adds 15, logistics costs of 20 give 635, which is
     * passed to AmountUtils.getAmount.
     */
    private String getPay(OrderBean.DataBean dataBean) {
        int pay = 0;
        for (OrderBean.DataBean.ProductBeanListBean productBeanListBean : dataBean.getProductBeanList()) {
            pay = pay + productBeanListBean.getOrderProduct().getNumber() * productBeanListBean.getOrderProduct().getPrice();
        }

        int poundage = 0;
        for (OrderBean.DataBean.ProductBeanListBean productBeanListBean : dataBean.getProductBeanList()) {
            poundage = poundage + productBeanListBean.getOrderProduct().getPoundage();
        }

        return AmountUtils.getAmount(dataBean.getUserOrder().getLogisticsCosts() + pay + poundage);
    }

    public interface OnClickItemListener {
        void onClickItem(OrderBean.DataBean dataBean, int position);
    }

}
