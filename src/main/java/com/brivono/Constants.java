/*
 * Integer codes for route planning: search start and end, bus, driving and walking results, and no
 * result, plus a separate general error code.
 */
package com.brivono;

/**
 * 驾车、公交、步行路线规划常用常量类
 */
public class Constants {
	
	public static final int ROUTE_START_SEARCH = 2000;//路径规划开始
	public static final int ROUTE_END_SEARCH = 2001;//路径规划结束
	public static final int ROUTE_BUS_RESULT = 2002;//路径规划公交结果
	public static final int ROUTE_DRIVING_RESULT = 2003;//路径规划驾车结果
	public static final int ROUTE_WALK_RESULT = 2004;//路径规划步行结果
	public static final int ROUTE_NO_RESULT = 2005;//没有返回结果
	
	
	public final static int ERROR = 1001;
}
