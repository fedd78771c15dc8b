// Stand-in for the Baidu Map SDK's MapPoi: a point of interest on the map, the argument of
// BaiduMap.OnMapClickListener.onMapPoiClick (the app reads nothing from it).
package com.baidu.mapapi.map;

public class MapPoi {
}
