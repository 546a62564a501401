/*
 * Tests casting a lesson from the player. castFromPlayer registers a fresh account, plays the
 * first lesson through PlayLessonTest and taps the cast button. It keeps the player controller in
 * a field so closePlayer can tear it down after every test. One test names a UPnP renderer through
 * a system property and announces an AirPlay service with jmdns on loopback. It then checks that
 * both devices are listed, opens the control screen for the DLNA row and follows the actions
 * recorded in ControlPoint.SENT_ACTIONS. The other test names no renderer and checks the
 * empty-list message and the help screen.
 */
package com.symetix.xue.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.symetix.xue.R;
import com.symetix.xue.activity.ControlActivity;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.activity.ShadowExplainActivity;
import com.symetix.xue.comm.util.SPUtil;

import org.cybergarage.upnp.ControlPoint;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/** Casting a playing lesson to a TV, from the player's cast button. */
public class CastTest extends DetailSupport {

    /**
     * Stays null when a test fails before the player is built, which is why closePlayer checks it.
     */
    private ActivityController<MyMediaPlayerActivity> player;

    /** Plays the first lesson, turns to full screen (the cast button shows there) and taps "投屏". */
    private MyMediaPlayerActivity castFromPlayer() {
        newUser("13877716005");
        SPUtil.put(app(), "download_state", true);
        player = PlayLessonTest.playFirstLesson();
        MyMediaPlayerActivity p = player.get();
        // withText returns null when no visible view has the exact text, so a missing label fails
        // here with a NullPointerException.
        withText(p.getWindow().getDecorView(), "退出全屏").performClick();
        withText(p.getWindow().getDecorView(), "投屏").performClick();
        return p;
    }

    @After
    public void closePlayer() {
        // System properties outlive the test method, so a renderer name set by one test must be
        // cleared before the next runs.
        System.clearProperty(ControlPoint.RENDERER_PROPERTY);
        if (player != null) player.pause().stop().destroy(); // stops the searches
    }

    /** The named UPnP renderer, and an AirPlay TV announced over jmdns on this machine. */
    @Test
    public void castToTheNamedRendererAndControlIt() throws Exception {
        System.setProperty(ControlPoint.RENDERER_PROPERTY, "客厅电视");
        // SENT_ACTIONS is static, so it is cleared first; the later check of index 0 then sees the
        // first action of this cast.
        ControlPoint.SENT_ACTIONS.clear();
        // The finally block closes the announcement even when waiting for the device list fails.
        JmDNS airTv = JmDNS.create(InetAddress.getByName("127.0.0.1"));
        airTv.registerService(ServiceInfo.create("_airplay._tcp.local.", "书房电视", 7000, "model=tv"));
        MyMediaPlayerActivity p;
        ListView devices;
        try {
            p = castFromPlayer();
            devices = p.findViewById(R.id.devices_ls);
            // One DLNA row and one AirPlay row; the result of waitFor is asserted, so a timeout
            // fails the test.
            assertTrue(waitFor(() -> devices.getCount() == 2));
        } finally {
            airTv.close();
        }
        List<String> rows = new java.util.ArrayList<>();
        // Each row view is built fresh from the adapter with no convert view and all its texts are
        // collected, because the order of the two devices is not fixed.
        for (int i = 0; i < 2; i++) rows.addAll(textsOf(devices.getAdapter().getView(i, null, devices)));
        assertTrue(rows.containsAll(Arrays.asList("客厅电视(DLNA)", "书房电视(AirPlay)")));
        // The index in rows is used as the adapter position, which holds while each row view
        // yields exactly one text.
        int dlna = rows.indexOf("客厅电视(DLNA)");
        devices.performItemClick(devices.getAdapter().getView(dlna, null, devices), dlna, dlna);
        // Tapping the DLNA row starts the control screen, and its intent carries the lesson URL
        // under "url".
        Intent control = nextStarted(p);
        assertEquals(PlayLessonTest.lessonUrl(), control.getStringExtra("url"));

        ControlActivity c = open(ControlActivity.class, control);
        String url = PlayLessonTest.lessonUrl();
        assertTrue(waitFor(() -> ControlPoint.SENT_ACTIONS.contains("Play(InstanceID=0, Speed=1)")
                && texts(c).contains("00:00:02")));
        // The first recorded action must set the transport URI to the lesson URL with empty
        // metadata; the Play action comes after it.
        assertEquals("SetAVTransportURI(InstanceID=0, CurrentURI=" + url + ", CurrentURIMetaData=)", ControlPoint.SENT_ACTIONS.get(0));
        assertTrue(texts(c).containsAll(Arrays.asList("客厅电视", "正在投屏播放", "暂停")));

        c.findViewById(R.id.control_play_pause).performClick();
        assertTrue(waitFor(() -> ControlPoint.SENT_ACTIONS.contains("Pause(InstanceID=0)") && texts(c).contains("已暂停")));
        c.findViewById(R.id.control_play_pause).performClick();
        // SetAVTransportURI sits at index 0 and the first Play at index 1, so only a Play at a
        // later index is the one the second tap sent.
        assertTrue(waitFor(() -> ControlPoint.SENT_ACTIONS.lastIndexOf("Play(InstanceID=0, Speed=1)") > 1));

        SeekBar seek = c.findViewById(R.id.control_seekbar);
        seek.setProgress(1);
        // setProgress alone does not fire the release callback, so the listener is called by hand;
        // progress 1 must become the relative target 00:00:01.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(waitFor(() -> ControlPoint.SENT_ACTIONS.contains("Seek(InstanceID=0, Unit=REL_TIME, Target=00:00:01)")));

        c.findViewById(R.id.control_stop).performClick();
        // Stop must both be sent to the renderer and finish the control activity.
        assertTrue(waitFor(() -> ControlPoint.SENT_ACTIONS.contains("Stop(InstanceID=0)") && c.isFinishing()));
    }

    @Test
    public void withoutRendererTheListIsEmptyAndSaysSo() {
        MyMediaPlayerActivity p = castFromPlayer();
        assertTrue(texts(p).contains("设备搜索中..."));
        // three search rounds of three seconds
        assertTrue(waitFor(() -> texts(p).contains("点击重新搜索")) || waitFor(() -> texts(p).contains("点击重新搜索")));
        assertEquals(0, ((ListView) p.findViewById(R.id.devices_ls)).getCount());
        assertEquals(View.GONE, p.findViewById(R.id.devices_ls).getVisibility());
        assertTrue(texts(p).contains("没有搜索到可投屏的设备，请确认电视与手机在同一WiFi下"));
        withText(p.getWindow().getDecorView(), "投屏说明").performClick();
        // The help link's intent is captured and the help activity is opened from it.
        ShadowExplainActivity help = open(ShadowExplainActivity.class, nextStarted(p));
        assertTrue(texts(help).contains("使用说明"));
    }

    /**
     * Flattens every TextView text under v, depth first, through DetailSupport.collect.
     */
    private static List<String> textsOf(View v) {
        List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }
}
