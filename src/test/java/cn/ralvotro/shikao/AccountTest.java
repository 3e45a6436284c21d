/*
 * Robolectric tests that drive the account screens by filling EditTexts, clicking views and
 * waiting on the server through Backend. Screens are reached from tab 3 of MainActivity through
 * the NewsAndMeTest helpers, users come from Backend.register or Backend.login, and verification
 * codes are read back with Sms.lastCode. Results are checked on screen, mostly through the latest
 * toast, and on the server through Backend.get, so each test covers the full request round trip.
 */
package cn.ralvotro.shikao;

import static cn.ralvotro.shikao.NewsAndMeTest.open;
import static cn.ralvotro.shikao.NewsAndMeTest.open2;
import static cn.ralvotro.shikao.NewsAndMeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Sms;
import cn.ralvotro.shikao.activity.LoginActivity;
import cn.ralvotro.shikao.activity.MainActivity;
import cn.ralvotro.shikao.activity.PersonalInfoEditActivity;
import cn.ralvotro.shikao.activity.RegisterActivity;
import cn.ralvotro.shikao.activity.ResetPWActivity;
import cn.ralvotro.shikao.activity.SettingActivity;
import cn.ralvotro.shikao.activity.ShippingAddressActivity;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.PreferencesUtil;
import cn.ralvotro.shikao.utils.VipUserCache;

/** Logging in, registering, passwords, settings, profile and address, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * For replies that depend on a request, this polls through Backend.until until the latest
     * toast is exactly this text. Checks that the screen makes itself are asserted at once
     * instead.
     */
    static void toast(String text) {
        Backend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static LoginActivity loginScreen() {
        // While nobody is logged in, clicking tv_noLogin on tab 3 is the way into login.
        return open(NewsAndMeTest.tab(3), R.id.tv_noLogin, LoginActivity.class);
    }

    @Test
    public void loginNeedsTheAgreementAndKeepsTheUser() {
        // The test relies on secret1 below being the password of this newly registered account.
        String phone = Backend.register();
        LoginActivity login = loginScreen();
        type(login, R.id.et_loginPhone, phone);
        type(login, R.id.et_loginPw, "wrong-password");
        // The first attempt is made with the agreement box unchecked, and its toast is asserted
        // without waiting.
        login.findViewById(R.id.tv_loginPost).performClick();
        assertEquals("请仔细阅读《用户协议》和《隐私政策》后勾选同意", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkBox_agree)).setChecked(true);
        login.findViewById(R.id.tv_loginPost).performClick();
        toast("密码错误");
        type(login, R.id.et_loginPw, "secret1");
        login.findViewById(R.id.tv_loginPost).performClick();
        // A successful login finishes the screen; the phone and a non-empty user id must then be
        // in VipUserCache.
        Backend.until(login::isFinishing);
        assertEquals(phone, VipUserCache.getPhone(login));
        assertTrue(!VipUserCache.getUserId(login).isEmpty());
    }

    @Test
    public void registeringChecksTheCodeAndPasswordsAndRefusesAKnownPhone() {
        RegisterActivity register = open2(loginScreen(), R.id.regist_tv, RegisterActivity.class);
        String phone = Backend.newPhone();
        type(register, R.id.et_register_phone, phone);
        // The button text comes to contain 重新发送 once the code has been sent, so the code is
        // fetched only after that.
        register.findViewById(R.id.tv_register_getMsgCode).performClick();
        Backend.until(() -> text(register, R.id.tv_register_getMsgCode).contains("重新发送"));
        String code = Sms.lastCode(Backend.start(), phone);

        // Picks a code that surely differs from the real one: if the code is 000000 it types
        // 111111, otherwise 000000.
        type(register, R.id.et_register_code, "000000".equals(code) ? "111111" : "000000");
        register.findViewById(R.id.tv_registerPost2).performClick();
        toast("验证码错误，请重新填写");
        type(register, R.id.et_register_code, code);
        type(register, R.id.et_register_pw, "secret1");
        type(register, R.id.et_register_pw_a, "secret2");
        register.findViewById(R.id.tv_registerPost2).performClick();
        // A confirmation that differs from the password is refused.
        toast("请填写正确的密码");
        type(register, R.id.et_register_pw_a, "secret1");
        type(register, R.id.et_register_phone, Backend.newPhone()); // not the phone the code went to
        register.findViewById(R.id.tv_registerPost2).performClick();
        // The right code with another phone is refused, so a code only counts for the phone it was
        // sent to.
        toast("验证码错误，请重新填写");
        type(register, R.id.et_register_phone, phone);
        register.findViewById(R.id.tv_registerPost2).performClick();
        toast("注册成功");
        // HasUser_URL answers status true once the phone is registered.
        assertTrue(Backend.get(String.format(Constants.HasUser_URL, phone)).getBooleanValue("status"));

        // A fresh screen with only the phone filled in; the reply is still the known-phone
        // message, not a code or password error.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_register_phone, phone);
        again.findViewById(R.id.tv_registerPost2).performClick();
        toast("用户已存在，请直接登录或找回密码");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCode() {
        String phone = Backend.register();
        ResetPWActivity reset = open2(loginScreen(), R.id.tv_login_forgetPw, ResetPWActivity.class);
        type(reset, R.id.et_reset_phone, phone);
        reset.findViewById(R.id.tv_getMsgCode).performClick();
        toast("发送成功");
        type(reset, R.id.et_reset_code, Sms.lastCode(Backend.start(), phone));
        type(reset, R.id.et_reset_pw1, "new#pass1");
        type(reset, R.id.et_reset_pw2, "newpass2");
        // The mismatch toast is asserted with no wait, so it must already be shown when the click
        // returns.
        reset.findViewById(R.id.tv_resetPost).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_pw2, "new#pass1");
        type(reset, R.id.et_reset_phone, Backend.register()); // another user's phone, with this code
        // Also asserted with no wait: the code fetched for the first phone must not pass for
        // another registered phone.
        reset.findViewById(R.id.tv_resetPost).performClick();
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_phone, phone);
        reset.findViewById(R.id.tv_resetPost).performClick();
        toast("重置成功");
        // Logging in with the new password proves the reset; Uri.encode turns # into %23, which
        // would otherwise start a URL fragment and cut the password short.
        assertTrue(Backend.get(Constants.LOGIN + "?phone=" + phone + "&password=" + Uri.encode("new#pass1")).getBooleanValue("status"));
    }

    @Test
    public void changingThePasswordLogsOutToMainActivity() {
        String userId = Backend.login(RuntimeEnvironment.getApplication());
        String phone = VipUserCache.getPhone(RuntimeEnvironment.getApplication());
        SettingActivity settings = open(NewsAndMeTest.tab(3), R.id.rl_setting, SettingActivity.class);
        ResetPWActivity reset = open2(settings, R.id.rl_changePW, ResetPWActivity.class);
        // The phone field comes filled from the logged-in user.
        assertEquals(phone, text(reset, R.id.et_reset_phone));
        reset.findViewById(R.id.tv_getMsgCode).performClick();
        toast("发送成功");
        type(reset, R.id.et_reset_code, Sms.lastCode(Backend.start(), phone));
        type(reset, R.id.et_reset_pw1, "changed&1");
        type(reset, R.id.et_reset_pw2, "changed&1");
        reset.findViewById(R.id.tv_resetPost).performClick();
        toast("重置成功");
        // After a password change the user id is cleared and MainActivity is the next screen
        // started.
        assertEquals("", VipUserCache.getUserId(reset));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The & is encoded as %26 so it isn't read as the start of another query parameter.
        assertTrue(Backend.get(Constants.LOGIN + "?phone=" + phone + "&password=" + Uri.encode("changed&1")).getBooleanValue("status"));
    }

    @Test
    public void settingsClearTheCacheAndLogOutWithOrWithoutAPassword() throws IOException {
        Backend.login(RuntimeEnvironment.getApplication());
        MainActivity main = NewsAndMeTest.tab(3);
        // 2048 zero bytes in the external cache directory; the screen must then show 2.00KB,
        // matching getFormatSize(2048).
        File cached = new File(main.getExternalCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = open(main, R.id.rl_setting, SettingActivity.class);
        assertEquals("2.00KB", text(settings, R.id.tv_cacheNum));
        settings.findViewById(R.id.rl_clear).performClick();
        // The label is polled until it reads 0KB; then the file must be gone.
        Backend.until(() -> "0KB".equals(text(settings, R.id.tv_cacheNum)));
        assertTrue(!cached.exists());

        // A menu position of 2 must read back as 0 after logout, not as the -1 default, so logging
        // out stores 0 instead of removing the key.
        PreferencesUtil.setMenuPosition(settings, "menuPosition", 2);
        settings.findViewById(R.id.img_st_logout).performClick();
        Backend.until(settings::isFinishing);
        assertEquals("", VipUserCache.getUserId(settings));
        assertEquals(0, PreferencesUtil.getMenuPosition(settings, "menuPosition", -1));

        VipUserCache.setUserId(settings, "no-password-user"); // an account the server has no password for
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // For this user logout asks first: the test waits for a shown dialog that contains
        // tv_quit_sure, and confirming it clears the user id.
        again.findViewById(R.id.img_st_logout).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_sure).performClick();
        assertEquals("", VipUserCache.getUserId(again));
    }

    @Test
    public void theProfileIsValidatedSavedAndItsAvatarUploaded() throws IOException {
        String userId = Backend.login(RuntimeEnvironment.getApplication());
        PersonalInfoEditActivity profile = open(NewsAndMeTest.tab(3), R.id.rl_personalInfo, PersonalInfoEditActivity.class);
        // Saving checks the nickname, then sex, then exam place, each refused with its own toast
        // and asserted with no wait.
        profile.findViewById(R.id.tv_infoEditSave).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_nickName, "小明");
        profile.findViewById(R.id.tv_infoEditSave).performClick();
        assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
        // The two sex boxes exclude each other: checking man unchecks woman.
        profile.findViewById(R.id.cb_woman).performClick();
        profile.findViewById(R.id.cb_man).performClick();
        assertTrue(!((CheckBox) profile.findViewById(R.id.cb_woman)).isChecked());
        profile.findViewById(R.id.tv_infoEditSave).performClick();
        assertEquals("报考地不能为空", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.rl_local_exam).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the choice the dialog posts reach the label; accepting the untouched picker gives
        // 北京市  昌平区, with two spaces.
        ShadowLooper.idleMainLooper();
        assertEquals("北京市  昌平区", text(profile, R.id.tv_localExam));
        profile.findViewById(R.id.tv_infoEditSave).performClick();
        toast("设置成功");
        // The saved nickname must come back in the name field of Get_UserInfo's data.
        assertEquals("小明", Backend.get(String.format(Constants.Get_UserInfo, userId)).getJSONObject("data").getString("name"));

        // A small 40 by 40 JPEG file in external storage serves as the album picture.
        File photo = new File(Environment.getExternalStorageDirectory(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        profile.findViewById(R.id.roundImg_editIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_selectPortait_album).performClick();
        // Picking from the album starts an activity; its result is fed back first as a file URI.
        Intent pick = Shadows.shadowOf(profile).getNextStartedActivity();
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // An uploaded avatar is stored as an address under BASE_RES_URL followed by icon/.
        Backend.until(() -> VipUserCache.getUserIcon(profile).startsWith(Constants.BASE_RES_URL + "icon/"));
        // Emptied so that the next wait can pass only after a new upload.
        VipUserCache.setUserIcon(profile, "");
        Uri picked = Uri.parse("content://media/picker/0/1"); // a picker's address, with no file path to look up
        // The content resolver serves the photo's bytes for this URI, so the app must read the
        // stream rather than resolve a path.
        Shadows.shadowOf(profile.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Backend.until(() -> VipUserCache.getUserIcon(profile).startsWith(Constants.BASE_RES_URL + "icon/"));
    }

    @Test
    public void theShippingAddressIsValidatedAndSaved() {
        String userId = Backend.login(RuntimeEnvironment.getApplication());
        PersonalInfoEditActivity profile = open(NewsAndMeTest.tab(3), R.id.rl_personalInfo, PersonalInfoEditActivity.class);
        ShippingAddressActivity address = open2(profile, R.id.rl_shippingAddress, ShippingAddressActivity.class);
        // Saving checks the receiver name, then the region, then the address, each asserted with
        // no wait.
        address.findViewById(R.id.img_sa_save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        type(address, R.id.et_sa_name, "张三");
        type(address, R.id.et_sa_phone, "13812345678");
        address.findViewById(R.id.img_sa_save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.rl_sa_local).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the region choice the dialog posts before the next save.
        ShadowLooper.idleMainLooper();
        address.findViewById(R.id.img_sa_save).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        type(address, R.id.et_sa_deliveryAddress, "迎泽区新建路12号5#楼302室");
        address.findViewById(R.id.img_sa_save).performClick();
        toast("修改成功");
        // The address containing # must arrive on the server unchanged.
        assertEquals("迎泽区新建路12号5#楼302室", Backend.get(String.format(Constants.Get_ShippingAdd_URL, userId))
                .getJSONObject("data").getString("deliveryAddress"));
    }

    @Test
    public void theAvatarCanBeTakenWithTheCameraAfterConsent() throws IOException {
        Backend.login(RuntimeEnvironment.getApplication());
        PersonalInfoEditActivity profile = open(NewsAndMeTest.tab(3), R.id.rl_personalInfo, PersonalInfoEditActivity.class);
        profile.findViewById(R.id.roundImg_editIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_selectPortait_takePhoto).performClick();
        // The consent dialog's confirm button is found by its text; findViewsWithText adds every
        // view whose text contains 确定 to found.
        Dialog consent = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) consent.getWindow().getDecorView()).findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button, after the text that names it
        Intent camera = Shadows.shadowOf(profile).getNextStartedActivity();
        // The camera intent must write its picture to a URI from the app's FileProvider authority.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("cn.ralvotro.shikao.fileprovider",
                ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getAuthority());

        File photo = new File(Environment.getExternalStorageDirectory(), "slznCamera.jpg"); // as the camera app writes it
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the app must read the picture from its own output file.
        Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Backend.until(() -> VipUserCache.getUserIcon(profile).startsWith(Constants.BASE_RES_URL + "icon/"));
    }

    /**
     * JUnit creates a new AccountTest for each test, so this list starts empty in every test.
     */
    private final java.util.ArrayList<View> found = new java.util.ArrayList<>();
}
