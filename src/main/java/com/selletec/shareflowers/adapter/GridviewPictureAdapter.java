/*
 * Lays out the pictures chosen for a post in a grid, plus an "add picture" cell marked by click
 * type 1 while fewer than nine pictures are chosen. Cells show either an in-memory bitmap or an
 * image URL loaded through FinalBitmap, with a delete icon on every cell except the add cell. Taps
 * on a cell and on its delete icon go to a MultiClickListener as positions. dataChange rebuilds
 * the add cell and stores the list in PostActivity2.selectList.
 */
package com.selletec.shareflowers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.post.PostActivity2;
import com.selletec.shareflowers.pub.ViewHolder;
import com.sellevia.kiralibrary.multiPhoto.utils.ImageItem;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GridviewPictureAdapter extends BaseAdapter{

    private MultiClickListener listener;
    private LayoutInflater inflater;
    private ArrayList<ImageItem> list = new ArrayList<>();
    private FinalBitmap fb;

    public GridviewPictureAdapter(Context context, ArrayList<ImageItem> list, FinalBitmap fb) {
        this.list = list;
        this.fb = fb;
        inflater = LayoutInflater.from(context);
    }

    public void dataChange(ArrayList<ImageItem> selectList) {
        // click type 1 marks the "add picture" placeholder item
        for(ImageItem imageItem : selectList) {
            if(imageItem.getClickType() == 1) {
                selectList.remove(imageItem);
                break;
            }
        }

        // Example: three pictures give four items with the add cell last; nine pictures give nine
        // items and no add cell; an empty list gets just the add cell.
        if(selectList.size() < 9) {
            ImageItem imageItem = new ImageItem();
            imageItem.setClickType(1);
            selectList.add(imageItem);
        }


        // The passed list is edited in place and published to PostActivity2; this adapter's list
        // field is not reassigned, so getView keeps reading the list given to the constructor.
        PostActivity2.selectList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            view = inflater.inflate(R.layout.adapter_gridview_picture, null);
            viewHolder = new ViewHolder();
            viewHolder.contentImg = view.findViewById(R.id.goods_img);
            viewHolder.addContentImg = view.findViewById(R.id.add_goods_img);
            viewHolder.contentText = view.findViewById(R.id.add_goods_text);
            viewHolder.delImg = view.findViewById(R.id.del_img);
            viewHolder.itemLayout = view.findViewById(R.id.add_pic_layout);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        ImageItem imageItem = list.get(position);
        // Source 0 draws the item's in-memory bitmap, or the add icon and text when that bitmap is
        // null; any other source loads getImageUrl through FinalBitmap. Each branch sets all three
        // visibilities, so recycled cells show the right mix.
        if(imageItem.getSource() == 0) {
            if(imageItem.getBitmap() == null) {
                viewHolder.contentImg.setVisibility(View.GONE);
                viewHolder.addContentImg.setVisibility(View.VISIBLE);
                viewHolder.contentText.setVisibility(View.VISIBLE);
            }else{
                viewHolder.contentImg.setVisibility(View.VISIBLE);
                viewHolder.addContentImg.setVisibility(View.GONE);
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.contentImg.setImageBitmap(imageItem.getBitmap());
            }
        }else{
            viewHolder.contentImg.setVisibility(View.VISIBLE);
            viewHolder.addContentImg.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.GONE);
            fb.display(viewHolder.contentImg, imageItem.getImageUrl());
        }

        if(imageItem.getClickType() == 1) {
            viewHolder.delImg.setVisibility(View.GONE);
        }else {
            viewHolder.delImg.setVisibility(View.VISIBLE);
        }
        // The final position is captured on each bind, so the listener receives the index of the
        // tapped cell; the listener field is read at tap time.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onDelClick(position);
                }
            }
        });
        return view;
    }

    public void setMultiClickListener(MultiClickListener listener) {
        this.listener = listener;
    }

    public interface MultiClickListener{
        void onItemClick(int position);
        void onDelClick(int position);
    }
}
