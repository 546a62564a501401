/*
 * Exercises the me tab and the personal settings screens. Each test seeds an account in backend
 * and signs in through Steps.signIn or Steps.partnerSignIn, which store the user and tokens where
 * the screens read them. Screens are opened with the intent the previous screen recorded. Results
 * of activities started for a result are fed back by hand with receiveResult, and toasts are
 * caught with Steps.tap or Steps.toastAfter. The tests cover log out and the login prompt that
 * follows, a nickname change, an avatar upload through pick and crop, and the province, city and
 * school pickers.
 */
package com.symetix.xue.account;

import static com.symetix.xue.account.Steps.tap;
import static com.symetix.xue.account.Steps.text;
import static com.symetix.xue.account.Steps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.CompleteInfoActivity;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.activity.ModifyNicknameActivity;
import com.symetix.xue.activity.PersonalSettingsActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.WheelView.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.List;

/** The "me" tab and personal settings: nickname, avatar, school, log out. */
public class MeTest extends AppTestBase {

    @Test
    public void meTabShowsUserThenLogOut() {
        backend.addAccount("13570000601", "me1234", "我的甲");
        // Signing in directly skips the login screen; the me tab then reads the stored user.
        Steps.signIn("13570000601", "me1234");
        MainActivity me = Steps.meTab();
        assertEquals("我的甲", text(me, R.id.login_register));
        me.findViewById(R.id.login_or_in_mycenter).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        // When a user is signed in, the same header click opens settings instead of the login
        // screen.
        assertEquals(PersonalSettingsActivity.class.getName(), next.getComponent().getClassName());

        PersonalSettingsActivity settings = open(PersonalSettingsActivity.class, next);
        assertEquals("我的甲", text(settings, R.id.my_nickname));
        assertEquals("退出成功", tap(settings, R.id.sign_out_btn));
        assertTrue(settings.isFinishing());
        assertNull(CommonUtils.getUserInfo());
        // Log out leaves an empty token string in preferences, not a missing key.
        assertEquals("", SPUtil.getString(settings, "token"));
        assertTrue(waitFor(() -> "登录/注册".equals(text(me, R.id.login_register))));

        // Once logged out, the bind setting asks for login in a dialog instead of opening its
        // screen.
        me.findViewById(R.id.setting_bind).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录\n点击确定去登录", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // Confirming the dialog must start the login screen from the main activity.
        Steps.find(ask, "确定").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partnerLoginWithoutAvatarHasNoChangePassword() {
        // This partner account signs in without an avatar; the empty avatar string confirms which
        // case is tested.
        Steps.partnerSignIn("kn2017105", "kn1050");
        assertEquals("", CommonUtils.getUserInfo().getAvatar());
        PersonalSettingsActivity settings = open(PersonalSettingsActivity.class, new Intent());
        // The row is GONE, not INVISIBLE, so it takes no space in the layout.
        assertEquals(View.GONE, settings.findViewById(R.id.modify_password).getVisibility());
    }

    @Test
    public void changeNickname() {
        backend.addAccount("13570000602", "me1234", "旧名字");
        Steps.signIn("13570000602", "me1234");
        PersonalSettingsActivity settings = open(PersonalSettingsActivity.class, new Intent());
        settings.findViewById(R.id.nickname).performClick();
        // The nickname screen is started for a result, so settings only updates once that result
        // is delivered.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ModifyNicknameActivity.class.getName(), asked.intent.getComponent().getClassName());

        ModifyNicknameActivity modify = open(ModifyNicknameActivity.class, asked.intent);
        assertEquals("旧名字", text(modify, R.id.nickname_et));
        // The spaces around the name are typed on purpose: settings and backend are expected to
        // hold the name trimmed.
        type(modify, R.id.nickname_et, " 新名字 ");
        modify.findViewById(R.id.save_nickname).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // Robolectric does not route the result back by itself, so it is handed to settings with
        // the code and intent the nickname screen set.
        String toast = Steps.toastAfter(() -> shadowOf(settings).receiveResult(asked.intent,
                shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent()));
        assertEquals("修改成功", toast);
        assertEquals("新名字", text(settings, R.id.my_nickname));
        // Signing in again fetches the user from backend, which proves the rename was saved there
        // and not only on screen.
        assertEquals("新名字", Steps.signIn("13570000602", "me1234").getNickname());
    }

    @Test
    public void uploadAvatarPickedFromAlbum() throws Exception {
        backend.addAccount("13570000603", "me1234", "头像甲");
        Steps.signIn("13570000603", "me1234");
        PersonalSettingsActivity settings = open(PersonalSettingsActivity.class, new Intent());
        // This opens a bottom popup that is not a Dialog, so popupItem searches every window root
        // to find its items.
        settings.findViewById(R.id.user_pic_info_layout).performClick();
        popupItem("从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // ACTION_PICK is the album chooser; the test answers it with a file it writes itself.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The same bytes go into the picked file and the crop output, and are later compared with
        // what the avatar URL serves.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        File picked = File.createTempFile("album", ".png");
        write(picked, png);
        // Delivering the picked file's URI must make the screen start a crop request next.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names where the cropped image should go; no crop app runs, so the test
        // writes the bytes there.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(out.getPath()), png);

        // An empty result intent is enough, because the screen reads the crop from the output path
        // it chose.
        String toast = Steps.toastAfter(() -> shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()));
        assertEquals("头像修改成功", toast);
        // The avatar URL in the stored user is set asynchronously after the upload, so it is
        // polled.
        assertTrue(waitFor(() -> !CommonUtils.getUserInfo().getAvatar().isEmpty()));
        try (InputStream in = new URL(CommonUtils.getUserInfo().getAvatar()).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            // Copies byte by byte until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) served.write(b);
            // The served image must equal the uploaded bytes exactly.
            assertArrayEquals(png, served.toByteArray());
        }
        MainActivity me = Steps.meTab();
        // The check below polls until the view's drawable is 1 pixel wide, the width the test
        // expects of the uploaded image.
        ImageView pic = (ImageView) me.findViewById(R.id.user_pic);
        // Picasso hands finished images over in batches 200 ms apart: let that time pass
        assertTrue(Steps.waitWithClock(() -> pic.getDrawable().getIntrinsicWidth() == 1));
    }

    @Test
    public void pickProvinceCityAndSchool() {
        backend.addAccount("13570000604", "me1234", "学校甲");
        Steps.signIn("13570000604", "me1234");
        CompleteInfoActivity info = open(CompleteInfoActivity.class, new Intent());
        // With nothing chosen, confirming is refused at the first field, the province.
        assertEquals("省份不能为空", tap(info, R.id.click_confirm));

        info.findViewById(R.id.question_bank_cv_select_province).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // The wheel is found by its type among the dialog's views, since the test reaches it
        // without an id.
        WheelView provinces = Steps.first(area.getWindow().getDecorView(), WheelView.class);
        // Each try drags up 1000 pixels without a fling, and repeats until the wheel rests on item
        // 1.
        assertTrue(waitFor(() -> {
            Steps.drag(provinces, -1000);
            return provinces.getCurrentItem() == 1;
        }));
        // "确定" answers "loading" until the cities and districts of the new province have come
        assertTrue(waitFor(() -> {
            Steps.find(area, "确定").performClick();
            return !area.isShowing();
        }));
        // Province item 1 is expected to fill in this province, city and district text together.
        assertEquals("山东省济南市历下区", text(info, R.id.question_bank_tv_select_ssq));
        // The school is filled in after the area text, so it is polled.
        assertTrue(waitFor(() -> "历下第二中学".equals(text(info, R.id.question_bank_tv_select_school))));

        info.findViewById(R.id.question_bank_cv_select_school).performClick();
        Dialog school = ShadowDialog.getLatestDialog();
        // The school dialog is accepted as it opened, without scrolling.
        school.findViewById(R.id.ok_linear).performClick();
        // With area and school set, the class name is now the first missing field.
        assertEquals("班级不能为空", tap(info, R.id.click_confirm));

        type(info, R.id.school_name, "三年二班");
        assertEquals("保存成功", tap(info, R.id.click_confirm));
        // A successful save moves on to the course screen.
        assertEquals(AynchronousCourseActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    /** The item of the bottom popup menu showing the text. */
    private static View popupItem(String text) throws Exception {
        // The popup's window has no handle the test can reach, so the root views of all windows
        // are read by reflection from the private mViews list of WindowManagerGlobal.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // Windows are searched in list order, and the first view showing the text is returned.
        for (Object root : (List<?>) views.get(global)) {
            View found = Steps.find((View) root, text);
            if (found != null) {
                return found;
            }
        }
        // Throwing here gives a clear message instead of a later click on null.
        throw new AssertionError("no popup item " + text);
    }

    /**
     * Overwrites the file; try-with-resources closes the stream even when the write fails.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
