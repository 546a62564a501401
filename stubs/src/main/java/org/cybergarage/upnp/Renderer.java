/*
 * Part of the CyberGarage UPnP stand-in (no registry serves the library): the state of the TV
 * renderer a setting names, shared by every control point that finds it. Times are "H:MM:SS".
 * Like a TV it reads the track length from the media it is given (an MP4's movie header), but
 * only from this machine (127.0.0.1 / localhost); otherwise the length stays unknown ("0:00:00").
 */
package org.cybergarage.upnp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class Renderer {

    private static final Map<String, Renderer> sRenderers = new HashMap<String, Renderer>();

    private String mUri;
    private long mDurationMs;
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

    /**
     * The InstanceID argument that AVTransport and RenderingControl actions carry is never read
     * here. Every action works on the one shared state of this renderer.
     */
    synchronized boolean handle(String action, Map<String, String> in, Map<String, String> out) {
        switch (action) {
            case "SetAVTransportURI":
                mUri = in.get("CurrentURI");
                mState = mUri == null || mUri.length() == 0 ? "NO_MEDIA_PRESENT" : "STOPPED";
                mPositionMs = 0;
                mDurationMs = duration(mUri);
                return mUri != null;
            // The Speed argument of Play is ignored. Playback always runs at normal speed, and
            // GetTransportInfo always reports a speed of "1".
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
            // The Unit argument of Seek is ignored, and Target is always read as a time.
            // AVTransport also defines other units, such as a track number, which a real renderer
            // would handle differently.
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
                out.put("TrackDuration", formatTime(mDurationMs));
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
                out.put("MediaDuration", formatTime(mDurationMs));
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
        long p = mPositionMs;
        if ("PLAYING".equals(mState)) {
            p += System.currentTimeMillis() - mPlayingSince;
        }
        return mDurationMs > 0 ? Math.min(p, mDurationMs) : p;
    }

    /** The length of an MP4 on this machine, from its "mvhd" box (timescale, duration), or 0. */
    private static long duration(String uri) {
        try {
            URL url = new URL(uri);
            if (!"127.0.0.1".equals(url.getHost()) && !"localhost".equals(url.getHost())) {
                return 0;
            }
            InputStream in = url.openStream();
            try {
                byte[] head = new byte[64 * 1024];
                int n = 0;
                for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
                for (int i = 4; i + 32 <= n; i++) {
                    if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd') {
                        DataInputStream box = new DataInputStream(new java.io.ByteArrayInputStream(head, i + 4, n - i - 4));
                        int version = box.readUnsignedByte();
                        box.skipBytes(3 + (version == 1 ? 16 : 8));
                        long timescale = box.readInt() & 0xFFFFFFFFL;
                        long units = version == 1 ? box.readLong() : box.readInt() & 0xFFFFFFFFL;
                        return timescale == 0 ? 0 : units * 1000 / timescale;
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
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
