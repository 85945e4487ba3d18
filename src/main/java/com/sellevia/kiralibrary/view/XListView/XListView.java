package com.sellevia.kiralibrary.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more: pulling down at the top past the header's
 * height calls onRefresh, pulling up at the bottom past the footer's height or tapping the
 * footer calls onLoadMore. Header and footer are plain text rows built here.
 */
public class XListView extends ListView {
    /**
     * The pull is damped so the rows move slower than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * -1 means no gesture is tracked; the first event after it only records its raw Y, so its
     * delta is 0.
     */
    private float lastY = -1;
    private int triggerHeight;
    private TextView headerView;
    private LinearLayout footerLayout;
    private TextView footerView;
    private boolean enablePullRefresh;
    private boolean enablePullLoad;
    private IXListViewListener listViewListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels, e.g. 120 px at density 2. The header must pass this height to refresh,
        // and the footer must pass half of it to load.
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header starts at height 0 and grows while it is pulled.
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable and is always position 0, which the pull check in
        // onTouchEvent relies on.
        addHeaderView(headerView, null, false);
        // The footer text sits in a layout, so hiding the text leaves a row of no height.
        footerLayout = new LinearLayout(context);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // Three quarters of the trigger height, e.g. 90 px at density 2.
        footerView.setHeight(triggerHeight * 3 / 4);
        footerView.setText("查看更多");
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a listener is set.
                if (listViewListener != null) {
                    footerView.setText("正在载入...");
                    listViewListener.onLoadMore();
                }
            }
        });
        footerLayout.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerLayout, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Only the text is hidden; the footer row stays in the list with no height.
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listViewListener) {
        this.listViewListener = listViewListener;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
        // Same threshold as the refresh check on release, so the text shows whether letting go now
        // would refresh.
        headerView.setText(params.height > triggerHeight ? "松开刷新数据" : "下拉刷新");
    }

    private void setFooterPull(int pull) {
        footerLayout.setPadding(0, 0, 0, Math.max(0, pull));
        // Half the trigger height, the same threshold as the load-more check on release.
        footerView.setText(pull > triggerHeight / 2 ? "松开载入更多" : "查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerView.getLayoutParams().height;
                // The header grows only from a downward move, but once it shows, upward moves
                // shrink it back to 0.
                if (enablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
                    // Damped by 1.8: a 90 px finger move adds 50 px of header.
                    setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RADIO));
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                } else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (footerLayout.getPaddingBottom() > 0 || deltaY < 0)) {
                    // Moving up gives a negative delta, so the bottom padding grows: a delta of
                    // -36 adds 20 px.
                    setFooterPull((int) (footerLayout.getPaddingBottom() - deltaY / OFFSET_RADIO));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finger is lifted: a pull past its trigger height calls the listener, and
                // the header and footer go back to rest, but a started refresh or load keeps its
                // row showing until stopRefresh or stopLoadMore.
                lastY = -1;
                // Both are read before the reset below clears them.
                boolean refresh = headerView.getLayoutParams().height > triggerHeight;
                boolean loadMore = footerLayout.getPaddingBottom() > triggerHeight / 2;
                setHeaderHeight(0);
                setFooterPull(0);
                if (listViewListener != null) {
                    // A refresh wins over a load-more when both pulls passed their thresholds.
                    if (refresh) {
                        setHeaderHeight(triggerHeight);
                        headerView.setText("正在刷新...");
                        listViewListener.onRefresh();
                    } else if (loadMore) {
                        footerView.setText("正在载入...");
                        listViewListener.onLoadMore();
                    }
                }
                break;
        }
        // Always passed on, so normal scrolling, flinging and row clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Hides the header that a started refresh left at the trigger height.
     */
    public void stopRefresh() {
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        footerView.setText("查看更多");
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
