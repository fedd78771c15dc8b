/*
 * Lists the user's devices on a manage screen, one row each with a plate number, a bound or
 * unbound icon and a brand label. Taps on a row's bind area or manage button go to a
 * ManageClickListener along with the row position. The rows are counted from the list given to the
 * constructor or loaded by refreshData, but the plate and equipment text are read by position from
 * UserManager's user. The two lists must therefore have the same order and size. getView attaches
 * whatever listener is set at draw time.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class CarManageAdapter extends BaseAdapter {
    private Context context;
    private List<TboxInfo> tboxInfos;
    private ManageClickListener listener;

    public CarManageAdapter(Context context, List<TboxInfo> tboxInfos) {
        this.context = context;
        this.tboxInfos = tboxInfos;
    }

    public void setManageClickListener(ManageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, and getItem then returns null.
        return tboxInfos == null ? 0 : tboxInfos.size();
    }

    @Override
    public TboxInfo getItem(int position) {
        return tboxInfos == null ? null : tboxInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. The holder kept as its tag
        // lets recycled rows skip the findViewById calls.
        if (view == null) {
            view = View.inflate(context, R.layout.item_manage, null);
            holder = new ViewHolder();
            holder.brand = UIUtil.findViewById(view, R.id.manage_car_brand);
            holder.cph = UIUtil.findViewById(view, R.id.manage_cph);
            holder.bindTv = UIUtil.findViewById(view, R.id.manage_bind_tv);
            holder.manage = UIUtil.findViewById(view, R.id.manage_btn);
            holder.bindLL = UIUtil.findViewById(view, R.id.bind_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TboxInfo tboxInfo = tboxInfos.get(i);
        // An empty plate shows placeholder text. Any other plate is read again from UserManager's
        // user at index i rather than from tboxInfo.
        if (tboxInfo.getCph().equals("")) { // 获取车牌号
            holder.cph.setText("暂无车牌号");
        } else {
            holder.cph.setText(UserManager.getInstance().getUser(context).getTboxinfo().get(i).getCph());
        }
        // 获取绑定标签
        if (tboxInfo.isChecked()) {
            MyUtil.setDrawableTop(context, holder.bindTv, R.drawable.manage_bind);
        } else {
            MyUtil.setDrawableTop(context, holder.bindTv, R.drawable.manage_no_bind);
        }
        String brand = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getEquipment(); // 获取设备类型
        // The substrings "101", "201" and "750" are tested in that order, and the first match
        // replaces the text with a fixed label. Any other equipment string is shown unchanged, so
        // "X-201" gets the second label.
        if (brand.contains("101")) {
            brand = "斯威X7";
        } else if (brand.contains("201")) {
            brand = "斯威X3";
        } else if (brand.contains("750")) {
            brand = "华晨金杯750";
        }
        holder.brand.setText(brand);
        // Both clickable views carry the row index as their tag, which ManageClickListener.onClick
        // reads back as the position.
        holder.bindLL.setTag(i);
        holder.bindLL.setOnClickListener(listener);
        holder.manage.setTag(i);
        holder.manage.setOnClickListener(listener);
        return view;
    }

    static class ViewHolder {
        TextView brand;
        Button manage;
        TextView cph;
        TextView bindTv;
        LinearLayout bindLL;
    }

    public void refreshData() {
        // The list is replaced by the one held by UserManager's current user, and the rows are
        // redrawn from it.
        tboxInfos = UserManager.getInstance().getUser(context).getTboxinfo();
        notifyDataSetChanged();
    }

    public abstract static class ManageClickListener implements View.OnClickListener {
        public abstract void checkedChanged(View v, int i);

        @Override
        public void onClick(View v) {
            // The tag is cast to int, so this listener only works on views that getView tagged
            // with an Integer position.
            checkedChanged(v, (int) v.getTag());
        }
    }
}
