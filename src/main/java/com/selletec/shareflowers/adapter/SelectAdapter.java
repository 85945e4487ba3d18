/*
 * Shows a list of selectable text options, each row displaying the option's value. A selected row
 * shows a tick image and green text; an unselected row hides the image and uses black text.
 * Selection state lives in each SelectEntity, so callers change it there and call dataChange to
 * redraw.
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
import com.selletec.shareflowers.pub.entity.SelectEntity;

import java.util.ArrayList;

public class SelectAdapter extends MBaseAdapter {
    private ArrayList<SelectEntity> list = new ArrayList<>();
    private int black, green;

    public SelectAdapter(Context context, ArrayList<SelectEntity> list) {
        super(context);
        this.list = list;
        // Both colours are resolved once here from resources, so getView only applies the stored
        // ints.
        black = context.getResources().getColor(R.color.theme_black3);
        green = context.getResources().getColor(R.color.theme_green6e9d5a);
    }

    public void dataChange(ArrayList<SelectEntity> list) {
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
            convertView = getLayoutInflater().inflate(R.layout.adapter_select, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
            viewHolder.contentText = convertView.findViewById(R.id.select_text);
            viewHolder.selectImg = convertView.findViewById(R.id.select_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SelectEntity entity = list.get(position);

        viewHolder.contentText.setText(entity.getValue());
        // Both branches set the image visibility and the text colour, because a recycled row keeps
        // whatever state the previous entry left on it.
        if (entity.isSelect()) {
            viewHolder.selectImg.setVisibility(View.VISIBLE);
            viewHolder.contentText.setTextColor(green);
        } else {
            viewHolder.selectImg.setVisibility(View.GONE);
            viewHolder.contentText.setTextColor(black);
        }

        return convertView;
    }
}
