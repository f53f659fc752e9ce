/*
 * Callback contract for an AMap location fix, with an overload that also carries error text.
 */
package com.brivono;

import com.amap.api.location.AMapLocation;

/**
 * 接受定位信息接口回调 
 */
public interface LocationListener { 
	 
   public  void onLocationChanged(AMapLocation alocation);  
   
   public  void onLocationChanged(AMapLocation aLocation,String errorInfo);  
}
