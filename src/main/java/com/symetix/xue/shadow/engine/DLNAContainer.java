/*
 * Keeps one process-wide list of discovered media-renderer devices, with no two sharing a UDN,
 * plus the selected device and a single change listener. The search thread feeds addDevice and
 * removeDevice, while the UI reads getDevices and picks a device. Listener callbacks run outside
 * the lock. A listener set later is first replayed the devices already found.
 */
package com.symetix.xue.shadow.engine;

import android.text.TextUtils;

import com.symetix.xue.shadow.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Device;

/**
 * 保存搜索到的 DLNA 播放设备(MediaRenderer)和用户选中的设备。
 * 控制点的回调在搜索线程里到达，界面从主线程清空列表，所以列表用 CopyOnWriteArrayList。
 */
public class DLNAContainer {

    private static final String TAG = "DLNAContainer";
    /** 只收能播放媒体的设备，如 urn:schemas-upnp-org:device:MediaRenderer:1 */
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer";

    private static final DLNAContainer mDLNAContainer = new DLNAContainer();

    private final List<Device> mDevices = new CopyOnWriteArrayList<Device>();
    private Device mSelectedDevice;
    private DeviceChangeListener mDeviceChangeListener;

    /**
     * 每新增一个设备回调一次，在搜索线程中调用。
     */
    public interface DeviceChangeListener {
        void onDeviceChange(Device device);
    }

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return mDLNAContainer;
    }

    /**
     * 加入一个设备：不是播放设备的忽略，UDN 已在列表里的不重复加入；加入后通知监听者。
     */
    public void addDevice(Device device) {
        // The type is matched by prefix, so version suffixes such as :1 or :2 pass. A device with
        // a null type is dropped.
        if (device == null || device.getDeviceType() == null
                || !device.getDeviceType().startsWith(MEDIA_RENDERER)) {
            return;
        }
        DeviceChangeListener listener;
        // The duplicate check and the add share one lock, so two threads cannot both add the same
        // UDN.
        synchronized (this) {
            for (Device d : mDevices) {
                if (TextUtils.equals(d.getUDN(), device.getUDN())) {
                    return;
                }
            }
            mDevices.add(device);
            // The listener is read inside the lock but called after it, so the callback never runs
            // while the container's monitor is held.
            listener = mDeviceChangeListener;
        }
        LogUtil.d(TAG, "add device " + device.getFriendlyName());
        if (listener != null) {
            listener.onDeviceChange(device);
        }
    }

    /**
     * 设备下线时移出列表；若正是选中的设备，一并清掉选中。
     */
    public synchronized void removeDevice(Device device) {
        if (device == null) {
            return;
        }
        for (Device d : mDevices) {
            if (TextUtils.equals(d.getUDN(), device.getUDN())) {
                // Removing inside the for-each works because the CopyOnWriteArrayList iterator
                // walks a snapshot. Every entry with a matching UDN is removed.
                mDevices.remove(d);
            }
        }
        if (mSelectedDevice != null && TextUtils.equals(mSelectedDevice.getUDN(), device.getUDN())) {
            mSelectedDevice = null;
        }
        LogUtil.d(TAG, "remove device " + device.getFriendlyName());
    }

    public List<Device> getDevices() {
        // Returns the live list, not a copy. Iterating it while other threads change it is still
        // allowed, since each iterator sees a snapshot.
        return mDevices;
    }

    public synchronized Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public synchronized void setSelectedDevice(Device selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    /**
     * 设置监听时，把列表里已有的设备先报给新的监听者：搜索线程可能在界面设置监听之前就找到了设备。
     */
    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        List<Device> found;
        synchronized (this) {
            mDeviceChangeListener = deviceChangeListener;
            // The snapshot is taken under the same lock as the listener swap. A device added at
            // the same moment is therefore reported exactly once, either by this replay or by
            // addDevice.
            found = new ArrayList<Device>(mDevices);
        }
        if (deviceChangeListener != null) {
            for (Device device : found) {
                // The replay runs on the caller's thread, unlike new-device callbacks, which come
                // from addDevice's caller.
                deviceChangeListener.onDeviceChange(device);
            }
        }
    }
}
