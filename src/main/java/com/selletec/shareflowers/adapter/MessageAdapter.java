/*
 * Fills rows of a message list from MyMessageResult entries. getView inflates the row once and
 * caches its title, content and time views in a ViewHolder tag. On each call it writes the entry
 * at that position into them. Rows carry no click handling here; dataChange swaps in a new list
 * and notifies the view to redraw.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.MyMessageResult;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;

/**
 * Rows of the user's message list: title, content and the time it was sent.
 */
public class MessageAdapter extends MBaseAdapter {

    /**
     * The caller's list, held by reference, so dataChange is how new data reaches the rows. It
     * must not be null.
     */
    private ArrayList<MyMessageResult.DataBeanX.DataBean> list = new ArrayList<>();

    public MessageAdapter(Context context, ArrayList<MyMessageResult.DataBeanX.DataBean> list) {
        super(context);
        this.list = list;
    }

    public void dataChange(ArrayList<MyMessageResult.DataBeanX.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_message, null);
            viewHolder = new ViewHolder();
            viewHolder.titleText = view.findViewById(R.id.title_text);
            viewHolder.contentText = view.findViewById(R.id.content_text);
            viewHolder.timeText = view.findViewById(R.id.time_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The position comes from the list view and lies within 0 to getCount() - 1, so get does
        // not run past the end.
        MyMessageResult.DataBeanX.DataBean dataBean = list.get(position);
        viewHolder.titleText.setText(dataBean.getTitle());
        viewHolder.contentText.setText(dataBean.getContent());
        // createtime is in seconds, shown as "yyyy-MM-dd HH:mm".
        viewHolder.timeText.setText(UsualTools.TimestampToDate(dataBean.getCreatetime() + "", "yyyy-MM-dd HH:mm"));
        return view;
    }
}
