/*
 * Holds one cast target from device discovery; no constructor sets either field, so both start
 * null until a setter runs, and callers must test which getter is non-null.
 */
package com.symetix.xue.bean;

import org.cybergarage.upnp.Device;

import javax.jmdns.ServiceInfo;

/**
 * 投屏设备：DLNA 设备或 AirPlay 服务，二者一般只有一个不为 null。
 */
public class DevicesTv {

    private Device device;
    private ServiceInfo serviceInfo;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
