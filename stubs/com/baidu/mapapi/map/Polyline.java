// Stand-in for the Baidu Map SDK's Polyline: a line overlay on the map; nothing is drawn here, so it keeps
// none of its PolylineOptions.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
