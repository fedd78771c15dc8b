/*
 * Shows purchasable service items as grid cells, each with a whole-yuan price and a name, and
 * highlights the items marked checked. Taps go to a PayClickListener, which reads the position
 * back from the cell's tag.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.model.TboxSp;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class PayOnlineAdapter extends BaseAdapter {

    private List<TboxSp> list;
    private Context context;
    private PayClickListener listener;

    public PayOnlineAdapter(Context context, List<TboxSp> list) {
        this.context = context;
        this.list = list;
    }

    public void setPayClickListener(PayClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        // There is no null check, so the constructor must receive a list.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_online_gv, null);
            vh.textView = UIUtil.findViewById(view, R.id.pay_tv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The price is cut at its first "." and is expected to contain one. Example: "30.00" gives
        // "30元", with the item name on the next line.
        int point = list.get(i).getPrice().indexOf(".");
        vh.textView.setText(list.get(i).getPrice().substring(0, point) + "元\n" + list.get(i).getSpmc());
        // The background is set in both branches because a recycled cell may still show the
        // selected look.
        if (list.get(i).isChecked()) {
            vh.textView.setBackgroundResource(R.drawable.bg_paytime_select);
        } else {
            vh.textView.setBackgroundResource(R.drawable.bg_paytime_normal);
        }
        vh.textView.setTag(i);
        vh.textView.setOnClickListener(listener);
        return view;
    }

    static class ViewHolder {
        TextView textView;

    }

    public abstract static class PayClickListener implements View.OnClickListener {
        public abstract void checkedChanged(View v, int i);

        @Override
        public void onClick(View v) {
            // The int cast reads the position that getView stored as the tag.
            checkedChanged(v, (int) v.getTag());
        }
    }
}
