/*
 * Shows the orders for one status in a ListView and opens the detail screen when an order is
 * tapped. The constructor creates the presenter. onCreateView binds the views, reads the status
 * from the arguments and requests the first page. When onGetOrder delivers orders, they are
 * appended to the adapter, which is then attached along with the click listeners.
 */
package com.talnovex.purchasing.module.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.order.OrderDetailActivity;
import com.talnovex.purchasing.module.order.bean.OrderBean;
import com.talnovex.purchasing.module.order.presenter.OrderAdapter;
import com.talnovex.purchasing.module.order.presenter.OrderFragmentPresenter;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.widget.BaseListAdapter;

public class OrderFragment extends Fragment implements OrderFragmentView, OrderAdapter.OnClickItemListener, BaseListAdapter.onInternalClickListener {

    private OrderFragmentPresenter presenter;
    private OrderAdapter orderAdapter;

    /**
     * Number of orders asked for in the first request.
     */
    private static int PAGE_SIZE = 5;
    private int currentNum = 0;
    // 为空时不按状态过滤；waitForSend: 待发货，waitForReceive: 待收货，waitForReview: 待评论
    private String status;

    @BindView(R.id.listView)
    ListView listView;

    public OrderFragment() {
        presenter = new OrderFragmentPresenter(this);
    }

    /**
     * Must be set before onCreateView, because the request is sent there. It is kept in the
     * arguments too, so a fragment that the system recreates keeps its status.
     */
    public void setStatus(String status) {
        this.status = status;
        Bundle arguments = new Bundle();
        arguments.putString("status", status);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);

        ButterKnife.bind(this, v);
        // Reads the status back from the arguments so that a fragment recreated by the system asks
        // for the same filter that setStatus stored.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }

        presenter.getOrder(0, PAGE_SIZE, status);

        // Created after the request is sent; the response is posted to the main thread, which is
        // running this method, so onGetOrder cannot run before the adapter exists.
        orderAdapter = new OrderAdapter(getContext());

        return v;
    }

    @Override
    public void onGetOrder(OrderBean data) {
        // A null response or an empty page only logs and leaves the list as it was.
        if (data != null && data.getData().size() > 0) {
            orderAdapter.addAll(data.getData());
            // Attached only once data arrives, so the list stays empty until the first page loads.
            listView.setAdapter(orderAdapter);
            orderAdapter.setOnClickItemListener(this);
            orderAdapter.setOnInViewClickListener(R.id.delete, this);
        } else {
            PLog.d(getClass().toString(), "onGetOrder get error");
        }
    }

    @Override
    public void onClickItem(OrderBean.DataBean dataBean, int position) {
        PLog.d(getClass().toString(), "onClickItem");
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        // The order is handed over through a static setter on the activity rather than through the
        // Intent, and it is set before startActivity.
        OrderDetailActivity.setDataBean(dataBean);
        startActivity(intent);
    }

    @Override
    public void onClickListener(View parentV, View v, Integer position, Object values) {
        PLog.d(getClass().toString(), "onClickListener");
    }
}
