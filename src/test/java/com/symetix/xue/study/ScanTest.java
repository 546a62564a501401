package com.symetix.xue.study;

import static com.symetix.xue.study.StudySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mylhyl.zxing.scanner.ScannerView;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.CaptureActivity;
import com.symetix.xue.bean.AynchronousCourseDataInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A scanned code lands on the screen its state calls for. */
public class ScanTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void eachStudyCodeStateLandsOnItsScreen() {
        newUser(backend, "13922220101");
        String[][] cases = {
                {"S70101", "AynchronousCourseActivity"},      // 200 textbook lesson
                {"S70104", "ReminderToActiveActivity"},       // 448 activate the book first
                {"S70103", "CompleteInfoActivity"},           // 200, free with a school: asks for it
                {"S70106", "StudyCodeNoContentActivity"},     // 490 not published yet
                {"S70301", "EasyStudyNoActivationActivity"},  // 494 no media
                {"S70201", "EasyStudyPagerShelvesActivity"},  // 511 book shelved
                {"S70107", "OtherWebviewActivity"},           // 515 a study address
                {"N70106", "EasyStudyPagerShelvesActivity"},  // 511 activation code shelved
                {"N70101", "BindingActiveActivity"},          // activation code: to binding
        };
        for (String[] c : cases) {
            Intent next = scanCode(c[0]);
            assertEquals(c[0], c[1], screen(next));
            if (c[0].equals("S70106")) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(next.getLongExtra("publish_time", 0) * 1000));
                assertTrue(texts(follow(next)).contains("上线时间:" + day));
            } else if (c[0].equals("S70104")) {   // what it costs, not its media
                AynchronousCourseDataInfo lesson = ((List<AynchronousCourseDataInfo>) next.getSerializableExtra("course")).get(0);
                assertEquals("", lesson.getMicroCourse().getVideo());
                assertEquals("2.00", lesson.getQrprice());
            } else if (c[0].equals("S70107")) {
                assertTrue(next.getStringExtra("url").endsWith("/media/courseware/10113.html"));
                assertNotNull(follow(next));
            } else if (c[0].equals("N70101")) {
                assertEquals("N70101", next.getStringExtra("content"));
            }
        }
        // a textbook's course code (a kefu address with id=) lands where its study code does
        assertEquals("AynchronousCourseActivity", screen(nextStarted(scan("http://127.0.0.1/kefu?id=S70101"))));
        // 453: the reader's activation of the book has run out
        backend.setStudyCodeState("N70104", "expired", "13800000003");
        login("13800000003");
        Intent over = scanCode("S70104");
        assertEquals("EasyStudyPagerOverTimeActivity", screen(over));
        assertTrue(texts(follow(over)).contains("激活码编号:NO.70104"));
    }

    @Test
    public void loginWebPagesAndUnreadablePictures() {
        // not logged in: the login prompt, no screen
        CaptureActivity c = scan(codeUrl("S70104"));
        assertTrue(waitFor(() -> dialogTexts().contains("您还没有登录\n点击确定去登录")));
        assertNull(shadowOf(c).getNextStartedActivity());
        // any other address opens in the web view
        String page = backend.baseUrl().replace("/api/", "/media/user/5001");
        assertEquals(page, nextStarted(scan(page)).getStringExtra("url"));
        // a code that is no address
        scan("NO.70101");
        assertTrue(waitFor(() -> dialogTexts().contains("不支持的二维码\n请扫描学习码或激活码 ")));
        // a picture without a code
        c = scan("x");
        ((ScannerView) c.findViewById(R.id.scanner_view)).decodePicture(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
    }
}
