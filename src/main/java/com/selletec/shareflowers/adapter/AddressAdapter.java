/*
 * Shows saved delivery addresses, each with receiver name, phone, full address and a
 * default-address toggle. Taps go to one AddressManagerClickListener as a numeric type plus the
 * row's AddressResult. The two toggle bitmaps and the two label colours are loaded once in the
 * constructor and reused by every row. The owner supplies the list, replaces it through dataChange
 * and registers the listener with setAddressManagerClickListener; while no listener is registered,
 * taps do nothing.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.ViewHolder;
import com.selletec.shareflowers.pub.base.MBaseAdapter;
import com.selletec.shareflowers.pub.result.AddressResult;
import com.sellevia.kiralibrary.tools.PictureUtil;

import java.util.ArrayList;

public class AddressAdapter extends MBaseAdapter {

    private ArrayList<AddressResult> list = new ArrayList<>();
    /**
     * Label colours for the toggle: grey for an address that is not the default, green for the
     * default one.
     */
    private int grey;
    private int green;
    private Bitmap select0;
    private Bitmap select1;
    private AddressManagerClickListener managerClickListener;

    public AddressAdapter(Context context, ArrayList<AddressResult> list) {
        super(context);
        this.list = list;

        // select0 is drawn for the unselected toggle and select1 for the selected one; both are
        // decoded once here so getView only assigns existing bitmaps.
        select0 = PictureUtil.readBitMap(context, R.mipmap.select0);
        select1 = PictureUtil.readBitMap(context, R.mipmap.select1);

        grey = context.getResources().getColor(R.color.theme_grey6);
        green = context.getResources().getColor(R.color.theme_green6e9d5a);
    }

    /**
     * The caller's list reference is stored as is, so later edits to that list appear after the
     * next notify.
     */
    public void dataChange(ArrayList<AddressResult> list) {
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
        // A null view means no recycled row is available; the new row stores its ViewHolder as a
        // tag so recycled rows skip the lookups.
        if(view == null) {
            view = getLayoutInflater().inflate(R.layout.adapter_address, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = view.findViewById(R.id.receiver_text);
            viewHolder.phoneText = view.findViewById(R.id.phone_text);
            viewHolder.addressText = view.findViewById(R.id.address_text);
            viewHolder.nameText = view.findViewById(R.id.receiver_text);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            viewHolder.defaultLayout = view.findViewById(R.id.default_layout);
            viewHolder.editLayout = view.findViewById(R.id.edit_layout);
            viewHolder.delLayout = view.findViewById(R.id.del_layout);
            viewHolder.defaultImg = view.findViewById(R.id.select_img);
            viewHolder.defaultText = view.findViewById(R.id.select_text);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final AddressResult entity = list.get(position);
        viewHolder.nameText.setText(entity.getName());
        viewHolder.phoneText.setText(entity.getPhone());
        viewHolder.addressText.setText("收货地址：" + entity.getMerge_address());
        // Only is_default equal to 1 counts as default; 0 or any other value shows the "set as
        // default" state. Both branches set icon, label and colour, so a recycled row never keeps
        // the previous address's state.
        if(entity.getIs_default() == 1) {
            viewHolder.defaultImg.setImageBitmap(select1);
            viewHolder.defaultText.setText("默认地址");
            viewHolder.defaultText.setTextColor(green);
        }else {
            viewHolder.defaultImg.setImageBitmap(select0);
            viewHolder.defaultText.setText("设为默认");
            viewHolder.defaultText.setTextColor(grey);
        }

        // Handlers are reattached on every bind so each captures this position's entity; otherwise
        // a recycled view would report the address it showed before. The listener field is read at
        // tap time, so one registered after binding still receives taps.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(managerClickListener != null) {
                    managerClickListener.onManagerClick(0, entity);
                }
            }
        });
        viewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(managerClickListener != null) {
                    managerClickListener.onManagerClick(1, entity);
                }
            }
        });
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(managerClickListener != null) {
                    managerClickListener.onManagerClick(2, entity);
                }
            }
        });
        viewHolder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(managerClickListener != null) {
                    managerClickListener.onManagerClick(3, entity);
                }
            }
        });

        return view;
    }


    /**
     * type is 0 for the whole row, 1 for the default toggle, 2 for edit and 3 for delete; entity
     * is the address bound to the tapped row.
     */
    public interface AddressManagerClickListener{
        void onManagerClick(int type, AddressResult entity);
    }

    public void setAddressManagerClickListener(AddressManagerClickListener listener) {
        this.managerClickListener = listener;
    }

}
