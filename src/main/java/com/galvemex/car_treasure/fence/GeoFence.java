/*
 * Draws a circular fence on a Baidu map as a marker at the centre plus a filled circle of the set
 * radius, removing the pair drawn by the previous call first. Callers set the map, centre, radius
 * and style, then call createFence, which places the marker, pans the camera, asks applyStyle to
 * build the circle options and adds them to the map. The marker bitmap is loaded once in the
 * constructor and is released by destroy.
 */
package com.galvemex.car_treasure.fence;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.galvemex.car_treasure.R;

public class GeoFence {
    private LatLng circle;// 围栏中心点
    /**
     * Rebuilt by applyStyle on every createFence; it stays null when the centre is null, when the
     * radius is zero under styles 2 and 3, or when the style is not 1, 2 or 3.
     */
    private OverlayOptions arc;// 初始化画笔，通过这个把Stroke，fillcolor，radius和circle设定，实例化arc
    private Overlay circleOverlay;// 传入的参数是OverlayOptions
    private Overlay pointOverlay;// marker的Overlay
    private BitmapDescriptor pointBmp;
    private int style = 1;// 围栏样式
    private int radius = 50;// 半径
    private BaiduMap baiduMap;

    public GeoFence(){
        pointBmp = BitmapDescriptorFactory.fromResource(R.drawable.location);
    }

    public LatLng getCircle() {
        return circle;
    }

    public int getRadius() { return radius; }

    public void setStyle(int style) {this.style = style; }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCircle(LatLng circle) {
        this.circle = circle;
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * Only one circle and one marker exist at a time, because each call removes the overlays kept
     * from the last call before adding new ones.
     */
    public void createFence(){
        if (circleOverlay != null) {
            circleOverlay.remove();// 移除当前地图的circle图像，不让circle图像叠加
        }
        // Marker placement and camera move sit inside the try, so a failure there is printed and
        // the circle is still added below.
        try {
            addMarker();// 添加位置marker
            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(circle);
            baiduMap.animateMapStatus(mapStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared first so a style that builds nothing does not reuse the previous call's options.
        arc = null;
        applyStyle(style);
        // This call is outside the try, so setBaiduMap must have been called before createFence.
        circleOverlay = baiduMap.addOverlay(arc);
    }

    /**
     * 地图上添加marker图标
     */
    private void addMarker() {
        if (pointOverlay != null) {
            pointOverlay.remove();
        }
        OverlayOptions option;
        try {
            option = new MarkerOptions().position(circle).zIndex(1).icon(pointBmp).title("围栏");
            pointOverlay = baiduMap.addOverlay(option);
        }catch (Exception e){}
    }

    /**
     * Styles 1 and 2 use the same colours, but style 2 also refuses a zero radius, while style 3
     * uses different stroke and fill colours; fill alpha 102 of 255 gives about 40% opacity, and
     * any other value leaves arc unchanged.
     */
    public void applyStyle(int style) {
        switch (style) {
            case 1:// 圆形围栏
                if (circle != null) {
                    // 通过中心点坐标和半径来填充参数，设置线的宽度
                    arc = new CircleOptions().center(circle).stroke(new Stroke(3, Color.rgb(0xd8, 0x00, 0x00)))
                            .fillColor(Color.argb(102, 0xe4, 0xd4, 0x48)).radius(radius);
                }
                break;
            case 2:
                if (circle != null && radius != 0) {
                    arc = new CircleOptions().center(circle)
                            .stroke(new Stroke(3, Color.rgb(0xd8, 0x00, 0x00)))
                            .fillColor(Color.argb(102, 0xe4, 0xd4, 0x48)).radius(radius);
                }
                break;
            case 3:
                if (circle != null && radius != 0) {
                    arc = new CircleOptions().center(circle).stroke(new Stroke(3, Color.rgb(0xff, 0xf0, 0x00)))
                            .fillColor(Color.argb(102, 0xe8, 0x00, 0x00)).radius(radius);
                }
                break;
        }
    }

    /**
     * Frees only the marker bitmap; overlays already on the map are left in place.
     */
    public void destroy(){
        if (pointBmp != null){
            pointBmp.recycle();
        }
    }

}
