package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.e.i;
import com.scwang.smartrefresh.layout.j.b_2;
import com.scwang.smartrefresh.layout.j.d_2;

/**
 * Stand-in for the 1.x SmartRefreshLayout surface (1.x is not served here), handing on to the
 * served 2.x layout with its classic header and footer. G enables refresh, F enables load-more,
 * I and J set the refresh and load-more listeners, u and p finish a refresh and a load-more, t
 * finishes a load-more with no more data.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements i {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    public void G(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void F(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void I(d_2 listener) {
        setOnRefreshListener(layout -> listener.o(this));
    }

    public void J(b_2 listener) {
        setOnLoadMoreListener(layout -> listener.h(this));
    }

    public void u() {
        finishRefresh();
    }

    public void p() {
        finishLoadMore();
    }

    public void t() {
        finishLoadMoreWithNoMoreData();
    }
}
