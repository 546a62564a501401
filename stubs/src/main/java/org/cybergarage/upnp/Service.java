/*
 * Stand-in for a CyberGarage UPnP service, which no registry serves: a service of the TV renderer
 * stand-in, handing out the actions it knows.
 */
package org.cybergarage.upnp;

import java.util.Arrays;
import java.util.List;

public class Service {

    static final String AV_TRANSPORT = "AVTransport";
    static final String RENDERING_CONTROL = "RenderingControl";

    private final String mName;
    private final Renderer mRenderer;
    private final List<String> mActions;

    Service(String name, Renderer renderer) {
        mName = name;
        mRenderer = renderer;
        mActions = AV_TRANSPORT.equals(name)
                ? Arrays.asList("SetAVTransportURI", "Play", "Pause", "Stop", "Seek",
                        "GetPositionInfo", "GetTransportInfo", "GetMediaInfo")
                : Arrays.asList("SetVolume", "GetVolume", "SetMute", "GetMute");
    }

    public String getServiceType() {
        return "urn:schemas-upnp-org:service:" + mName + ":1";
    }

    public String getServiceID() {
        return "urn:upnp-org:serviceId:" + mName;
    }

    /** A new action of that name, or null if this service has none. */
    public Action getAction(String name) {
        return mActions.contains(name) ? new Action(name, mRenderer) : null;
    }
}
