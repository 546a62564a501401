/*
 * Eagerly created singleton holding one shared ServiceInfo slot; getServiceInfo returns null until
 * setServiceInfo stores a value, and each later call replaces it.
 */
package com.symetix.xue.airplay;

import javax.jmdns.ServiceInfo;

public class AirplayDevicesUtils {
	private final static AirplayDevicesUtils  airplayDevicesUtils = new AirplayDevicesUtils();
	private ServiceInfo serviceInfo = null;
	
	public static AirplayDevicesUtils getInstance() {
		return airplayDevicesUtils;
	}
	
	
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}
	
	public void setServiceInfo(ServiceInfo info) {
		this.serviceInfo = info;
	}
	
}
