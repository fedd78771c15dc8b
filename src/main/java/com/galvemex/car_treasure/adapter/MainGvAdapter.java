/*
 * Fills a six-cell home grid with fixed labels and icons. Cell 2 shows an alert icon while
 * EfenceActivity.isAlert is true. Cell 3 shows a badge with DBOperation.count whenever that count
 * is not 0. Both are static fields read at draw time, so the grid shows a change only after it is
 * redrawn, for example by notifyDataSetChanged.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.EfenceActivity;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.UIUtil;

public class MainGvAdapter extends BaseAdapter {

    private Context mContext;

    public MainGvAdapter(Context context) {
        this.mContext = context;
    }

    private String[] mTextArray = {"爱车轨迹",
            "爱车位置",
            "电子围栏",
            "通知公告",
            "爱车管理",
            "爱车服务"};
    private int[] picture = {
            R.drawable.item1,
            R.drawable.item2,
            R.drawable.item3,
            R.drawable.item4,
            R.drawable.item5,
            R.drawable.item6
    };

    @Override
    public int getCount() {
        // The icon array sets the count. mTextArray holds the same six entries in matching order,
        // and getView indexes both by position.
        return picture.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports id 0 and getItem returns null, so cells are told apart by position
        // only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_main_gv, null);
            viewHolder = new ViewHolder();
            viewHolder.text = convertView.findViewById(R.id.gv_item_tv);
            viewHolder.icon = convertView.findViewById(R.id.gv_item_iv);
            viewHolder.flag = UIUtil.findViewById(convertView, R.id.flag_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(mTextArray[position]);
        // Position 2 is the third cell, the fence entry. Without an alert it falls back to its
        // normal icon.
        if (EfenceActivity.isAlert&&position==2) {//围栏报警时
            viewHolder.icon.setImageResource(R.drawable.alert_fence);
        } else {
            viewHolder.icon.setImageResource(picture[position]);
        }
        if (position == 3) {//消息提醒
            LogUtil.e(position + "position" + DBOperation.count + "count");
            // The badge shows the raw count. Example: a count of 5 shows "5", and 0 hides the
            // badge.
            if (DBOperation.count != 0) {
                viewHolder.flag.setVisibility(View.VISIBLE);
                viewHolder.flag.setText("" + DBOperation.count);
            } else {
                viewHolder.flag.setVisibility(View.INVISIBLE);
            }
        } else {
            // The badge is hidden for every other cell because a recycled view may come from cell
            // 3 with it visible.
            viewHolder.flag.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView icon;
        //消息提醒数字显示
        TextView flag;
    }
}
