/*
 * Shows the user's collected products in a pull-to-refresh list with load-more, driven by
 * CollectPresenter and rendered by CollectAdapter. Pulling down and every onResume ask for the
 * first page, which arrives at onInitCollect and replaces the list. Scrolling to the end calls
 * loadMore, which asks for the next page from the current list size, and onCollectRet appends it.
 * hasLoadAll is set once a page comes back shorter than CollectPresenter.PAGE_SIZE, and after that
 * loadMore sends no request. Tapping a row opens DetailActivity for that product.
 */
package com.talnovex.purchasing.module.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.module.collect.bean.CollectRetBean;
import com.talnovex.purchasing.module.collect.presenter.CollectAdapter;
import com.talnovex.purchasing.module.collect.presenter.CollectPresenter;
import com.talnovex.purchasing.module.collect.view.CollectView;
import com.talnovex.purchasing.module.detail.DetailActivity;

/**
 * 我的收藏Activity
 */
public class CollectActivity extends AppCompatActivity implements CollectView, OnLoadMoreListener, AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.ptr_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;

    private CollectPresenter collectPresenter;
    private CollectAdapter collectAdapter;

    /**
     * Reset to false on each successful first-page result, then set again whenever a page has
     * fewer than PAGE_SIZE (10) items.
     */
    private boolean hasLoadAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的收藏");
        }

        collectPresenter = new CollectPresenter(this);
        // The adapter is created here, but it is attached to the list only when the first
        // successful result arrives in onInitCollect.
        collectAdapter = new CollectAdapter(this);

        listView.setOnItemClickListener(this);

        ptrClassicFrameLayout.setOnLoadMoreListener(this);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                collectPresenter.initCollect();
                // Puts back the load-more text that the end-of-list text replaced, since the
                // refresh starts the list over.
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("上滑载更多");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate and each return from
        // DetailActivity, so the list reloads from offset 0 each time.
        collectPresenter.initCollect();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                break;

            default:
                break;
        }

        // Home finishes the activity and still passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回初次获取的数据
     */
    @Override
    public void onInitCollect(CollectRetBean collectRetBean) {

        if (collectRetBean != null && collectRetBean.getData() != null) {

            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.setLoadMoreEnable(true);

            collectAdapter.setList(collectRetBean.getData());
            listView.setAdapter(collectAdapter);
            collectAdapter.notifyDataSetChanged();

            hasLoadAll = false;
            // For example, 7 items is less than 10, so there are no more pages. Exactly 10 items
            // leaves load-more on, and the flag is set when the next request returns 0 items.
            if (collectRetBean.getData().size() < CollectPresenter.PAGE_SIZE) {

                hasLoadAll = true;
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
            }

        } else {

            // A null response or null data, or a failed request, ends the refresh and empties the
            // list instead of keeping old items.
            ptrClassicFrameLayout.refreshComplete();
            collectAdapter.getList().clear();
            collectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回加载更多的数据
     */
    @Override
    public void onCollectRet(CollectRetBean collectRetBean) {

        if (collectRetBean != null && collectRetBean.getData() != null) {

            // Appends to the current list, so its size becomes the offset for the next request.
            collectAdapter.addAll(collectRetBean.getData());
            collectAdapter.notifyDataSetChanged();

            if (collectRetBean.getData().size() < CollectPresenter.PAGE_SIZE) {

                hasLoadAll = true;
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
            }
        }
        // Also ends a load-more that failed, so the next scroll to the end asks again.
        ptrClassicFrameLayout.loadMoreComplete(true);
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {

        if (!hasLoadAll) {

            // The list size is the next offset. After two full pages of 10, currentNum is 20.
            collectPresenter.getMoreCollect(collectAdapter.getList().size());
        } else {

            // With everything loaded, no request is sent. The load-more is closed after 100 ms and
            // the end-of-list text is shown again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
                }
            }, 100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, DetailActivity.class);
        // position indexes the adapter's list directly, and the product's get_id value is passed
        // as the extra_product_id extra.
        intent.putExtra("extra_product_id", collectAdapter.getList().get(position).getProduct().get_id());
        startActivity(intent);
    }
}
