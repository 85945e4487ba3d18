package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): the refresh container as its
 * listener sees it.
 */
public interface RefreshLayout {

    void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    /** Whether a pull down starts a refresh. */
    void setEnableRefresh(boolean enable);

    /** Whether a pull up starts a load of more items. */
    void setEnableLoadmore(boolean enable);

    /** Ends the refresh in progress, so the next pull down can start another. */
    void finishRefresh();

    /** Ends the load in progress, so the next pull up can start another. */
    void finishLoadmore();
}
