/*
 * Supplies the twelve function grid cells. Each cell is a label and an icon taken from the same
 * index of two parallel arrays. getView inflates the shared grid-cell layout only when no recycled
 * view is offered. It hides that layout's badge and keeps the text and image views in a ViewHolder
 * stored as the view's tag, so later binds only set text and image. getItem returns the label and
 * getItemId returns the position.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.library.util.UIUtil;

/**
 * 功能页的十二个入口。顺序必须和 FunctionFragment 点击处理里的 position 一致。
 */
public class FunctionAdapter extends BaseAdapter {

    /**
     * Used only to inflate new cells in getView.
     */
    private Context mContext;

    /**
     * getCount comes from this array, so picture must have at least as many entries in the same
     * order, or getView throws ArrayIndexOutOfBoundsException; position 0 pairs the first label
     * with function1.
     */
    private String[] mTextArray = {
            "用户反馈",
            "车辆资料",
            "在线支付",
            "附近4S店",
            "违章查询",
            "服务网点",
            "紧急呼叫",
            "预约维修",
            "购车信息",
            "建议中心",
            "交通法规",
            "查询流量"};
    /**
     * Icons indexed in parallel with mTextArray.
     */
    private int[] picture = {
            R.drawable.function1,
            R.drawable.function2,
            R.drawable.function3,
            R.drawable.function4,
            R.drawable.function5,
            R.drawable.function6,
            R.drawable.function7,
            R.drawable.function8,
            R.drawable.function9,
            R.drawable.function10,
            R.drawable.function11,
            R.drawable.function12
    };

    public FunctionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mTextArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mTextArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new cell must be built; otherwise the holder saved as its tag
        // is reused and the badge is already hidden.
        if (convertView == null) {
            // 与首页宫格同一个格子布局，功能页不显示角标
            convertView = View.inflate(mContext, R.layout.item_main_gv, null);
            holder = new ViewHolder();
            holder.text = UIUtil.findViewById(convertView, R.id.gv_item_tv);
            holder.icon = UIUtil.findViewById(convertView, R.id.gv_item_iv);
            View flag = UIUtil.findViewById(convertView, R.id.flag_tv);
            // INVISIBLE rather than GONE keeps the badge's space, so the cell lays out the same as
            // on the home grid.
            flag.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(mTextArray[position]);
        holder.icon.setImageResource(picture[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView icon;
    }
}
