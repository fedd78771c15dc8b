// Stand-in for the Baidu Map SDK's GeoCodeResult: the result of a forward geocode, which the app never
// requests (it appears only in OnGetGeoCoderResultListener).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
