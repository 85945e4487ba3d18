/*
 * Binds the user's plant records to rows of the adapter_my_plants layout. The owner supplies the
 * list, a FinalBitmap loader and a Context, and dataChange swaps the list and triggers a redraw.
 * getView fills each row from the record and its flowerpot. The image and names come from the
 * flower in the pot, or from the pot itself when it holds no flower. Each row also gets a QR
 * number line, a purchase-type tag and a status tag chosen from the renting, sale and foster
 * values. Tapping a row opens the plant detail screen for the record id.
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
import com.selletec.shareflowers.pub.result.MyPlantListResult;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyPlantsAdapter extends MBaseAdapter {
    private ArrayList<MyPlantListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;
    /**
     * Kept so getView can read the string resource that prefixes the QR number.
     */
    private Context mCont;

    public MyPlantsAdapter(Context mCont, ArrayList<MyPlantListResult.DataBeanX.DataBean> list, FinalBitmap fb) {
        super(mCont);
        this.list = list;
        this.fb = fb;
        this.mCont = mCont;
    }

    public void dataChange(ArrayList<MyPlantListResult.DataBeanX.DataBean> e){
        this.list = e;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing in
        // size().
        return list != null ? list.size() : 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(v == null){
            v = getLayoutInflater().inflate(R.layout.adapter_my_plants, null);
            holder = new ViewHolder();
            holder.line1 = v.findViewById(R.id.line1);
            holder.contentImg = v.findViewById(R.id.plant_img);
            holder.nameText = v.findViewById(R.id.name_text);
            holder.aliasText = v.findViewById(R.id.alias_text);
            holder.flowerpotText = v.findViewById(R.id.flowerpot_text);
            holder.flowerpotQr = v.findViewById(R.id.flowerpot_qr);
            holder.statusText = v.findViewById(R.id.status_text);
            holder.typeText = v.findViewById(R.id.buy_type_text);
            holder.itemLayout = v.findViewById(R.id.item_layout);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder) v.getTag();
        }

        // The record is final so the click listener below can capture it.
        final MyPlantListResult.DataBeanX.DataBean entity = list.get(i);

        // The line1 divider shows only above the first row. It is set both ways because a recycled
        // row may have been row 0 before.
        if(i == 0){
            holder.line1.setVisibility(View.VISIBLE);
        }
        else{
            holder.line1.setVisibility(View.GONE);
        }

        MyPlantListResult.DataBeanX.DataBean.FlowerpotBean flowerpot = entity.getFlowerpot();

        // Debug output through UsualTools only; it does not affect what is bound.
        UsualTools.showPrintMsg("entity=>"+entity);
        UsualTools.showPrintMsg("getFlowerpot=>"+entity.getFlowerpot());
        UsualTools.showPrintMsg("flowerpot=>"+flowerpot);

        // With no flowerpot, the image, name, alias and pot text are cleared, so a recycled view
        // keeps no other plant's.
        if(flowerpot != null){
            MyPlantListResult.DataBeanX.DataBean.FlowerpotBean.FlowerBean flower = flowerpot.getFlower();
            // A pot without a flower shows the pot's own cover image and the placeholder name,
            // with the alias hidden.
            if(flower == null){
                fb.display(holder.contentImg, flowerpot.getCover_image());
                holder.nameText.setText("无植物");
                holder.aliasText.setVisibility(View.GONE);
            }
            else{
                fb.display(holder.contentImg, flower.getCover_image());
                holder.nameText.setText(flower.getName());
                holder.aliasText.setVisibility(View.VISIBLE);
                holder.aliasText.setText("（"+flower.getScientific_name()+"）");
            }

            holder.flowerpotText.setText(flowerpot.getName());
        }
        else{
            holder.contentImg.setImageDrawable(null);
            holder.nameText.setText("");
            holder.aliasText.setVisibility(View.GONE);
            holder.flowerpotText.setText("");
        }

        // The QR line shows only for a non-empty number, since TextUtils.isEmpty treats null and
        // "" alike. The line is the flower_qrno resource text directly followed by the number.
        if(!TextUtils.isEmpty(entity.getFlowerpot_no())){
            holder.flowerpotQr.setVisibility(View.VISIBLE);
            holder.flowerpotQr.setText(mCont.getString(R.string.flower_qrno)+entity.getFlowerpot_no());
        }
        else{
            holder.flowerpotQr.setVisibility(View.GONE);
        }

        // typeText is made visible on every bind, but only types 1 and 2 assign it a text.
        holder.typeText.setVisibility(View.VISIBLE);
        if(entity.getType() == 1){
            holder.typeText.setText("购买");
        }
        else if(entity.getType() == 2){
            holder.typeText.setText("租养");
        }

        // Renting takes precedence over the sale status, so is_renting 1 with sale_status 2 still
        // shows the renting tag. With sale_status 0, the foster tag appears only when a pot exists
        // and its is_foster is 1; otherwise the status view is hidden.
        if(entity.getIs_renting() == 1){
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("出租中");
        }
        else{
            if(entity.getSale_status() == 0){
                if(flowerpot != null && flowerpot.getIs_foster() == 1){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("寄养中");
                }
                else{
                    holder.statusText.setVisibility(View.GONE);
                }
            }
            else if(entity.getSale_status() == 1){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("已发布到商城");
            }
            else if(entity.getSale_status() == 2){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("已发布到花架");
            }
        }

        // A new listener is set on each bind, so a recycled row opens the record it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrance.toMyPlantDetailActivity(entity.getId());
            }
        });

        return v;
    }
}
