/*
 * Exercises lesson and mini-class downloads through the app's screens. A user logs in and is put
 * on Wi-Fi, then picks and confirms a lesson in a course's download pop-up. The tests follow the
 * task through DownloadActivity's downloading and downloaded tabs, the stored TasksModel and the
 * bytes on disk. Before each test, Lessons.freshDownloads rebinds the downloader and clears the
 * download singletons for this test's Application. Waiting uses Lessons.await, which also advances
 * the main looper, because progress and completion reach the UI as posted main-thread messages.
 * Each test logs in its own phone number.
 */
package com.symetix.xue.downloads;

import static com.symetix.xue.downloads.Lessons.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.activity.DownloadDetailActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.activity.SettingFunctionActivity;
import com.symetix.xue.backend.Backend;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.view.ui.DownLoadPopwindow;
import com.symetix.xue.db.TasksDAO;
import com.symetix.xue.media.SuperVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class DownloadLessonTest extends AppTestBase {

    @Before
    public void fresh() {
        // Must run before any download starts; otherwise the downloader and DAO singletons still
        // hold the previous test's Application and database.
        freshDownloads();
    }

    /** The downloaded list, as the "me" tab opens it, switched to its "downloading" tab. */
    private static DownloadActivity downloadingList() {
        // LUNCH_ISDOWNLOADING false opens the downloaded tab, so the downloading tab is reached by
        // clicking its button.
        DownloadActivity list = open(DownloadActivity.class, new Intent().putExtra(DownloadActivity.LUNCH_ISDOWNLOADING, false));
        list.findViewById(R.id.downloading_btn_ing).performClick();
        // The downloading list view exists only once the tab switch has taken effect, so the
        // helper waits for it before returning.
        await(() -> list.findViewById(R.id.downloading_list) != null);
        return list;
    }

    /** Taps the course in the downloaded grid and opens the lesson list it starts. */
    private static DownloadDetailActivity openDownloadedCourse(DownloadActivity list) {
        GridView grid = (GridView) list.findViewById(R.id.downloaded_gv);
        // performItemClick needs a row view, so position 0 is built straight from the adapter to
        // tap the first course without a layout pass.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The grid starts the detail for a result, which is why the delete test later hands the
        // list an onActivityResult.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(DownloadDetailActivity.class.getName(), next.getComponent().getClassName());
        return open(DownloadDetailActivity.class, next);
    }

    /**
     * DownloadActivity and DownloadDetailActivity both use the downloading_list id, so one helper
     * serves both. It waits because RecyclerView binds position 0 only on a later layout pass.
     */
    private static View firstRow(Activity a) {
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.downloading_list);
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void chosenLessonShowsProgressThenLandsEncryptedInTheDownloadedListAndPlays() throws Exception {
        login(backend, "13955500101");
        onWifi();
        DownLoadPopwindow pop = chooseFirstLesson();
        DownloadActivity list;
        // While the media is held, the lesson cannot finish, so its row stays in the downloading
        // tab long enough to show progress. The finally block releases the media even if an
        // assertion fails; otherwise the download would never end.
        backend.holdMedia();
        try {
            confirm(pop);
            assertFalse(pop.isShowing());
            // The course screen is destroyed first, as the user leaves it; the download has to
            // carry on without it.
            leaveCourse();

            list = downloadingList();
            View row = firstRow(list);
            assertTrue(texts(list).contains(LESSON_TITLE));
            ProgressBar bar = (ProgressBar) row.findViewById(R.id.loading_pgb);

            // A progress above zero shows that partial bytes reached the row while the media was
            // still held.
            assertTrue(await(() -> bar.getProgress() > 0));
        } finally {
            backend.releaseMedia();
        }
        // Waits until TasksManager counts no tasks; after that, the downloading tab shows its
        // empty text.
        awaitFinished();
        assertTrue(await(() -> texts(list).contains("您暂无正在下载的课程~")));

        list.findViewById(R.id.downloaded_btn_ing).performClick();
        assertTrue(await(() -> texts(list).contains(COURSE_TITLE)));
        assertTrue(texts(list).contains("已缓存1章"));

        // Stored for this user, and on disk with its head encrypted.
        TasksModel stored = TasksDAO.getInstance().getTaskModelBySid(LESSON);
        assertEquals(1, stored.getEncrypt());
        byte[] original;
        try (InputStream in = Backend.class.getResourceAsStream("lesson.mp4")) {
            original = readAll(in);
        }
        byte[] onDisk = Files.readAllBytes(new File(stored.getPath()).toPath());
        assertEquals(original.length, onDisk.length);
        // The first 100 bytes are stored bit-inverted and the rest unchanged. For example, a
        // served 0x0F at index 5 must read 0xF0, and from index 100 on the bytes must match
        // exactly. The lengths are equal, so nothing is added to the file.
        for (int i = 0; i < original.length; i++) {
            assertEquals("byte " + i, i < 100 ? (byte) ~original[i] : original[i], onDisk[i]);
        }

        DownloadDetailActivity lessons = openDownloadedCourse(list);
        assertTrue(texts(lessons).contains(LESSON_TITLE));
        firstRow(lessons).performClick();
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(MyMediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the local, still-encrypted path rather than the remote URL, and is told
        // the video is local.
        assertEquals(stored.getPath(), play.getStringExtra("url"));
        assertTrue(play.getBooleanExtra("isLocalVideo", false));
        // The stored state is re-read after the play tap and must be 1.
        assertEquals(1, TasksDAO.getInstance().getTaskModelBySid(LESSON).getState());
    }

    /** A downloaded mini class plays from its detail screen decrypted, and is encrypted again when the screen goes. */
    @Test
    public void downloadedMiniClassPlaysDecryptedAndIsEncryptedAgainOnLeaving() throws Exception {
        login(backend, "13955500104");
        onWifi();
        Intent free = new Intent().putExtra("id", "203");
        // Built with a controller, not open, so the test itself decides when the screen pauses,
        // stops and is destroyed.
        ActivityController<MiniClassActivity> first = Robolectric.buildActivity(MiniClassActivity.class, free).setup();
        assertTrue(await(() -> texts(first.get()).contains("现在进行时")));
        first.get().findViewById(R.id.ll_download).performClick();
        // The screen is left straight after the download tap; the download has to finish without
        // it.
        first.pause().stop().destroy();
        awaitFinished();
        TasksModel stored = TasksDAO.getInstance().getTaskModelBySid("203");
        File file = new File(stored.getPath());
        // Fetches the served bytes again from the stored URL to compare with the file; they must
        // differ because the file is stored encrypted.
        byte[] served = readAll(new URL(stored.getUrl()).openStream());
        byte[] encrypted = Files.readAllBytes(file.toPath());
        assertFalse(Arrays.equals(served, encrypted));

        ActivityController<MiniClassActivity> again = Robolectric.buildActivity(MiniClassActivity.class, free).setup();
        assertTrue(await(() -> texts(again.get()).contains("现在进行时")));
        // Pressing play decrypts the file in place: afterwards its bytes equal what was served,
        // and the player points at that same path.
        again.get().findViewById(R.id.play_btn).performClick();
        SuperVideoPlayer player = again.get().findViewById(R.id.course_video_iv);
        assertEquals(stored.getPath(), shadowOf(player.getSuperVideoView()).getVideoPath());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // Destroying the screen must restore exactly the encrypted bytes seen before, not merely
        // some other encryption.
        again.pause().stop().destroy();
        assertArrayEquals(encrypted, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deletingADownloadedLessonRemovesItsFileAndRow() {
        login(backend, "13955500102");
        onWifi();
        confirm(chooseFirstLesson());
        leaveCourse();
        awaitFinished();
        TasksModel stored = TasksDAO.getInstance().getTaskModelBySid(LESSON);
        assertTrue(new File(stored.getPath()).exists());

        DownloadActivity list = open(DownloadActivity.class, new Intent());
        DownloadDetailActivity lessons = openDownloadedCourse(list);
        // Switches to edit mode, where a row click selects the row for deletion instead of playing
        // it.
        lessons.findViewById(R.id.bianji_tv_loading).performClick();
        firstRow(lessons).performClick();
        lessons.findViewById(R.id.delete_tv_all).performClick();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(stored.getPath()).exists());
        assertNull(TasksDAO.getInstance().getTaskModelBySid(LESSON));
        // The detail screen reports RESULT_OK. The test passes that result to the list itself,
        // which then reloads and finds no downloaded course.
        assertEquals(Activity.RESULT_OK, shadowOf(lessons).getResultCode());
        list.onActivityResult(DownloadDetailActivity.REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(texts(list).contains("您暂无已下载的课程~"));
    }

    @Test
    public void offWifiTheDownloadWaitsForTheSettingThatAllowsIt() {
        // onWifi is not called here, so the device is off Wi-Fi.
        login(backend, "13955500103");
        DownLoadPopwindow pop = chooseFirstLesson();
        confirm(pop);
        // With downloads not yet allowed off Wi-Fi, confirming is refused with a toast, the pop-up
        // stays open and no task is stored.
        assertEquals("不允许在非wifi下下载，请前往个人中心设置。", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        assertFalse(TasksDAO.getInstance().isExist(LESSON));

        SettingFunctionActivity settings =
                open(SettingFunctionActivity.class, new Intent());
        // This setting allows downloads off Wi-Fi, and the same still-open pop-up now accepts the
        // confirm.
        settings.findViewById(R.id.download_setting_btn).performClick();
        confirm(pop);
        assertFalse(pop.isShowing());
        assertTrue(TasksDAO.getInstance().isExist(LESSON));
        // Lets the download finish, so no running task is carried into the next test.
        leaveCourse();
        awaitFinished();
    }
}
