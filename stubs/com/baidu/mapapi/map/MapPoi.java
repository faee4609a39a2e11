// Stand-in for the Baidu map SDK's MapPoi (a tapped base-map label). No base map is drawn, so none is ever made.
package com.baidu.mapapi.map;

public class MapPoi {
}
