/*
 * Stand-in for the CyberGarage UPnP control point, which no registry serves. It sends nothing on
 * the network. A search finds a TV renderer only where a setting names one: the system property
 * "xue.upnp.renderer" holds its friendly name (none by default, so nothing is found). Every action
 * posted to that renderer is recorded in SENT_ACTIONS, which tests can read.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {

    /** System property naming the renderer that searches find (its friendly name). */
    public static final String RENDERER_PROPERTY = "xue.upnp.renderer";

    /**
     * Every action posted to a renderer, in order, as "Name(Arg=value, ...)" with the arguments
     * the sender set.
     */
    public static final List<String> SENT_ACTIONS = Collections.synchronizedList(new ArrayList<String>());

    private final List<Device> mDevices = new ArrayList<Device>();
    private final List<DeviceChangeListener> mListeners = new CopyOnWriteArrayList<DeviceChangeListener>();

    /** Starts the control point and makes a first search. */
    public boolean start() {
        search();
        return true;
    }

    /** Stops it; the devices it found are dropped and reported as removed. */
    public boolean stop() {
        List<Device> removed;
        synchronized (mDevices) {
            removed = new ArrayList<Device>(mDevices);
            mDevices.clear();
        }
        for (Device device : removed) {
            for (DeviceChangeListener l : mListeners) {
                l.deviceRemoved(device);
            }
        }
        return true;
    }

    /** Looks for renderers: finds the one the setting names, once, and reports it as added. */
    public void search() {
        String name = System.getProperty(RENDERER_PROPERTY);
        if (name == null || name.trim().length() == 0) {
            return;
        }
        Device device;
        synchronized (mDevices) {
            for (Device d : mDevices) {
                if (name.equals(d.getFriendlyName())) {
                    return;
                }
            }
            device = new Device(name);
            mDevices.add(device);
        }
        for (DeviceChangeListener l : mListeners) {
            l.deviceAdded(device);
        }
    }

    /** A copy of the devices found so far. */
    public void addDeviceChangeListener(DeviceChangeListener listener) {
        mListeners.add(listener);
    }
}
