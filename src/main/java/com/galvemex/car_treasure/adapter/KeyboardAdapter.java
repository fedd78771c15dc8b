/*
 * Supplies the key grid of a plate-number keyboard. It starts with the province keys and switches
 * to the number keys after the first province key is pressed. Each button's text is also stored as
 * its tag, and a click passes that text to the KeyboardListener. mCurType decides whether the
 * click also switches the key set, and setDataChange(PROVINCE_TYPE) brings the province keys back.
 * A listener must be set before any key is pressed, because the click handler calls it without a
 * null check.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能:车牌输入键盘适配器
 */
public class KeyboardAdapter extends BaseAdapter {

    private Context mContext = null;

    private KeyboardListener mkeyboardListener = null;

    public static final int PROVINCE_TYPE = 1;
    public static final int NUMBER_TYPE = 2;
    private int mCurType = PROVINCE_TYPE; // 当前状态
    private List<String> mDatas = new ArrayList<>();

    public KeyboardAdapter(Context context) {
        this.mContext = context;
        // The list starts with the province keys to match the initial mCurType.
        for (String datum : Constant.provinces) {
            mDatas.add(datum);
        }
    }

    /**
     * 输入键盘监听接口
     */
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.mkeyboardListener = keyboardListener;
    }

    /**
     * 数据状态改变
     */
    public void setDataChange(int dataType) {
        // A type other than the two constants leaves the grid empty and mCurType unchanged.
        mDatas.clear();
        if (dataType == PROVINCE_TYPE) {
            for (String datum : Constant.provinces) {
                mDatas.add(datum);
            }
            mCurType = PROVINCE_TYPE;
        } else if (dataType == NUMBER_TYPE) {
            for (String datum : Constant.numbers) {
                mDatas.add(datum);
            }
            mCurType = NUMBER_TYPE;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Button keyBtn;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard, parent, false);
            keyBtn = view.findViewById(R.id.keyboard_item);
            // The listener is attached once per inflated button and reads the tag and mCurType
            // when clicked, so a recycled button reports the key it currently shows.
            initKeyClickListener(keyBtn);
            view.setTag(keyBtn);
        } else {
            keyBtn = (Button) view.getTag();
        }
        // Only positions 0 to 9 in number mode get the green background. Position 10 in number
        // mode and every province key get the default.
        if (position >= 0 && position <= 9 && mCurType == NUMBER_TYPE)//如果当前类型是数字，且为前十个按键
            keyBtn.setBackgroundResource(R.drawable.key_background_green);//则使用绿色背景
        else
            keyBtn.setBackgroundResource(R.drawable.key_background);//否则使用默认背景

        keyBtn.setText(mDatas.get(position));
        // The key text stored here is what the click handler sends to the listener.
        keyBtn.setTag(mDatas.get(position));

        return view;
    }

    private void initKeyClickListener(Button keyBtn) {
        keyBtn.setOnClickListener(new View.OnClickListener() { // 按钮点击事件
            @Override
            public void onClick(View view) {
                String key = (String) view.getTag();
                if (mCurType == PROVINCE_TYPE) { // 如果当前状态是省份
                    mkeyboardListener.onClick(key); // 发送按键
                    // Switching to numbers after the first key gives the plate a single province
                    // prefix followed by number keys.
                    setDataChange(NUMBER_TYPE); // 状态改变为数字类型
                } else if (mCurType == NUMBER_TYPE) { // 如果当前状态是数字
                    mkeyboardListener.onClick(key); // 发送按键
                }
            }
        });

    }

    public interface KeyboardListener {
        void onClick(String keyValue);
    }
}
