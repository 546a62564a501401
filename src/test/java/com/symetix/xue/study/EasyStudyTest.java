/*
 * Tests the synchronous course screens: study progress, the audio player and the book's download
 * list. StudySupport.study plays a lesson, confirms the off-Wi-Fi dialog and waits until the
 * backend logs another "saveStudy", which later progress screens count. The audio tests register
 * what Robolectric's ShadowMediaPlayer returns for the lesson's media address before pressing
 * play: a duration, a zero duration, or an IOException. The download test uses the TasksManager
 * singleton to see which lessons were queued.
 */
package com.symetix.xue.study;

import static com.symetix.xue.study.StudySupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.AudioPlayActivity;
import com.symetix.xue.activity.StudyNotifyActivity;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.view.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The synchronous course with its audio, progress, and the download list of the book. */
public class EasyStudyTest extends AppTestBase {

    @Test
    public void playingACourseAndItsAudioRecordsProgress() {
        String phone = "13922220301";
        newUser(backend, phone);
        backend.setStudyCodeState("N70107", "self", phone);

        // Studying S70102 records one lesson, which the notify screen later counts.
        Activity course = study(backend, "S70102");
        assertTrue(texts(course).contains("第2课 数轴"));

        StudyNotifyActivity.lunch(course, "");
        Activity notify = follow(nextStarted(course));
        // One of the book's 7 lessons counts as studied and none as finished.
        assertTrue(waitFor(() -> texts(notify).contains("已学 1/7 课时，学完 0 课时")));
        assertTrue(texts(notify).contains("易学贴·初一数学（上）"));

        Intent audio = scanCode("S70103");
        assertEquals("AudioPlayActivity", screen(audio));
        AudioPlayActivity player = follow(audio);
        assertTrue(texts(player).contains("第3课 相反数（音频）"));
        // The media address comes from the backend's base URL with "/api/" replaced, so ".../api/"
        // becomes ".../media/audio/S70103.mp3".
        String url = backend.baseUrl().replace("/api/", "/media/audio/S70103.mp3");
        // ShadowMediaPlayer answers only for a registered data source; MediaInfo(60000, 0) means a
        // 60-second track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.findViewById(R.id.play_btn).performClick();
        View pause = player.findViewById(R.id.pause_btn);
        // The pause button appears once playback starts, so it is awaited.
        assertTrue(waitFor(() -> pause.getVisibility() == View.VISIBLE));
        pause.performClick();
        // Pausing brings the play button back at once.
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_btn).getVisibility());
    }

    @Test
    public void audioOfUnknownLengthShowsItsBufferingWithoutCrashing() {
        AudioPlayActivity player = openLessonAudio("13922220303");
        // A duration of 0 stands for audio whose length is not known.
        ShadowMediaPlayer.addMediaInfo(lessonAudio(), new ShadowMediaPlayer.MediaInfo(0, 0));
        player.findViewById(R.id.play_btn).performClick();
        assertTrue(waitFor(() -> player.findViewById(R.id.pause_btn).getVisibility() == View.VISIBLE));
        // Reads the activity's private "player" field to reach its media player and buffering
        // listener.
        Player audio = ReflectionHelpers.getField(player, "player");
        assertEquals(0, audio.mediaPlayer.getDuration());
        // Calls the buffering listener directly with 40 percent, as MediaPlayer would.
        audio.onBufferingUpdate(audio.mediaPlayer, 40); // as MediaPlayer reports buffering
        // The secondary progress of the seek bar follows the buffered percentage even when the
        // duration is 0.
        assertEquals(40, ((SeekBar) player.findViewById(R.id.media_seekbar)).getSecondaryProgress());
    }

    @Test
    public void audioThatCannotBeOpenedTakesItsSpinnerAway() {
        AudioPlayActivity player = openLessonAudio("13922220304");
        // The registered IOException makes setting the data source fail for this address.
        ShadowMediaPlayer.addException(lessonAudio(), new java.io.IOException("unreachable"));
        player.findViewById(R.id.play_btn).performClick();
        // Checked right after the click: the failure must have hidden the spinner.
        assertEquals(View.GONE, player.findViewById(R.id.progressbar).getVisibility());
    }

    /** A new reader of book N70107 scans lesson S70103 and lands on its audio screen. */
    private AudioPlayActivity openLessonAudio(String phone) {
        newUser(backend, phone);
        // The book is bound to this reader, so the lesson code opens its audio screen directly.
        backend.setStudyCodeState("N70107", "self", phone);
        return follow(scanCode("S70103"));
    }

    private DataSource lessonAudio() {
        return DataSource.toDataSource(backend.baseUrl().replace("/api/", "/media/audio/S70103.mp3"));
    }

    @Test
    public void downloadListOffersWhatTheReaderMayStudy() {
        // Without activating the book, only the free lessons can be downloaded.
        newUser(backend, "13922220302");   // no activation: only the free lessons
        Activity course = follow(scanCode("S70102"));
        Activity list = follow(click(course, R.id.easy_study_download));
        ListView rows = list.findViewById(R.id.lv_easy_study_course_list);
        assertTrue(waitFor(() -> rows.getCount() > 0));   // the book's lessons have arrived
        // "Choose all" selects 3 lessons (S70101, S70102 and S70107); S70104, which needs
        // activation, is left out.
        list.findViewById(R.id.bt_easy_study_choose_all).performClick();
        Button confirm = (Button) list.findViewById(R.id.bt_easy_study_confirm_download);
        assertEquals("确定缓存(3)", confirm.getText().toString());
        confirm.performClick();
        // TasksManager is a singleton shared by the app, so the test checks its queue directly.
        TasksManager tasks = TasksManager.getImpl();
        assertTrue(waitFor(() -> tasks.isExist("S70101") && tasks.isExist("S70102") && tasks.isExist("S70107")));
        assertFalse(TasksManager.getImpl().isExist("S70104"));

        // the queued lessons are not offered again: "choose all" (clear, then all) picks nothing
        assertTrue(waitFor(() -> "确定缓存".equals(confirm.getText().toString())));
        // Two presses clear the selection and then select again; nothing is selectable now, so the
        // label stays without a count.
        list.findViewById(R.id.bt_easy_study_choose_all).performClick();
        list.findViewById(R.id.bt_easy_study_choose_all).performClick();
        assertEquals("确定缓存", confirm.getText().toString());
    }
}
