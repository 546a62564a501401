/*
 * Checks the mock-exam analysis tab. shownPage hosts a new ExamAnalysisFragment and waits for its
 * WebView to record a loaded URL. It also requires the WebView visible and the empty view gone.
 * The test fetches that URL itself to read the HTML, because the shadow WebView only records what
 * it was asked to load. The page first has no practice record, then shows one row and the overall
 * rate after a practice is submitted.
 */
package com.symetix.xue.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.fragment.ExamAnalysisFragment;
import com.symetix.xue.myclass.MyClassSupport;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The mock-exam tab shows the user's analysis page, made from the practice the stand-in marked. */
public class ExamAnalysisTest extends AppTestBase {

    /**
     * Reads a URL's whole body and decodes it as UTF-8; OfflinePaperTest also uses it to get
     * served pages.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops once read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String shownPage() {
        FragmentActivity host = MyClassSupport.show(new ExamAnalysisFragment());
        WebView web = host.findViewById(R.id.wb);
        // Polls because the fragment loads its URL only after its own request returns.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.empty_ie).getVisibility());
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void analysisOfTheUsersPractice() throws Exception {
        backend.addAccount("13877700003", "123456", "模考生");
        MyClassSupport.login("13877700003", "123456");
        // A new account has no practice yet, so the page shows the no-record text.
        assertTrue(fetch(shownPage()).contains("还没有练习记录"));

        MyClassSupport.submit("101", "30301-C|30302-A,B|30303-2");
        String page = fetch(shownPage());
        // The page is the failure message, so a missing row can be read straight from the test
        // output.
        assertTrue(page, page.contains("<td>有理数课后练习</td><td>10</td><td>15</td><td>2</td><td>1</td>"));
        assertTrue(page.contains("总得分率：66%"));
    }
}
