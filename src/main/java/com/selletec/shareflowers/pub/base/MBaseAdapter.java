package com.selletec.shareflowers.pub.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.selletec.shareflowers.pub.util.ActivityEntrance;

/**
 * 适配器基类：list adapters extend it and keep their own list, count and row binding (through
 * pub.ViewHolder); this class gives them the context, a layout inflater and the screen entrance
 * for opening detail screens from a row tap.
 */
public abstract class MBaseAdapter extends BaseAdapter {

    protected Context context;
    protected ActivityEntrance entrance;
    private LayoutInflater inflater;

    /**
     * Context, entrance and inflater are all built once, at construction, from the same context.
     */
    public MBaseAdapter(Context context) {
        this.context = context;
        this.entrance = new ActivityEntrance(context);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The inflater of the context given at construction, for the row layouts.
     */
    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    /**
     * The rows' data lives in each subclass's own list, which screens read directly by position,
     * so no item object is handed out here.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Ids are just positions. An id names a row only within the current list, and it shifts when
     * rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
