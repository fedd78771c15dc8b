package com.galvemex.car_treasure.widget.alertview;

/**
 * AlertView 按钮点击：position 为按钮序号(先 destructive 再 others，从 0 起)，取消为 -1。
 */
public interface OnAlertItemClickListener {
    void onItemClick(AlertView alertView, int position);
}
