package com.symetix.xue.exams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.bean.ExaminationDBModel;
import com.symetix.xue.comm.download.ExaminationDownloader;
import com.symetix.xue.db.ExaminationDAO;
import com.symetix.xue.myclass.MyClassSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** A paper kept offline: downloaded into the local database and storage, opened from there. */
@Config(qualifiers = "w360dp-h1600dp")
public class OfflinePaperTest extends AppTestBase {

    /**
     * Each test runs with a fresh Application, database and storage directory, while the app keeps
     * what it first saw for the whole process: the DAO its first database, Config the storage path
     * read when it loaded, FileProvider the roots of its first use. Line the test up with them.
     */
    @Before
    public void sameProcessState() throws Exception {
        Field dao = ExaminationDAO.class.getDeclaredField("mInstance");
        dao.setAccessible(true);
        dao.set(null, null);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(com.symetix.xue.constant.Config.BASE_PATH).getParent());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the provider the app shares files through, as the manifest is to declare it
        Context app = RuntimeEnvironment.getApplication();
        if (app.getPackageManager().resolveContentProvider(app.getPackageName() + ".fileProvider", 0) == null) {
            ProviderInfo p = new ProviderInfo();
            p.authority = app.getPackageName() + ".fileProvider";
            p.name = FileProvider.class.getName();
            p.packageName = app.getPackageName();
            p.grantUriPermissions = true;
            p.metaData = new Bundle();
            p.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
            shadowOf(app.getPackageManager()).addOrUpdateProvider(p);
        }
    }

    @Test
    public void paperKeptOfflineReadsBackTheSameAndOpensLocally() throws Exception {
        MyClassSupport.login("13866600001", "123456");
        View page = MyClassSupport.myClassPage(1);
        waitFor(() -> texts(page).contains("下载试卷"));
        MyClassSupport.click(page, "下载试卷");
        // not on Wi-Fi: the app asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> texts(page).contains("已下载")));

        assertTrue(ExaminationDownloader.isExist("307"));
        ExaminationDBModel saved = ExaminationDownloader.getExaminationById("307");
        File file = new File(saved.getPath());
        byte[] served = ExamAnalysisTest.fetch(backend.baseUrl().replace("/api/", "/media/courseware/307.html"))
                .getBytes("UTF-8");
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        int calls = backend.calls().size();
        MyClassSupport.click(page, "已下载");
        Intent view = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("content://com.symetix.xue.fileProvider/"));
        assertTrue(view.getData().getPath().endsWith(file.getName()));
        assertEquals(calls, backend.calls().size());
    }
}
