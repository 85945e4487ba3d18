/*
 * Binds season plant records to rows of the adapter_plant layout, with a FinalBitmap loader for
 * the images. getView reuses the row's ViewHolder and shows the image, the name and the scientific
 * name in full-width brackets. It adds a genus, season and blossom line, and the labels joined by
 * AppUtil. A row click opens PlantDetailActivity with a Bundle holding the id, share image and
 * share title. dataChange swaps the list and redraws.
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
import com.selletec.shareflowers.pub.result.SeasonListResult;
import com.selletec.shareflowers.pub.util.AppUtil;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PlantAdapter extends MBaseAdapter {
    private ArrayList<SeasonListResult.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * Supplies the season text and the label joining used in getView.
     */
    private AppUtil appUtil = new AppUtil();
    private FinalBitmap fb;

    public PlantAdapter(Context mCont, ArrayList<SeasonListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(mCont);
        this.list = list;
        this.fb = fb;
    }

    /**
     * Stores the caller's list itself rather than a copy, then asks the list view to redraw.
     */
    public void dataChange(ArrayList<SeasonListResult.DataBeanX.DataBean> e){
        this.list = e;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when none is offered for reuse; the tagged holder avoids repeated
        // findViewById calls on recycled rows.
        if(v == null){
            v = getLayoutInflater().inflate(R.layout.adapter_plant, null);
            holder = new ViewHolder();
            holder.contentImg = v.findViewById(R.id.plant_img);
            holder.nameText = v.findViewById(R.id.name_text);
            holder.aliasText = v.findViewById(R.id.alias_text);
            holder.contentText = v.findViewById(R.id.content_text);
            holder.flagText = v.findViewById(R.id.flag_text);
            holder.itemLayout = v.findViewById(R.id.item_layout);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder) v.getTag();
        }

        final SeasonListResult.DataBeanX.DataBean data = list.get(i);
        fb.display(holder.contentImg, data.getCover_image());
        holder.nameText.setText(data.getName());
        holder.aliasText.setText("（"+data.getScientific_name()+"）");
        String blossomStr = data.getBlossom();
        // A bar is added only before a non-empty blossom, so an empty one gives "genus|season"
        // with no trailing bar.
        if(!blossomStr.equals("")) blossomStr = "|"+blossomStr;
        holder.contentText.setText(data.getGenera()+"|"+appUtil.getSeason(data.getSeason())+blossomStr);
        List<String> labelList = data.getLabels();
        // An empty label list hides the tag view. Visibility is set both ways because the row may
        // be a recycled one.
        if(labelList.size() == 0){
            holder.flagText.setVisibility(View.GONE);
        }
        else{
            holder.flagText.setVisibility(View.VISIBLE);
            holder.flagText.setText(appUtil.getLabel(labelList));
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bundle is built on each click from the record captured for this row, so a
                // recycled row sends the values of the plant it currently shows.
                Bundle bundle = new Bundle();
                // sourceType 0 and newType 10 are the values this entry point passes to
                // PlantDetailActivity.
                bundle.putInt("sourceType", 0);
                bundle.putInt("id", data.getId());
                bundle.putSerializable("shareImg", data.getCover_image());
                bundle.putSerializable("shareTitle", data.getName());
                bundle.putSerializable("newType", 10);
                // context is inherited from MBaseAdapter and is used to start the detail screen
                // with the bundle as extras.
                UsualTools.jumpActivity(context, PlantDetailActivity.class, bundle);
            }
        });

        return v;
    }

}
