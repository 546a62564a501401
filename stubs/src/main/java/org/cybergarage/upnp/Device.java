/*
 * Stand-in for a CyberGarage UPnP device, which no registry serves. The only device there is, is
 * the TV renderer a setting names (see ControlPoint): a media renderer with the AVTransport and
 * RenderingControl services.
 */
package org.cybergarage.upnp;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Device {

    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final String mFriendlyName;
    private final String mUDN;
    private final List<Service> mServices;

    Device(String friendlyName) {
        mFriendlyName = friendlyName;
        mUDN = "uuid:" + UUID.nameUUIDFromBytes(friendlyName.getBytes()).toString();
        Renderer renderer = Renderer.named(friendlyName);
        mServices = Arrays.asList(
                new Service(Service.AV_TRANSPORT, renderer),
                new Service(Service.RENDERING_CONTROL, renderer));
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getDeviceType() {
        return MEDIA_RENDERER;
    }

    public String getUDN() {
        return mUDN;
    }

    /** The service of that type or id, full ("urn:...:AVTransport:1") or short ("AVTransport"). */
    /** The action of that name from whichever service has it, or null. */
    public Action getAction(String name) {
        for (Service s : mServices) {
            Action a = s.getAction(name);
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
