/*
 * Builds a mixed feed in which type 1 items are flower encyclopedia entries and every other type
 * is a news post. Each row shows a cover image, read, like and comment counts and a tag label. For
 * every row a fresh Bundle collects share text while binding, then takes the id, type and cover at
 * tap time and opens PlantDetailActivity. Season and label text come from one AppUtil instance
 * shared by all rows.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.ImfListResult;
import com.selletec.shareflowers.pub.util.AppUtil;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InformationAdapter extends MBaseAdapter{

    private ArrayList<ImfListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;
    private AppUtil appUtil = new AppUtil();

    public InformationAdapter(Context context, ArrayList<ImfListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
    }

    public void dataChange(ArrayList<ImfListResult.DataBeanX.DataBean> list) {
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
        // A new Bundle on each bind keeps keys set for an earlier row, such as shareDes from a
        // news item, out of a flower row that reuses the view.
        final Bundle bundle = new Bundle();
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_information, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.content_img);
            viewHolder.seeCountText = view.findViewById(R.id.see_count_text);
            viewHolder.niceCountText = view.findViewById(R.id.nice_count_text);
            viewHolder.commentCountText = view.findViewById(R.id.comment_count_text);
            viewHolder.nameText = view.findViewById(R.id.name_text);
            viewHolder.aliasText = view.findViewById(R.id.alias_text);
            viewHolder.contentText = view.findViewById(R.id.content_text);
            viewHolder.flagText = view.findViewById(R.id.flag_text);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            viewHolder.tvNewsTag = view.findViewById(R.id.tv_news_tag);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        final ImfListResult.DataBeanX.DataBean dataBean = list.get(position);
        // A null entry skips all binding and returns the row as it was.
        if(dataBean != null) {
            fb.display(viewHolder.contentImg, dataBean.getCover_image());

            // Appending "" turns each count into text; an int passed straight to setText would be
            // looked up as a string resource id.
            viewHolder.seeCountText.setText(dataBean.getReadings() + "");
            viewHolder.niceCountText.setText(dataBean.getLikes() + "");
            viewHolder.commentCountText.setText(dataBean.getComments() + "");

            if(dataBean.getType() == 1) {    //花百科
                ImfListResult.DataBeanX.DataBean.FlowerBean flowerBean = dataBean.getFlower();
                if(flowerBean != null) {
                    viewHolder.nameText.setText(flowerBean.getName());
                    // The scientific name goes in full-width parentheses after the common name,
                    // and the alias view is made visible again because news rows hide it.
                    viewHolder.aliasText.setText("（" + flowerBean.getScientific_name() + "）");
                    viewHolder.aliasText.setVisibility(View.VISIBLE);

                    String blossom = flowerBean.getBlossom();
                    // The separator is added only for a non-empty blossom, so genera "A", season
                    // text "S" and blossom "B" give "A|S|B", while an empty blossom gives "A|S"
                    // with no trailing bar.
                    if(!blossom.equals("")) {
                        blossom = "|" + blossom;
                    }

                    viewHolder.contentText.setText(flowerBean.getGenera() + "|" + appUtil.getSeason(flowerBean.getSeason()) + blossom);

                    List<String> labelList = flowerBean.getLabels();

                    // An empty label list hides the flag view; otherwise appUtil.getLabel builds
                    // its text from the labels.
                    if(labelList.size() == 0) {
                        viewHolder.flagText.setVisibility(View.GONE);
                    }else{
                        viewHolder.flagText.setVisibility(View.VISIBLE);
                        viewHolder.flagText.setText(appUtil.getLabel(labelList));
                    }

                    bundle.putSerializable("shareTitle", flowerBean.getName());
                }

                viewHolder.tvNewsTag.setText("百科");
            }else{    //资讯

                ImfListResult.DataBeanX.DataBean.PostContentLiteBean postContentLiteBean = dataBean.getPost_content_lite();
                if(postContentLiteBean != null) {
                    viewHolder.nameText.setText(postContentLiteBean.getTitle());
                    viewHolder.contentText.setText(postContentLiteBean.getDescribe());
                }
                // News rows hide the alias and flag views that a flower row may have shown in a
                // recycled view.
                viewHolder.aliasText.setVisibility(View.GONE);
                viewHolder.flagText.setVisibility(View.GONE);

                viewHolder.tvNewsTag.setText("资讯");
                if(postContentLiteBean != null) {
                    bundle.putSerializable("shareTitle", postContentLiteBean.getTitle());
                    bundle.putSerializable("shareDes", postContentLiteBean.getDescribe());
                }
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These values are added at tap time. sourceType is fixed at 2 for this list,
                    // and newType carries the same type value that chose the branch above.
                    bundle.putInt("sourceType", 2);
                    bundle.putInt("id", dataBean.getId());
                    bundle.putSerializable("newType", dataBean.getType());
                    bundle.putSerializable("shareImg", dataBean.getCover_image());

                    UsualTools.jumpActivity(context, PlantDetailActivity.class, bundle);
                }
            });
        }
        return view;
    }
}
