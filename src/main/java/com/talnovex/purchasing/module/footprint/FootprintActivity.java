/*
 * Shows the user's footprints as a paged list with pull-to-refresh, load-more, tap-to-open and a
 * delete button on each row. The presenter fetches pages and calls onInitFootprint for the first
 * page and onMoreFootprint for later ones. The first replaces the adapter's list and the second
 * appends to it. hasLoadAll, which a short page sets, decides whether load-more asks for another
 * page or only closes the footer. The first page reloads on every onResume and on every pull.
 */
package com.talnovex.purchasing.module.footprint;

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
import com.talnovex.purchasing.module.detail.DetailActivity;
import com.talnovex.purchasing.module.footprint.bean.FootprintRetBean;
import com.talnovex.purchasing.module.footprint.presenter.FootprintAdapter;
import com.talnovex.purchasing.module.footprint.presenter.FootprintPresenter;
import com.talnovex.purchasing.module.footprint.view.FootprintView;
import com.talnovex.purchasing.widget.BaseListAdapter;

/**
 * 我的足迹
 *
 */
public class FootprintActivity extends AppCompatActivity implements FootprintView, OnLoadMoreListener, AdapterView.OnItemClickListener, BaseListAdapter.onInternalClickListener {

    private FootprintPresenter footprintPresenter;
    private FootprintAdapter footprintAdapter;
    /**
     * Set once a page returns fewer than PAGE_SIZE items, and cleared when the first page loads
     * again. While it is set, load-more only resets the footer.
     */
    private boolean hasLoadAll = false;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ptr_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        // Binds the @BindView fields, so listView and ptrClassicFrameLayout are null before this
        // line.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的足迹");
        }
        footprintPresenter = new FootprintPresenter(this);
        footprintAdapter = new FootprintAdapter(this);
        // Sends taps on each row's delete view to onClickListener below. Taps on the whole row go
        // to onItemClick instead.
        footprintAdapter.setOnInViewClickListener(R.id.delete, this);
        listView.setOnItemClickListener(this);
        ptrClassicFrameLayout.setOnLoadMoreListener(this);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                footprintPresenter.initFootprint();
                // Resets the footer text, which may still show the end-of-list message left by an
                // earlier short page.
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("上滑载更多");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page every time the screen comes back to the foreground, not only when
        // it is created, so the list is fresh after the user returns from another screen.
        footprintPresenter.initFootprint();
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
                // finish() closes the screen, and the call still goes on to the superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitFootprint(FootprintRetBean footprintRetBean) {
        if (footprintRetBean != null && footprintRetBean.getData() != null) {
            ptrClassicFrameLayout.refreshComplete();
            // Load-more is turned on here, once a first page has arrived.
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            footprintAdapter.setList(footprintRetBean.getData());
            // The adapter is set again on each first-page load, which resets the list's scroll
            // position.
            listView.setAdapter(footprintAdapter);
            footprintAdapter.notifyDataSetChanged();
            // A page shorter than PAGE_SIZE means there is no more data.
            hasLoadAll = false;
            // hasLoadAll was cleared just above, so a full first page after a pull turns paging
            // back on after an earlier short page stopped it. A short first page sets the flag
            // again.
            if (footprintRetBean.getData().size() < FootprintPresenter.PAGE_SIZE) {
                hasLoadAll = true;
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
            }
        } else {
            // A null response or null data, or a failed request, ends the refresh and empties the
            // list instead of keeping stale rows.
            ptrClassicFrameLayout.refreshComplete();
            footprintAdapter.getList().clear();
            footprintAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMoreFootprint(FootprintRetBean footprintRetBean) {
        if (footprintRetBean != null && footprintRetBean.getData() != null) {
            // addAll appends, so the existing rows keep their order and the new page follows them.
            footprintAdapter.addAll(footprintRetBean.getData());
            footprintAdapter.notifyDataSetChanged();
            // This also catches an empty page, because 0 items is below any positive PAGE_SIZE, so
            // paging stops.
            if (footprintRetBean.getData().size() < FootprintPresenter.PAGE_SIZE) {
                hasLoadAll = true;
                ptrClassicFrameLayout.getLoadMoreViewFactory().madeLoadMoreView().setLoadOverText("别滑了, 没有了!");
            }
        }
        // Ends the load-more state, a failed one too. When the end has been reached, the footer
        // text set above shows it.
        ptrClassicFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The row's getProduct() must not be null. The id is passed under the "extra_product_id"
        // key.
        intent.putExtra("extra_product_id", footprintAdapter.getList().get(position).getProduct().getId());
        startActivity(intent);
    }
    @Override
    public void loadMore() {
        if (!hasLoadAll) {
            // The current row count is passed as the number already loaded, so after two full
            // pages it is 2 × PAGE_SIZE.
            footprintPresenter.getMoreFootprint(footprintAdapter.getList().size());
        } else {
            // When everything is loaded, no request is made. The footer is closed 100 ms later
            // through a Handler on this thread rather than inside this callback.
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
    public void onClickListener(View parentV, View v, Integer position, Object values) {
        // The delete request is sent and the row leaves the list at once, without waiting for the
        // request's result.
        footprintPresenter.deleteFootprint(footprintAdapter.getList().get(position).getFootprint().getId());
        footprintAdapter.getList().remove(footprintAdapter.getList().get(position));
        footprintAdapter.notifyDataSetChanged();
        if (footprintAdapter.getList().size() == 0) {
        }
    }
}
