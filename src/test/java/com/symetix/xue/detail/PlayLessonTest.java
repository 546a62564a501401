/*
 * Tests lesson playback. playFirstLesson opens course 101, taps the first row of its lesson list
 * and builds the player from the started intent. It returns the controller so callers drive the
 * lifecycle themselves, and CastTest reuses it together with lessonUrl. The first test drives the
 * shadowed video by hand through prepare, play/pause, seek, and a pause and resume. The second
 * leaves an encrypted file with a completed task row, as a download would. It then checks that the
 * player plays that local file, that the file is plain while playing, and that it is encrypted
 * again on destroy.
 */
package com.symetix.xue.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.symetix.xue.R;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.EncryptUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.db.TasksDAO;
import com.symetix.xue.media.MediaController;
import com.symetix.xue.media.SuperVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Playing a lesson from the course's lesson list. */
public class PlayLessonTest extends DetailSupport {

    /** Clicks the course's first lesson ("课程导学", free) and returns the player the list starts. */
    static ActivityController<MyMediaPlayerActivity> playFirstLesson() {
        // openCourse runs the clock past the delayed filling of the lesson list, so row 0 exists
        // by the time it is tapped.
        RecordedCourseDetailActivity d = RecordedCourseDetailTest.openCourse("101");
        ExpandableListView list = d.findViewById(R.id.course_list_expandable);
        // A fresh view from the adapter is passed as the clicked row; position 0 and id 0 select
        // the first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MyMediaPlayerActivity.class, nextStarted(d)).setup();
    }

    static String lessonUrl() {
        return backend.baseUrl().replace("/api/", "/media/video/10101.mp4");
    }

    /**
     * Depth-first, pre-order search that checks v itself first and returns the first match, or
     * null when none is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void playPauseSeekAndResumeWhereLeft() throws Exception {
        newUser("13877716003");
        SPUtil.put(app(), "download_state", true);
        ActivityController<MyMediaPlayerActivity> c = playFirstLesson();
        SuperVideoPlayer player = c.get().findViewById(R.id.video_player_item_1);
        ShadowVideoView video = shadowOf(player.getSuperVideoView());
        assertEquals(lessonUrl(), video.getVideoPath());
        // A real connection to the backend checks that the served file is typed as MP4 video.
        assertEquals("video/mp4", ((HttpURLConnection) new URL(lessonUrl()).openConnection()).getContentType());
        assertTrue(texts(c.get()).contains("课程导学"));

        // The shadowed view plays no media, so the duration is set and onPrepared is fired by hand
        // for the player to start.
        video.setDuration(60000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaController controls = player.getMediaController();
        // In depth-first order, the first ImageView under the controller is the play/pause button.
        ImageView playPause = find(controls, ImageView.class);
        playPause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        playPause.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        SeekBar seek = find(controls, SeekBar.class);
        seek.setProgress(500);
        // Calling onStopTrackingTouch directly does the seek; progress 500 must land at 30000 ms,
        // half of the 60000 ms duration.
        controls.onStopTrackingTouch(seek);
        assertEquals(30000, player.getSuperVideoView().getCurrentPosition());
        assertTrue(texts(c.get()).contains("00:30"));

        c.pause();
        // Moving to 0 while paused proves that resume restores the saved 30000 ms rather than
        // keeping the current position.
        player.getSuperVideoView().seekTo(0);
        c.resume();
        // Prepared is fired again, because after resume the position and state are only checked
        // once this callback has run.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(30000, player.getSuperVideoView().getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** The lesson as the downloader leaves it: a task row, the file, its head encrypted. */
    @Test
    public void downloadedLessonIsDecryptedForPlayingAndEncryptedAgain() throws Exception {
        newUser("13877716004");
        byte[] original = readAll(new URL(lessonUrl()).openStream());
        // TasksManager derives the local path from the URL.
        String path = TasksManager.getFilePath(lessonUrl());
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), original);
        // Encrypts the file in place, so the assertion below can check that the stored bytes
        // differ from the served ones.
        EncryptUtil.encrypt(path);
        byte[] stored = Files.readAllBytes(new File(path).toPath());
        assertFalse(java.util.Arrays.equals(original, stored));
        CourseInfo course = new CourseInfo();
        course.setId("101");
        course.setTitle("初一数学同步精讲");
        LessesListInfo lesson = new LessesListInfo();
        lesson.setId("10101");
        lesson.setTitle("课程导学");
        lesson.setContent_type("1");
        lesson.setVideo(lessonUrl());
        // A completed task row with encrypt state 1 describes this file as an encrypted download.
        TasksDAO.getInstance().addTask(course, lesson, FileDownloadStatus.completed, 0, path);
        TasksDAO.getInstance().updateEncryptState(path, 1);

        ActivityController<MyMediaPlayerActivity> c = playFirstLesson();
        SuperVideoPlayer player = c.get().findViewById(R.id.video_player_item_1);
        // The player is given the local path instead of the URL.
        assertEquals(path, shadowOf(player.getSuperVideoView()).getVideoPath());
        assertArrayEquals(original, Files.readAllBytes(new File(path).toPath()));

        c.pause().stop().destroy();
        // Destroying the player leaves the file byte for byte as it was stored.
        assertArrayEquals(stored, Files.readAllBytes(new File(path).toPath()));
        EncryptUtil.encrypt(path);
        // Applying encrypt a second time restores the original bytes.
        assertArrayEquals(original, Files.readAllBytes(new File(path).toPath()));
    }
}
