/*
 * Shows the control screen's device list with a plate number and IMEI per row. Rows whose device
 * reports isClicked are coloured green and the rest white. Data arrives only through refreshData,
 * so no rows appear until it is called with a list. The highlight flag comes from that list, but
 * the plate and IMEI text are read by position from UserManager's user, so both lists must line
 * up.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class ControlDeviceListAdapter extends BaseAdapter {

    private Context mContext;

    public ControlDeviceListAdapter(Context context) {
        this.mContext = context;
    }

    private List<TboxInfo> data;

    public void refreshData(List<TboxInfo> tboxInfos) {
        data = tboxInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null == data ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 when there is no data; otherwise the position is the id.
        return null == data ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_control_list, null);
            viewHolder = new ViewHolder();
            viewHolder.cphTv = UIUtil.findViewById(view, R.id.list_item_cph);
            viewHolder.imeiTv = UIUtil.findViewById(view, R.id.list_item_imei);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TboxInfo info = data.get(i);
        // With the literal first, a null plate does not throw here; it takes the else branch like
        // any non-empty plate.
        if ("".equals(info.getCph())) {//车牌号
            viewHolder.cphTv.setText("车牌号:"+"暂无");
        }else{
            viewHolder.cphTv.setText("车牌号:"+UserManager.getInstance().getUser(mContext).getTboxinfo().get(i).getCph());
        }
        // The IMEI shown is the tboxid at index i of UserManager's user, not of data.
        viewHolder.imeiTv.setText("IMEI:"+UserManager.getInstance().getUser(mContext).getTboxinfo().get(i).getTboxid());
//        主车辆选择
        if (info.isClicked()) {
            viewHolder.cphTv.setTextColor(Color.GREEN);
            viewHolder.imeiTv.setTextColor(Color.GREEN);
        } else {
            viewHolder.cphTv.setTextColor(Color.WHITE);
            viewHolder.imeiTv.setTextColor(Color.WHITE);
        }
        return view;
    }

    private static class ViewHolder {
        TextView cphTv;
        TextView imeiTv;
        TextView line;
    }
}
