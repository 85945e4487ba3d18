/*
 * A comment list for one item, identified by the "id" extra, with a box for posting new comments.
 * getList shows a progress dialog and asks connect for the comments; the reply comes back in
 * success under COMMENT_LIST and is appended to list, which the adapter then shows. A comment is
 * sent either from the keyboard's send action or from the post button, which first requires a
 * login token. A successful send clears the box and calls onRefresh, which empties the list and
 * fetches it again.
 */
package com.selletec.shareflowers.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.adapter.CommentAdapter;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.CommentListResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

/**
 * 评论列表页面
 */
public class CommentActivity extends MyActivityBase implements OnRefreshLoadmoreListener {
    /**
     * Comments currently shown. onRefresh replaces this list with a new one rather than clearing
     * it, so it is handed back to the adapter through dataChange each time.
     */
    private ArrayList<CommentListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private EditText commentEdit;
    private ListView listView;
    private CommentAdapter adapter;
    /**
     * Item whose comments are listed; it is sent with both the list request and the send request.
     */
    private int id;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        // 设置深色状态栏
        setDarkStatusTextColor(true);

        // Bundle.getInt returns 0 when the key is missing, so without the extra the requests go
        // out with id 0.
        id = bundle.getInt("id");

    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("");
        commentEdit = findViewById(R.id.comment_edit);
        ViewTools.setViewClickListener(this, R.id.post_text, this);
        listView = findViewById(R.id.listview);
        // The adapter starts with the initial list reference; later lists reach it only through
        // dataChange.
        adapter = new CommentAdapter(getApplicationContext(), list, fb);
        listView.setAdapter(adapter);
        smartRefreshLayout = findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void initData() {
        getList();
    }

    private void getList() {
        // The dialog opened here is dismissed in the COMMENT_LIST branch of success.
        showDialog();
        connect.getCommentList(id, this);
    }

    @Override
    public void setSpecialListener() {
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the send action posts a comment; returning false leaves the keyboard's
                // default handling of the event in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {  // 修改回车键功能
                    sendComment();
                }
                return false;
            }
        });
    }

    private void sendComment() {
        String content = ViewTools.getStringFromEdittext(this, R.id.comment_edit);
        // Empty input only shows a toast and sends no request.
        if (content.equals("")) {
            showShortToast("");
            return;
        }
        showDialog();
        connect.sendComment(id, content, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_text:
                // With no stored token the user is sent to login instead of posting.
                if (TextUtils.isEmpty(KiraHttp.getToken(getActivity()))) {
                    entrance.toLoginActivity(null);
                } else {
                    sendComment();
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void success(int tag, String result) {
        switch (tag) {
            case MConnect.COMMENT_LIST:
                dismissDialog();
                // Both indicators are finished, because this reply may answer either a
                // pull-to-refresh or a plain load.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    CommentListResult listResult = MGson.fromJson(result, CommentListResult.class);
                    if (listResult.getStatus() == 1) {
                        // The new page is appended; old rows do not repeat only because onRefresh
                        // starts a new list before fetching.
                        list.addAll(listResult.getData().getData());
                        adapter.dataChange(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.SEND_COMMENT:
                try {
                    dismissDialog();
                    Result sendResult = MGson.fromJson(result, Result.class);
                    // The server's message is shown whether or not the send succeeded.
                    showShortToast(sendResult.getInfo());
                    if (sendResult.getStatus() == 1) {
                        commentEdit.setText("");
                        // Reloads from scratch so the new comment appears.
                        onRefresh(smartRefreshLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;

        }
        super.success(tag, result);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The visible list is emptied at once, before the new data arrives.
        list = new ArrayList<>();
        adapter.dataChange(list);
        getList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

    }
}
