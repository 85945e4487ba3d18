/*
 * Binds saved post records to rows of the adapter_information layout, one row per record. The
 * owner passes the list and a FinalBitmap image loader at construction, and later swaps in new
 * data through dataChange, which makes the list view redraw. getView reuses a recycled row's
 * ViewHolder, then fills it from the record's post. Posts of type 1 show flower details: name,
 * scientific name, a genus, season and blossom line, and labels. Any other type shows a title and
 * description instead. Tapping a row opens the plant detail screen with code 2 and the post id.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.MyBackupResult;
import com.selletec.shareflowers.pub.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyBackupAdapter extends MBaseAdapter {
    /**
     * This initial empty list is replaced by the constructor argument and again by dataChange, and
     * getCount reads its size directly, so a list must always be supplied.
     */
    private ArrayList<MyBackupResult.DataBeanX.DataBean> list = new ArrayList<>();
    private AppUtil appUtil = new AppUtil();
    private FinalBitmap fb;

    public MyBackupAdapter(Context mCont, ArrayList<MyBackupResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(mCont);
        this.list = list;
        this.fb = fb;
    }

    /**
     * Only the reference is swapped, with no copy made, so the adapter reads the caller's list and
     * any later change to it shows on the next redraw.
     */
    public void dataChange(ArrayList<MyBackupResult.DataBeanX.DataBean> e){
        this.list = e;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int i, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the list view has none to recycle; the holder kept in the
        // view's tag means findViewById runs once per row view rather than once per bind.
        if(v == null){
            v = getLayoutInflater().inflate(R.layout.adapter_information, null);
            holder = new ViewHolder();
            holder.contentImg = v.findViewById(R.id.content_img);
            holder.seeCountText = v.findViewById(R.id.see_count_text);
            holder.niceCountText = v.findViewById(R.id.nice_count_text);
            holder.commentCountText = v.findViewById(R.id.comment_count_text);

            holder.nameText = v.findViewById(R.id.name_text);
            holder.aliasText = v.findViewById(R.id.alias_text);
            holder.contentText = v.findViewById(R.id.content_text);
            holder.flagText = v.findViewById(R.id.flag_text);
            holder.itemLayout = v.findViewById(R.id.item_layout);
            holder.tvNewsTag = v.findViewById(R.id.tv_news_tag);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder) v.getTag();
        }

        // Everything below, including the click handler, is bound only when the record carries a
        // post.
        final MyBackupResult.DataBeanX.DataBean.PostBean dataBean = list.get(i).getPost();
        if(dataBean != null){
            fb.display(holder.contentImg, dataBean.getCover_image());
            holder.seeCountText.setText(""+dataBean.getReadings());
            holder.niceCountText.setText(""+dataBean.getLikes());
            holder.commentCountText.setText(""+dataBean.getComments());

            if(dataBean.getType() == 1){
                MyBackupResult.DataBeanX.DataBean.PostBean.FlowerBean flowerBean = dataBean.getFlower();
                if(flowerBean != null){
                    holder.nameText.setText(flowerBean.getName());
                    holder.aliasText.setVisibility(View.VISIBLE);
                    holder.aliasText.setText("（"+flowerBean.getScientific_name()+"）");
                    String blossomStr = flowerBean.getBlossom();
                    // The separator is added only when a blossom value exists: genus "Rosa",
                    // getSeason text "S" and blossom "red" give "Rosa|S|red", while an empty
                    // blossom gives "Rosa|S".
                    if(!blossomStr.equals("")) blossomStr = "|"+blossomStr;
                    holder.contentText.setText(flowerBean.getGenera()+"|"+appUtil.getSeason(flowerBean.getSeason())+blossomStr);
                    List<String> labelList = flowerBean.getLabels();
                    // An empty label list hides the tag view; otherwise getLabel joins the labels.
                    // Visibility is set both ways because rows are recycled.
                    if(labelList.size() == 0){
                        holder.flagText.setVisibility(View.GONE);
                    }
                    else{
                        holder.flagText.setVisibility(View.VISIBLE);
                        holder.flagText.setText(getLabel(labelList));
                    }
                }

                // Marks the row as a type 1 post; the other branch sets the second tag text.
                holder.tvNewsTag.setText("百科");
            }
            else{
                MyBackupResult.DataBeanX.DataBean.PostBean.PostContentBean postContentBean = dataBean.getPost_content();
                if(postContentBean != null){
                    holder.nameText.setText(postContentBean.getTitle());

                    holder.contentText.setText(postContentBean.getDescribe());
                }
                // Alias and label views are hidden for non-flower posts, so a row recycled from a
                // flower post does not keep showing them.
                holder.aliasText.setVisibility(View.GONE);
                holder.flagText.setVisibility(View.GONE);

                holder.tvNewsTag.setText("资讯");
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the final dataBean, and each bind sets a fresh
                    // listener, so a click always targets the post the row currently shows.
                    entrance.toPlantDetailActivity(2, dataBean.getId(), null, null);
                }
            });
        }

        return v;
    }

    /**
     * Joins labels behind a single leading "#", with "、" between them: ["a","b","c"] gives
     * "#a、b、c", and an empty list returns just "#".
     */
    private String getLabel(List<String> labelList){
        String content = "#";
        for(String e : labelList){
            if(content.equals("#")){
                content += e;
            }
            else{
                content += ("、"+e);
            }
        }
        return content;
    }

}
