/*
 * Binds TableContent items to rows that show an image and a title, reusing the notice list's row
 * layout. getView inflates a row only when none is recycled and caches its two views in a
 * ViewHolder stored as the row's tag. Each bind sets the title and has Glide load picurl, showing
 * headicon until the image arrives.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.model.TableContent;
import com.galvemex.library.util.UIUtil;

import java.util.List;

/**
 * 车厂活动列表：每行一张图和标题(与通知公告同一行布局)。
 */
public class CarFactoryAdapter extends BaseAdapter {

    private List<TableContent> contents;
    private Context context;

    public CarFactoryAdapter(List<TableContent> contents, Context context) {
        this.contents = contents;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's tid rather than its position, so it stays with the item if the list
        // order changes.
        return contents.get(position).getTid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, and its ViewHolder is attached as the tag so
            // recycled rows skip the lookups.
            convertView = View.inflate(context, R.layout.item_noitce_list, null);
            holder = new ViewHolder();
            holder.icon = UIUtil.findViewById(convertView, R.id.notice_item_iv);
            holder.title = UIUtil.findViewById(convertView, R.id.notice_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TableContent content = contents.get(position);
        holder.title.setText(content.getTitle());
        // Glide loads on every bind, so a recycled row shows the placeholder until its own picture
        // replaces the previous one.
        Glide.with(context)
                .load(content.getPicurl())
                .placeholder(R.drawable.headicon)
                .crossFade()
                .into(holder.icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
