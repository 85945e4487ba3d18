/*
 * Binds comment rows showing the author's avatar and nickname, the creation time as a date string,
 * and the comment text. The owner passes the list and a FinalBitmap loader to the constructor. It
 * swaps data through dataChange, which keeps the given list reference and redraws.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.CommentListResult;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.view.circularimg.CircularImage;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends MBaseAdapter {

    private ArrayList<CommentListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;

    public CommentAdapter(Context context, ArrayList<CommentListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<CommentListResult.DataBeanX.DataBean> list) {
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
        // Rows are inflated only when none is recycled, and each stores its ViewHolder as the
        // view's tag for reuse.
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.circularImage = view.findViewById(R.id.head_img);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            viewHolder.timeText = view.findViewById(R.id.time_text);
            viewHolder.contentText = view.findViewById(R.id.content_text);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        CommentListResult.DataBeanX.DataBean dataBean = list.get(position);
        CommentListResult.DataBeanX.DataBean.UserBean userBean = dataBean.getUser();
        // Avatar and nickname are each cleared when the user or the field is null, so a missing
        // user object does not throw and a reused row keeps no other user's.
        if(userBean != null && userBean.getAvatar() != null) {
            // The FinalBitmap loader fetches the avatar URL into the round image view.
            fb.display(viewHolder.circularImage, userBean.getAvatar());
        }else{
            viewHolder.circularImage.setImageDrawable(null);
        }

        if(userBean != null && userBean.getNickname() != null) {
            // Same user object as userBean, already null-checked in the condition above.
            viewHolder.nameText.setText(dataBean.getUser().getNickname());
        }else{
            viewHolder.nameText.setText("");
        }
        // createtime is turned into a string and formatted by UsualTools.TimestampToDate with the
        // pattern yyyy-MM-dd HH:mm, so the shown time stops at minutes.
        viewHolder.timeText.setText(UsualTools.TimestampToDate(dataBean.getCreatetime() + "", "yyyy-MM-dd HH:mm"));
        viewHolder.contentText.setText(dataBean.getContent());
        return view;
    }
}
