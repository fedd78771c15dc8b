/*
 * Fills a popup list with two fixed brand names. Tapping one closes the popup, writes the name
 * into the given TextView, puts a down arrow on its right and sets LoginFragment.isShow to false.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.fragment.LoginFragment;
import com.galvemex.library.util.UIUtil;

public class CarTypeAdapter extends BaseAdapter {
    private Context context;
    private TextView brandTv;
    private PopupWindow popWindow;
    /**
     * This array sets both the row count and the row text. getItem returns null, so the names are
     * reachable only through the rows.
     */
    private String[] brands = new String[]{"斯威X7", "斯威X3"};

    public CarTypeAdapter(Context context, TextView brandTv, PopupWindow popWindow) {
        this.context = context;
        this.brandTv = brandTv;
        this.popWindow = popWindow;
    }

    @Override
    public int getCount() {
        return brands.length;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so every call inflates a new row.
        View v = LayoutInflater.from(context).inflate(R.layout.item_login_brand, null);
        TextView tv_brand = UIUtil.findViewById(v, R.id.brand);
        tv_brand.setText(brands[position]);
        tv_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final, so each row's handler writes its own name into brandTv.
                popWindow.dismiss();
                brandTv.setText(brands[position]);
                brandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_down_arrow, 0);
                LoginFragment.isShow = false;
            }
        });
        return v;
    }
}
