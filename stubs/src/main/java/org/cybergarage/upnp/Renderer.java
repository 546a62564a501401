/*
 * Part of the CyberGarage UPnP stand-in (no registry serves the library): the state of the TV
 * renderer a setting names, shared by every control point that finds it. Times are "H:MM:SS".
 * The renderer fetches nothing, so it knows no track length ("0:00:00").
 */
package org.cybergarage.upnp;

import java.util.HashMap;
import java.util.Map;

class Renderer {

    private static final Map<String, Renderer> sRenderers = new HashMap<String, Renderer>();

    private String mUri;
    private String mState = "NO_MEDIA_PRESENT";
    private long mPositionMs;
    private long mPlayingSince;
    private int mVolume = 50;
    private boolean mMute;

    static synchronized Renderer named(String name) {
        Renderer r = sRenderers.get(name);
        if (r == null) {
            r = new Renderer();
            sRenderers.put(name, r);
        }
        return r;
    }

    synchronized boolean handle(String action, Map<String, String> in, Map<String, String> out) {
        switch (action) {
            case "SetAVTransportURI":
                mUri = in.get("CurrentURI");
                mState = mUri == null || mUri.length() == 0 ? "NO_MEDIA_PRESENT" : "STOPPED";
                mPositionMs = 0;
                return mUri != null;
            case "Play":
                if (mUri == null) {
                    return false;
                }
                if (!"PLAYING".equals(mState)) {
                    mPlayingSince = System.currentTimeMillis();
                    mState = "PLAYING";
                }
                return true;
            case "Pause":
                if (!"PLAYING".equals(mState)) {
                    return false;
                }
                mPositionMs = position();
                mState = "PAUSED_PLAYBACK";
                return true;
            case "Stop":
                if (mUri == null) {
                    return false;
                }
                mPositionMs = 0;
                mState = "STOPPED";
                return true;
            case "Seek":
                long target = parseTime(in.get("Target"));
                if (mUri == null || target < 0) {
                    return false;
                }
                mPositionMs = target;
                mPlayingSince = System.currentTimeMillis();
                return true;
            case "GetPositionInfo":
                out.put("Track", mUri == null ? "0" : "1");
                out.put("TrackDuration", "0:00:00");
                out.put("TrackURI", mUri == null ? "" : mUri);
                out.put("RelTime", formatTime(position()));
                out.put("AbsTime", formatTime(position()));
                return true;
            case "GetTransportInfo":
                out.put("CurrentTransportState", mState);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                return true;
            case "GetMediaInfo":
                out.put("NrTracks", mUri == null ? "0" : "1");
                out.put("MediaDuration", "0:00:00");
                out.put("CurrentURI", mUri == null ? "" : mUri);
                return true;
            case "SetVolume":
                try {
                    mVolume = Math.max(0, Math.min(100, Integer.parseInt(in.get("DesiredVolume"))));
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            case "GetVolume":
                out.put("CurrentVolume", String.valueOf(mVolume));
                return true;
            case "SetMute":
                String m = in.get("DesiredMute");
                mMute = "1".equals(m) || "true".equalsIgnoreCase(m);
                return m != null;
            case "GetMute":
                out.put("CurrentMute", mMute ? "1" : "0");
                return true;
            default:
                return false;
        }
    }

    private long position() {
        if ("PLAYING".equals(mState)) {
            return mPositionMs + System.currentTimeMillis() - mPlayingSince;
        }
        return mPositionMs;
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** "H:MM:SS" (seconds may have a fraction) to milliseconds, or -1. */
    private static long parseTime(String t) {
        if (t == null) {
            return -1;
        }
        try {
            String[] p = t.trim().split(":");
            double s = 0;
            for (String part : p) {
                s = s * 60 + Double.parseDouble(part);
            }
            return (long) (s * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
