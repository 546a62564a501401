package com.symetix.xue.study;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.CaptureActivity;
import com.symetix.xue.activity.EasyStudyListActivity;
import com.symetix.xue.backend.Backend;
import com.symetix.xue.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the study tests: log in as the phone screen does, scan a QR picture, follow screens. */
final class StudySupport {

    static final String BOOK = "701";

    private StudySupport() {
    }

    /** A new account with the phone (reset if it exists), logged in through the app's login engine. */
    static UserInfo newUser(Backend backend, String phone) {
        backend.addAccount(phone, "123456", "学生" + phone.substring(phone.length() - 4));
        return login(phone);
    }

    /** Logs the phone in (AppTestBase.logIn); the device lets the app use its camera. */
    static UserInfo login(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppTestBase.logIn(phone, "123456");
    }

    /** Opens the scan screen (camera allowed) and shows it a QR picture of the text. */
    static CaptureActivity scan(String text) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity c = AppTestBase.open(CaptureActivity.class, new Intent(app, CaptureActivity.class));
        ((ScannerView) c.findViewById(R.id.scanner_view)).decodePicture(qr(text));
        return c;
    }

    /** The address printed in a book for a study ("S...") or activation ("N...") code. */
    static String codeUrl(String code) {
        return "http://127.0.0.1/easystudy?code=" + code;
    }

    /** Scans the code's address and returns the screen the app starts for it (null if none). */
    static Intent scanCode(String code) {
        return AppTestBase.nextStarted(scan(codeUrl(code)));
    }

    /** The address in a study group's QR code. */
    static String groupUrl(String groupId) {
        return "http://127.0.0.1/index.php?m=Group&c=Student&a=addGroup&id=" + groupId;
    }

    /** Scans the lesson's code and plays it (anyway, off Wi-Fi), until the study is recorded. */
    static Activity study(Backend backend, String code) {
        int before = java.util.Collections.frequency(backend.calls(), "saveStudy");
        Activity course = follow(scanCode(code));
        course.findViewById(R.id.play_btn).performClick();
        confirmDialog();
        AppTestBase.waitFor(() -> java.util.Collections.frequency(backend.calls(), "saveStudy") > before);
        return course;
    }

    /** Opens the book's easy-study list as the app does, from the given screen. */
    static Activity bookList(Activity from) {
        EasyStudyListActivity.lunch(from, "易学贴·初一数学（上）", BOOK);
        Activity list = follow(AppTestBase.nextStarted(from));
        AppTestBase.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** Starts the activity the app's intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        try {
            return AppTestBase.open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String screen(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    /** Clicks the view and returns the screen this starts (null if none within the wait). */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return AppTestBase.nextStarted(a);
    }

    /** The texts of the latest dialog. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    /** Presses the positive button of the latest dialog (an AlertDialog). */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A QR picture of the text, as a printed code would be photographed. */
    static Bitmap qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
