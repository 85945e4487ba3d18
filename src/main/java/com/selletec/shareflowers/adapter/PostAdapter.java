/*
 * Binds sent-plant entries, each wrapping a flowerpot and possibly a plant in it, into my-plants
 * rows, and reports row taps to a registered PlantClickListener. getView takes the image, name and
 * scientific name from the plant when there is one and from the pot otherwise. It then adds the
 * pot's QR number line, a fostering label and the first-row divider. Callers set the list through
 * the constructor or dataChange and may register the listener at any time.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.selletec.shareflowers.pub.result.SendPlantListResult;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PostAdapter extends MBaseAdapter {
    private ArrayList<SendPlantListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;
    private Context mCont;
    private PlantClickListener plantClickListener;

    public PostAdapter(Context context, ArrayList<SendPlantListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(context);
        this.list = list;
        this.fb = fb;
        // Kept alongside the base class's context to resolve the QR number prefix string in
        // getView.
        this.mCont = context;
    }

    public void dataChange(ArrayList<SendPlantListResult.DataBeanX.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.adapter_my_plants, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = convertView.findViewById(R.id.plant_img);
            viewHolder.nameText = convertView.findViewById(R.id.name_text);
            viewHolder.aliasText = convertView.findViewById(R.id.alias_text);
            viewHolder.flowerpotText = convertView.findViewById(R.id.flowerpot_text);
            viewHolder.statusText = convertView.findViewById(R.id.status_text);
            viewHolder.line1 = convertView.findViewById(R.id.line1);
            viewHolder.flowerpotQr = convertView.findViewById(R.id.flowerpot_qr);
            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every entry is expected to carry a flowerpot, since its flower is read without a null
        // check. A null flower means an empty pot.
        SendPlantListResult.DataBeanX.DataBean entity = list.get(position);
        FlowerpotBean flowerpotBean = entity.getFlowerpot();

        FlowerBean flowerBean = flowerpotBean.getFlower();
        if (flowerBean == null) {
            fb.display(viewHolder.contentImg, flowerpotBean.getCover_image());
            viewHolder.nameText.setText("无植物");
            viewHolder.aliasText.setVisibility(View.GONE);
        } else {
            fb.display(viewHolder.contentImg, flowerBean.getCover_image());
            viewHolder.nameText.setText(flowerBean.getName());
            viewHolder.aliasText.setVisibility(View.VISIBLE);
            viewHolder.aliasText.setText("（" + flowerBean.getScientific_name() + "）");
        }

        // TextUtils.isEmpty is true for both null and an empty string, so the QR line is hidden in
        // either case. For a pot number A12, the line reads the flower_qrno string followed by
        // A12.
        if (!TextUtils.isEmpty(entity.getFlowerpot_no())) {
            viewHolder.flowerpotQr.setVisibility(View.VISIBLE);
            viewHolder.flowerpotQr.setText(mCont.getString(R.string.flower_qrno) + entity.getFlowerpot_no());
        } else {
            viewHolder.flowerpotQr.setVisibility(View.GONE);
        }

        viewHolder.flowerpotText.setText(flowerpotBean.getName());
        // Only an is_foster value of 1 shows the fostering label; any other value hides it, which
        // also clears the label on recycled rows.
        if (entity.getIs_foster() == 1) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("寄养中");
        } else {
            viewHolder.statusText.setVisibility(View.GONE);
        }
        if (position == 0) {
            viewHolder.line1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line1.setVisibility(View.GONE);
        }

        // The listener field is read when the row is tapped, not when it is bound, so registering
        // after rows are drawn still works. With no listener registered, a tap does nothing.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plantClickListener != null) {
                    plantClickListener.onPlantClick(entity);
                }
            }
        });
        return convertView;
    }

    /**
     * 植物点击
     */
    public interface PlantClickListener {
        public void onPlantClick(SendPlantListResult.DataBeanX.DataBean bean);
    }

    public void setPlantClickListener(PlantClickListener plantClickListener) {
        this.plantClickListener = plantClickListener;
    }
}
