// Stand-in for the Baidu navigation SDK's RoutePlanParams: the route-planning preference constants used.
package com.baidu.navisdk.comapi.routeplan;

public class RoutePlanParams {

	public static class NE_RoutePlan_Mode {
		public static final int ROUTE_PLAN_MOD_MIN_TIME = 2;
	}
}
