/*
 * Backs a chat message list: each ServiceMsgEntity becomes a row, inflated from the right-hand
 * layout when isSelf() is true and from the left-hand one otherwise, with its content and date
 * text filled in. getItemViewType and getViewTypeCount split rows into two view types, so a
 * recycled row handed back to getView was built from the same side's layout. A ViewHolder tagged
 * on each row keeps its two text views, and setDataChange swaps in a new list and redraws.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.model.ServiceMsgEntity;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class ServiceMessageAdapter extends BaseAdapter {
    /**
     * 聊天消息列表
     */
    private List<ServiceMsgEntity> list;

    private LayoutInflater mInflater;

    /**
     * Must equal the number of MessageType values, since getItemViewType returns 0 or 1 and each
     * view type has to lie below this count.
     */
    private final static int ITEM_COUNT = 2;

    public interface MessageType {
        int RECIEVED_MESSAGE = 0;
        int SELF_MESSAGE = 1;
    }

    public ServiceMessageAdapter(Context context, List<ServiceMsgEntity> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given reference as is; it must not be null, because getCount calls size() on it.
     */
    public void setDataChange(List<ServiceMsgEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ServiceMsgEntity msg = list.get(position);
        return msg.isSelf() ? MessageType.SELF_MESSAGE : MessageType.RECIEVED_MESSAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        ServiceMsgEntity msg = list.get(position);
        boolean isSelfMessage = msg.isSelf();
        if (convertView == null) {
            if (isSelfMessage) {
                view = mInflater.inflate(R.layout.item_service_msg_right, null);
            } else {
                view = mInflater.inflate(R.layout.item_service_msg_left, null);
            }

            viewHolder = new ViewHolder();
            viewHolder.tvContent = UIUtil.findViewById(view, R.id.content);
            viewHolder.tvSendTime = UIUtil.findViewById(view, R.id.date);

            viewHolder.isSelfMessage = isSelfMessage;

            view.setTag(viewHolder);
        } else {
            // The recycled row always matches this message's side, because the two view types are
            // kept in separate recycling pools.
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvContent.setText(msg.getContent());
        viewHolder.tvSendTime.setText(msg.getDate());

        return view;
    }

    static class ViewHolder {
        public TextView tvContent;
        public TextView tvSendTime;
        public boolean isSelfMessage;
    }

}
