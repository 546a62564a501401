/*
 * Stand-in for a CyberGarage UPnP action, which no registry serves. Posting it records it in
 * ControlPoint.SENT_ACTIONS and hands it to the TV renderer stand-in, which answers from its own
 * state (the URI set, play/pause/stop, the position, the volume).
 */
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {

    private final String mName;
    private final Renderer mRenderer;
    private final Map<String, String> mIn = new LinkedHashMap<String, String>();
    private final Map<String, String> mOut = new LinkedHashMap<String, String>();

    Action(String name, Renderer renderer) {
        mName = name;
        mRenderer = renderer;
    }

    public String getName() {
        return mName;
    }

    public void setArgumentValue(String name, String value) {
        mIn.put(name, value);
    }

    public void setArgumentValue(String name, int value) {
        mIn.put(name, String.valueOf(value));
    }

    /** An output argument of the last post, else the input argument of that name, else null. */
    public String getArgumentValue(String name) {
        return mOut.containsKey(name) ? mOut.get(name) : mIn.get(name);
    }

    /** Sends the action; true when the renderer carried it out. */
    public boolean postControlAction() {
        StringBuilder sb = new StringBuilder(mName).append('(');
        String sep = "";
        for (Map.Entry<String, String> e : mIn.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            sep = ", ";
        }
        ControlPoint.SENT_ACTIONS.add(sb.append(')').toString());
        mOut.clear();
        return mRenderer.handle(mName, mIn, mOut);
    }
}
