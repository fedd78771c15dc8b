/*
 * Fills trip rows from JourneyLocationList items: each row shows a start and an end address found
 * by reverse geocoding the trip's start and end coordinates, plus a line with the start date,
 * elapsed time and distance. createView reuses rows through a ViewHolder tagged on the row view.
 * Each bind starts two new geocoder lookups whose listeners write the addresses into that row's
 * text views when replies come back. Each listener tags its text view with itself, so a reply
 * meant for a row the view no longer shows is dropped.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.model.JourneyLocationList;
import com.galvemex.car_treasure.util.DateUtils;
import com.galvemex.library.util.UIUtil;

public class TrailSearchAdapter extends CommonAdapter<JourneyLocationList> {

    public TrailSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trail_search, null);

            viewHolder = new ViewHolder();
            viewHolder.startTv = UIUtil.findViewById(convertView, R.id.start_location_tv);
            viewHolder.endTv = UIUtil.findViewById(convertView, R.id.end_location_tv);
            viewHolder.msgTv = UIUtil.findViewById(convertView, R.id.msg_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The ViewHolder sits on the row view's tag while the listeners use the tags of the inner
        // text views, so the two uses do not clash.
        JourneyLocationList bean = data.get(position);
        /**根据经纬度 得到详细地址*/
        //1.创建GeoCoder对象
        GeoCoder startGeoCoder = GeoCoder.newInstance();
        //2.反地址编码
        startGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(bean.getStartLl()));
        //3.设置反地址编码结果监听器
        startGeoCoder.setOnGetGeoCodeResultListener(new MyGeoListener1(viewHolder.startTv));
        //1.创建GeoCoder对象
        GeoCoder endGeoCoder = GeoCoder.newInstance();
        //2.反地址编码
        endGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(bean.getEndLl()));
        //3.设置反地址编码结果监听器
        endGeoCoder.setOnGetGeoCodeResultListener(new MyGeoListener2(viewHolder.endTv));

        viewHolder.msgTv.setText(getMessage(bean.getStartdate(), bean.getEnddate(), bean.getMetres()));

        return convertView;
    }

    /**
     * 获得轨迹信息
     */
    private String getMessage(String startDate, String endDate, String meters) {
        // Treats the difference of the two timestamps as seconds and writes it as hours, minutes
        // and seconds only as far as needed, then appends the distance in metres.
        StringBuffer sbStr = new StringBuffer();
        sbStr.append(startDate);
        long start = DateUtils.getTimeStamp(startDate);
        long end = DateUtils.getTimeStamp(endDate);
        long jour = end - start;
        // Example: a gap of 3725 gives hour 1, hourM 125, min 2 and sec 5, so the text gets
        // [1时2分5秒].
        if (jour >= 3600) {
            long hour = jour / 3600;
            long hourM = jour - (60 * hour * 60);
            long min = hourM / 60;
            long sec = jour % 60;
            sbStr.append("[").append(hour).append("时").append(min).append("分").append(sec).append("秒]");
        } else if (jour > 60) {
            long min = jour / 60;
            long sec = jour % 60;
            sbStr.append("[").append(min).append("分").append(sec).append("秒]");
        } else {
            sbStr.append("[").append(jour).append("秒]");
        }
        sbStr.append("(约").append(meters).append("m)");
        return sbStr.toString();
    }

    private class MyGeoListener1 implements OnGetGeoCoderResultListener {
        private TextView startTv;

        public MyGeoListener1(TextView startTv) {
            this.startTv = startTv;
            // The row's latest request owns the view, so a late reply for the row it showed
            // before is dropped.
            startTv.setTag(this);
        }

        /**
         * Only reverse lookups are started, so forward geocoding results are ignored.
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (startTv.getTag() == this) {
                startTv.setText("起点：" + result.getAddress());
            }

        }
    }

    private class MyGeoListener2 implements OnGetGeoCoderResultListener {
        private TextView endTv;

        public MyGeoListener2(TextView endTv) {
            this.endTv = endTv;
            // Same ownership tagging as the start listener, applied to the end-address view.
            endTv.setTag(this);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (endTv.getTag() == this) {
                endTv.setText("终点：" + result.getAddress());
            }
        }
    }

    static class ViewHolder {
        TextView startTv;
        TextView endTv;
        TextView msgTv;
    }
}
