/*
 * Binds order records to rows of the adapter_order_manager layout. How each row is filled depends
 * on a business type fixed at construction, with values 1 to 4 handled. getView fills the image
 * and name, order number, status text, creation time, style line, price and count. It then decides
 * from the order status and the business type which of two action buttons show and what they say.
 * The buttons do not act themselves: they turn the status and type into an operate code and pass
 * it, with the order, to the OrderOperateListener set through setOrderOperateListener. dataChange
 * swaps the list and redraws.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.OrderListResult;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class OrderManagerAdapter extends MBaseAdapter {
    private ArrayList<OrderListResult.DataBeanX.DataBean> list = new ArrayList<>();
    private FinalBitmap fb;
    /**
     * Set once by the creator and never changed. It selects the image source, the style line, the
     * status wording and the button set. Values outside 1 to 4 match none of the type-specific
     * branches.
     */
    private int businessType;
    /**
     * May stay null, in which case button clicks do nothing.
     */
    private OrderOperateListener orderOperateListener;

    public OrderManagerAdapter(Context mCont, ArrayList<OrderListResult.DataBeanX.DataBean> list, FinalBitmap fb, int businessType) {
        super(mCont);
        this.list = list;
        this.fb = fb;
        this.businessType = businessType;
    }

    public void dataChange(ArrayList<OrderListResult.DataBeanX.DataBean> e){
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
        if(v == null){
            v = getLayoutInflater().inflate(R.layout.adapter_order_manager, null);
            holder = new ViewHolder();
            holder.orderNumberText = v.findViewById(R.id.order_num_text);
            holder.statusText = v.findViewById(R.id.status_text);
            holder.timeText = v.findViewById(R.id.date_text);
            holder.nameText = v.findViewById(R.id.name_text);
            holder.priceText = v.findViewById(R.id.price_text);
            holder.priceText2 = v.findViewById(R.id.price_text2);
            holder.contentText = v.findViewById(R.id.content_text);
            holder.styleText = v.findViewById(R.id.style_text);
            holder.pieceText = v.findViewById(R.id.piece_text);
            holder.remingingTimeText = v.findViewById(R.id.reminging_time_text);

            holder.contentImg = v.findViewById(R.id.plant_img);
            holder.btn1 = v.findViewById(R.id.btn1);
            holder.btn2 = v.findViewById(R.id.btn2);

            holder.contentLayout = v.findViewById(R.id.content_layout);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder) v.getTag();
        }

        final OrderListResult.DataBeanX.DataBean dataBean = list.get(i);

        // Types 1 to 3 show the goods image and title. Type 4 shows the flower, or, when flower_id
        // is 0, the flowerpot's image with a no-plant name, and it puts the flowerpot name in the
        // style line.
        if(businessType == 1 || businessType == 2 || businessType == 3){
            fb.display(holder.contentImg, dataBean.getGood_cover_image());
            holder.nameText.setText(dataBean.getTitle());
        }
        else if(businessType == 4){
            if(dataBean.getFlower_id() == 0){
                holder.nameText.setText("（无植物）");
                fb.display(holder.contentImg, dataBean.getFlowerpot_cover_image());
            }
            else{
                holder.nameText.setText(dataBean.getFlower_name());
                fb.display(holder.contentImg, dataBean.getFlower_cover_image());
            }
            holder.styleText.setText(dataBean.getFlowerpot_name());
        }

        //orderStatus:1待付款，2待发货，3待签收，4已完成，5待解锁
        holder.orderNumberText.setText("单号："+dataBean.getTrade_no());
        holder.statusText.setText(getStatusText(dataBean.getStatus()));
        // createtime is concatenated into a string and formatted by UsualTools with the
        // "yyyy-MM-dd HH:mm" pattern.
        holder.timeText.setText(UsualTools.TimestampToDate(dataBean.getCreatetime()+"", "yyyy-MM-dd HH:mm"));
        if(businessType == 1){
            // Type 1 joins the SKU values with "|": "red" and "large" give "red|large", and an
            // empty SKU list leaves the style line blank.
            String styleText = "";
            for(OrderListResult.DataBeanX.DataBean.GoodSkuBean goodSkuBean : dataBean.getGood_sku()){
                if(styleText.equals("")){
                    styleText = goodSkuBean.getValue();
                }
                else{
                    styleText += ("|"+goodSkuBean.getValue());
                }
            }
            holder.styleText.setText(styleText);
        }
        else if(businessType == 2){
            holder.styleText.setText("");
        }
        else if(businessType == 3){
            // Type 3 shows the second content and price line and hides the regular content layout.
            // These views are not reset for other types, but the business type is fixed per
            // adapter, so every row takes the same branch.
            holder.contentText.setVisibility(View.VISIBLE);
            holder.priceText2.setVisibility(View.VISIBLE);
            holder.contentText.setText(dataBean.getTitle());
            holder.priceText2.setText("¥"+dataBean.getTotal_amount());
            holder.contentLayout.setVisibility(View.GONE);
        }
        // The total amount is prefixed with a yuan sign and the count with "x"; both are set for
        // every type.
        holder.priceText.setText("¥"+dataBean.getTotal_amount());
        holder.pieceText.setText("x"+dataBean.getCount());

        // Debug output only.
        UsualTools.showPrintMsg("AYIT"+dataBean.getStatus());
        // Both buttons start hidden, so status 5, unknown statuses and the statuses a type offers
        // no action for show none, whatever the recycled row showed.
        holder.btn1.setVisibility(View.GONE);
        holder.btn2.setVisibility(View.GONE);
        // Status 1 shows cancel and pay for every type. Type 4 gets no buttons at status 2 or 3,
        // and type 3 gets none at status 3, because those cases keep the hidden defaults. Status 4
        // shows only btn2, labelled contact support.
        switch (dataBean.getStatus()){
            //orderStatus:1待付款，2待发货，3待签收，4已完成，5待解锁
            case 0:
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                break;
            case 1:
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn1.setText("取消订单");
                holder.btn2.setText("立即付款");
                break;
            case 2:
                if(businessType == 1){
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setText("联系客服");
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("取消订单");
                }
                else if(businessType == 2){
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("确认发货");
                }
                else if(businessType == 3){
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("联系客服");
                }
                break;
            case 3:
                if(businessType == 1){
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn1.setText("联系客服");
                    holder.btn2.setText("确认收货");
                }
                else if(businessType == 2){
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setText("联系客服");
                }
                break;
            case 4:
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setText("联系客服");
                break;
        }

        // Operate codes as issued here: 0 on "cancel order", 1 on "pay now", 2 on "contact
        // support", 3 on "confirm receipt", 4 on "send out". The click handlers must stay in step
        // with the labels set in the switch above.
        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn1 sends code 0 at status 1 and code 2 at statuses 2 and 3. It is visible at
                // status 1 for every type, and at statuses 2 and 3 only for type 1, so no other
                // status and type pair comes from a visible btn1.
                if(orderOperateListener != null){
                    switch (dataBean.getStatus()){
                        case 1:
                            orderOperateListener.onOperateClick(0, dataBean);
                            break;
                        case 2:
                            orderOperateListener.onOperateClick(2, dataBean);
                            break;
                        case 3:
                            orderOperateListener.onOperateClick(2, dataBean);
                            break;
                    }
                }
            }
        });
        holder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderOperateListener != null){
                    // The status and type are read when the click happens, from the order captured
                    // at bind time.
                    switch (dataBean.getStatus()){
                        case 1:
                            orderOperateListener.onOperateClick(1, dataBean);
                            break;
                        case 2:
                            // For status 2 the meaning of btn2 depends on type: cancel for type 1,
                            // send out for type 2, contact support for type 3. This matches the
                            // labels set earlier.
                            if(businessType == 1){
                                orderOperateListener.onOperateClick(0, dataBean);
                            }
                            else if(businessType == 2){
                                orderOperateListener.onOperateClick(4, dataBean);
                            }
                            else if(businessType == 3){
                                orderOperateListener.onOperateClick(2, dataBean);
                            }
                            break;
                        // At status 3, type 1 gets the receipt code 3 and type 2 gets the support
                        // code 2, matching the labels. Types 3 and 4 have no visible btn2 here.
                        case 3:
                            if(businessType == 1){
                                orderOperateListener.onOperateClick(3, dataBean);
                            }
                            else if(businessType == 2){
                                orderOperateListener.onOperateClick(2, dataBean);
                            }
                            break;
                        // Status 4 shows only btn2 for every type, and it always sends the support
                        // code.
                        case 4:
                            orderOperateListener.onOperateClick(2, dataBean);
                            break;
                    }
                }
            }
        });

        return v;
    }

    /**
     * Turns a status number into its label. Status 0 reads as cancelled, and status 2 reads "待上门"
     * instead of "待发货" for type 3. Any status outside 0 to 5 returns an empty string.
     */
    private String getStatusText(int status){
        String statusText = "";
        //orderStatus:1待付款，2待发货，3待签收，4已完成，5待解锁
        switch (status){
            case 0:
                statusText = "已取消";
                break;
            case 1:
                statusText = "待付款";
                break;
            case 2:
                if(businessType == 3){
                    statusText = "待上门";
                }
                else{
                    statusText = "待发货";
                }
                break;
            case 3:
                statusText = "待签收";
                break;
            case 4:
                statusText = "已完成";
                break;
            case 5:
                statusText = "待解锁";
                break;
        }
        return statusText;
    }


    /**
     * Replaces any earlier listener. It can be set after rows are bound, because the click
     * handlers read the field when the click happens.
     */
    public void setOrderOperateListener(OrderOperateListener orderOperateListener) {
        this.orderOperateListener = orderOperateListener;
    }

    /**
     * Receives the operate code, 0 to 4 as listed above the click handlers, together with the
     * order whose button was pressed.
     */
    public interface OrderOperateListener{
        void onOperateClick(int operate, OrderListResult.DataBeanX.DataBean dataBean);
    }

}
