/*
 * Robolectric tests that drive the account screens end to end: choosing a role, logging in,
 * registering with an SMS code, resetting a password, filling coach, partner and venue profiles,
 * sending papers for audit, and the error paths around them. Each test types and taps as a user
 * would, then checks toasts, the next started activity, whether screens finish, and what is kept
 * in preferences, including the UserInfo JSON. Photo pickers are fed a generated JPEG and a
 * cropped bitmap through activity results, since under Robolectric nothing returns them on its
 * own.
 */
package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pelbezo.wz_coach.ui.activity.arena.AIntuctionActivity;
import com.pelbezo.wz_coach.ui.activity.arena.AIntuctionSetActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenamineActivity;
import com.pelbezo.wz_coach.ui.activity.coach.MineActivity;
import com.pelbezo.wz_coach.ui.activity.person.AlicenseActivity;
import com.pelbezo.wz_coach.ui.activity.person.ArenaActivity;
import com.pelbezo.wz_coach.ui.activity.person.LoginActivity;
import com.pelbezo.wz_coach.ui.activity.person.LoginAreaActivity;
import com.pelbezo.wz_coach.ui.activity.person.LoginSparrActivity;
import com.pelbezo.wz_coach.ui.activity.person.PcountyActivity;
import com.pelbezo.wz_coach.ui.activity.person.PmineActivity;
import com.pelbezo.wz_coach.ui.activity.person.RegisterActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.person.UpmentsActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.Info1Activity;
import com.pelbezo.wz_coach.ui.activity.sparr.MainsparrActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Account screens: role, login, register, password reset, profiles and verification. */
public class AccountTest extends AppTest {
    /**
     * A mobile number that several tests register as a new account, so each test has to begin with
     * no account for it.
     */
    private static final String NEW = "13700000021";
    /**
     * Exact toast shown once a code request succeeds; registration and password reset both wait
     * for it.
     */
    private static final String SENT = "验证码已发送至你的手机，请注意查收";

    // ---------------------------------------------------------------- jobs

    @Test
    public void roleChooserSavesVenueOrPartnerAndOpensThatLogin() {
        Activity chooser = open(RoleActivity.class);
        // The same chooser is tapped twice; each tap overwrites clientType, so the stored role is
        // checked right after each tap.
        click(chooser, R.id.btn_venue);
        assertScreen(LoginAreaActivity.class, nextScreen(chooser));
        assertEquals("venue", prefs().getPreferenceString("clientType"));
        click(chooser, R.id.btn_sparr);
        assertScreen(LoginSparrActivity.class, nextScreen(chooser));
        assertEquals("partner", prefs().getPreferenceString("clientType"));
    }

    @Test
    public void loginRefusesEmptyFieldsShowsServerErrorAndOpensEachRolesHome() throws JSONException {
        prefs().savePreferenceString("clientType", "coach");
        Activity a = open(LoginActivity.class);
        // Checks follow the screen's order: empty account, then empty password, both reported at
        // once, then the server's wrong-password reply, which comes later and so is awaited.
        click(a, R.id.btn_login);
        assertEquals("账号不能为空", toast());
        type(a, R.id.et_phone, COACH);
        click(a, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        type(a, R.id.et_psd, "654321");
        click(a, R.id.btn_login);
        waitForToast("wrong mobile or password");
        type(a, R.id.et_psd, PASSWORD);
        click(a, R.id.btn_login);
        assertScreen(MineActivity.class, nextScreen(a));
        assertEquals(COACH, prefs().getPreferenceString("Userphone"));
        // After a successful login the typed password must not stay in preferences, for the coach
        // here and for venue and partner below.
        assertEquals("", prefs().getPreferenceString("Userpassword"));
        assertEquals("陈立新", userInfo().getString("cuserName"));

        assertScreen(ArenamineActivity.class, login("venue", VENUE, PASSWORD));
        assertEquals(VENUE, prefs().getPreferenceString("Areaphone"));
        assertEquals("", prefs().getPreferenceString("Areapassword"));
        assertScreen(MainsparrActivity.class, login("partner", PARTNER, PASSWORD));
        assertEquals("", prefs().getPreferenceString("Sparrpassword"));
    }

    @Test
    public void newPartnerRegistersWithSmsCodeAndGoesOnToProfile() throws JSONException {
        Activity chooser = open(RoleActivity.class);
        click(chooser, R.id.btn_sparr);
        Activity login = follow(nextScreen(chooser));
        click(login, R.id.tv_registered);
        Activity r = follow(nextScreen(login));
        // Ten digits are refused on the spot, before any code is requested.
        type(r, R.id.et_phone, "1370000002");
        click(r, R.id.btn_send);
        assertEquals("请输入正确手机号码", toast());
        type(r, R.id.et_phone, NEW);
        click(r, R.id.btn_send);
        waitForToast(SENT);
        // Sending starts a per-second countdown on the button itself, read as 60S at once and 59S
        // a second later.
        assertEquals("60S", text(r, R.id.btn_send));
        waitFor(() -> text(r, R.id.btn_send).equals("59S"));
        type(r, R.id.et_psd, PASSWORD);
        type(r, R.id.et_sms, smsCode(NEW));
        click(r, R.id.btn_registered);
        assertEquals("请阅读并选中用户协议选项", toast());
        click(r, R.id.tv_protocol); // closing the agreement ticks it
        // The agreement is the latest dialog shown; its cancel icon closes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancle).performClick();
        click(r, R.id.btn_registered);
        assertScreen(PmineActivity.class, nextScreen(r));
        // A finished registration closes the register, login and role screens, so Back does not
        // lead to them.
        assertTrue(r.isFinishing() && login.isFinishing() && chooser.isFinishing());
        assertEquals(NEW, userInfo().getString("mobile"));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        prefs().savePreferenceString("clientType", "coach");
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_forgetpwd);
        Activity f = follow(nextScreen(login));
        type(f, R.id.et_phone, COACH);
        click(f, R.id.btn_send);
        waitForToast(SENT);
        type(f, R.id.et_psd, "abc123");
        // A wrong code is refused by the server, so its reply is awaited; the reset succeeds once
        // the real code replaces it.
        type(f, R.id.et_sms, "000000");
        click(f, R.id.ll_check);
        click(f, R.id.btn_registered);
        waitForToast("wrong SMS code");
        type(f, R.id.et_sms, smsCode(COACH));
        click(f, R.id.btn_registered);
        waitForToast("忘记密码修改成功");
        assertTrue(f.isFinishing());
        // The new password works for a fresh coach login afterwards.
        assertScreen(MineActivity.class, login("coach", COACH, "abc123"));
    }

    @Test
    public void newCoachSavesProfileWithGenderAndAvatar() throws JSONException {
        Activity p = follow(register("coach", NEW));
        pickPhoto(p, R.id.ll_image);
        assertEquals("头像保存成功", toast());
        type(p, R.id.et_name, "张伟");
        type(p, R.id.et_age, "28");
        type(p, R.id.et_height, "175");
        type(p, R.id.et_weight, "70");
        click(p, R.id.ll_gender);
        Intent g = nextScreen(p);
        Activity gender = follow(g);
        click(gender, R.id.ll_nv);
        click(gender, R.id.rl_ok);
        assertTrue(gender.isFinishing());
        // The gender screen's result is passed back by hand, with its own result code and intent,
        // as Robolectric does not deliver it to the caller.
        shadowOf(p).receiveResult(g, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());
        assertEquals("女", text(p, R.id.tv_sex));
        click(p, R.id.btn_commit);
        assertScreen(UpmentsActivity.class, nextScreen(p));
        JSONObject u = userInfo();
        // Picking 女 (ll_nv) is stored as sex 0; all five fields are joined into one string so a
        // mismatch shows them together.
        assertEquals("张伟|0|28|175|70", u.getString("cuserName") + "|" + u.getString("sex") + "|"
                + u.getString("age") + "|" + u.getString("height") + "|" + u.getString("weight"));
        // The uploaded avatar's server path, not a local file, ends up in the profile.
        assertTrue(u.getString("avator").startsWith("upload/"));
    }

    @Test
    public void coachSendsIdAndCertificateForAuditThenWaits() {
        register("coach", NEW);
        Activity u = open(UpmentsActivity.class);
        type(u, R.id.tv_number, "120101199001011234");
        // Three photos but no certificate are refused for a coach; iv_image4 then supplies one.
        for (int id : new int[] {R.id.ll_image, R.id.iv_image1, R.id.iv_image2}) pickPhoto(u, id);
        click(u, R.id.btn_commit);
        assertEquals("请上传至少一张相关证书", toast());
        pickPhoto(u, R.id.iv_image4);
        click(u, R.id.btn_commit);
        assertScreen(RoleActivity.class, nextScreen(u));
        assertEquals("信息提交成功，请耐心等待信息审核", toast());
        assertTrue(u.isFinishing());

        Activity login = open(LoginActivity.class);
        type(login, R.id.et_phone, NEW);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        waitForToast("该帐号正在信息审核中，请耐心等待....");
        // An account under audit gets only the waiting message; no screen opens.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newVenueSavesProfileWithSportAndAreaThenOpensLicence() throws JSONException {
        Activity a = follow(register("venue", NEW));
        type(a, R.id.edt_name, "河东羽毛球馆");
        type(a, R.id.edt_addr, "十一经路8号");
        click(a, R.id.ll_sports);
        Activity types = follow(nextScreen(a));
        // Row 2 of the sport grid is 羽毛球; the choice reaches the profile and closes the grid
        // screen, both awaited because neither has to happen at once.
        pickRow(types, R.id.gv_project, 2);
        waitFor(() -> text(a, R.id.tv_sports).equals("羽毛球"));
        waitFor(types::isFinishing);
        click(a, R.id.ll_area);
        Activity city = follow(nextScreen(a));
        // Row 1 of the area list is 河东区, saved below as areaId 12010200.
        pickRow(city, R.id.can_content_view, 1);
        assertTrue(city.isFinishing());
        waitFor(() -> text(a, R.id.tv_area).equals("河东区"));
        pickPhoto(a, R.id.iv_pic);
        assertEquals("图片保存成功", toast());
        click(a, R.id.btn_commit);
        assertScreen(AlicenseActivity.class, nextScreen(a));
        JSONObject u = userInfo();
        assertEquals("河东羽毛球馆|12010200|羽毛球|十一经路8号", u.getString("cuserName") + "|" + u.getString("areaId")
                + "|" + u.getString("sports") + "|" + u.getString("detailAddr"));
    }

    @Test
    public void venueSendsLicenceAndIdForAuditThenReturnsToRoles() {
        register("venue", NEW);
        Activity l = open(AlicenseActivity.class);
        type(l, R.id.et_number, "91120101MA05");
        type(l, R.id.tv_number, "120101199001011234");
        // A venue sends four photos, licence first, and is accepted without any certificate photo.
        for (int id : new int[] {R.id.iv_license, R.id.ll_image, R.id.iv_image1, R.id.iv_image2}) pickPhoto(l, id);
        click(l, R.id.btn_commit);
        assertScreen(RoleActivity.class, nextScreen(l));
        assertEquals("信息提交成功，请耐心等待信息审核", toast());
        assertTrue(l.isFinishing());
    }

    @Test
    public void expiredSessionReturnsToRoleChooser() {
        prefs().savePreferenceString("clientType", "coach");
        // A session the server no longer accepts; the first request made with it, here the photo
        // upload, sends the user back to role choice.
        prefs().savePreferenceString("sessionId", "expired");
        Activity u = open(UpmentsActivity.class);
        pickPhoto(u, R.id.ll_image);
        assertScreen(RoleActivity.class, nextScreen(u));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void registrationRefusesShortPasswordAndWrongCode() {
        prefs().savePreferenceString("clientType", "coach");
        Activity r = open(RegisterActivity.class);
        type(r, R.id.et_phone, NEW);
        // Five characters fail the local length rule before the code is checked; with six, the
        // wrong code is then refused by the server.
        type(r, R.id.et_psd, "12345");
        type(r, R.id.et_sms, "000000");
        click(r, R.id.ll_check);
        click(r, R.id.btn_registered);
        assertEquals("密码不得少于6位", toast());
        type(r, R.id.et_psd, PASSWORD);
        click(r, R.id.btn_registered);
        waitForToast("wrong SMS code");
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void profileAvatarTakenWithTheCameraIsCroppedAndUploaded() {
        // The camera option needs mounted external storage and the CAMERA permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity p = follow(login("partner", "13800000013", PASSWORD));
        click(p, R.id.ll_image);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_personal_photograph).performClick();
        Intent camera = nextScreen(p);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", shot.getScheme());
        // A cancelled camera starts nothing; a successful one with no data intent still starts the
        // crop, which works on the file Uri handed to the camera.
        shadowOf(p).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(p).getNextStartedActivity());
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextScreen(p);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        // The crop result returns a 250x250 bitmap under the "data" extra, which is then uploaded
        // as the avatar, as the log shows.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("头像保存成功");
        assertTrue(log.toString().contains("REQ file.avatorUpload"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCancelledCameraStartsNoCrop() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        follow(login("partner", PARTNER, PASSWORD));
        // Each pair is a screen with a photo picker and the view that opens its popup.
        Object[][] pickers = {{UpmentsActivity.class, R.id.ll_image}, {AlicenseActivity.class, R.id.iv_license},
                {Info1Activity.class, R.id.rl_header}, {AIntuctionActivity.class, R.id.ll_header},
                {AIntuctionSetActivity.class, R.id.ll_header}};
        for (Object[] picker : pickers) { // the card editor needs its card's picture and price
            Activity a = open((Class<? extends Activity>) picker[0],
                    new Intent().putExtra("cardAvator", "upload/a.jpg").putExtra("cardPrice", "98000"));
            click(a, (Integer) picker[1]);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_personal_photograph).performClick();
            // The latest started intent is the camera one; cancelling it must not start a crop.
            shadowOf(a).receiveResult(nextScreen(a), Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void loginSendsUnsubmittedAndRejectedAccountsBackToTheirProfile() {
        register("venue", NEW);
        // An account that never sent its profile is sent back to the venue profile screen; a
        // rejected partner account is sent back to the partner profile.
        assertScreen(ArenaActivity.class, login("venue", NEW, PASSWORD));
        assertEquals("您的帐号未提交您的信息，请提交", toast());
        assertScreen(PmineActivity.class, login("partner", "13800000013", PASSWORD));
        assertEquals("您的帐号未通过审核，请重新提交", toast());
    }

    @Test
    public void profileFormsRefuseMissingGenderOrVenuePicture() {
        Activity p = follow(register("partner", NEW));
        type(p, R.id.et_name, "李娜");
        click(p, R.id.btn_commit);
        assertEquals("性别不能为空", toast());

        prefs().savePreferenceString("clientType", "venue");
        Activity a = open(ArenaActivity.class);
        type(a, R.id.edt_name, "馆");
        type(a, R.id.edt_addr, "路");
        ((TextView) a.findViewById(R.id.tv_sports)).setText("篮球");
        ((TextView) a.findViewById(R.id.tv_area)).setText("和平区");
        // Sport and area were filled straight into their labels above, skipping the picker
        // screens, so only the missing picture is left to refuse.
        click(a, R.id.btn_commit);
        assertEquals("请上传场馆图片", toast());
    }

    @Test
    public void accountScreensDropTheirSpinnerWhenTheNetworkFails() {
        Activity a = follow(register("venue", NEW));
        pickPhoto(a, R.id.iv_pic);
        type(a, R.id.edt_name, "馆");
        type(a, R.id.edt_addr, "路");
        ((TextView) a.findViewById(R.id.tv_sports)).setText("篮球");
        click(a, R.id.ll_area);
        pickRow(follow(nextScreen(a)), R.id.can_content_view, 1);
        waitFor(() -> text(a, R.id.tv_area).equals("河东区"));
        Activity u = open(UpmentsActivity.class);
        type(u, R.id.tv_number, "120101199001011234");
        for (int id : new int[] {R.id.ll_image, R.id.iv_image1, R.id.iv_image2}) pickPhoto(u, id);
        // Going offline only after the photos are in, so each submit below fails on the network
        // and must still close its spinner.
        offline();
        click(a, R.id.btn_commit);
        waitForDialogGone();
        // pickPhoto waits until the latest dialog is no longer showing, so a picture upload
        // failing offline is checked the same way.
        pickPhoto(a, R.id.iv_pic);
        click(u, R.id.btn_commit);
        waitForDialogGone();
        pickPhoto(u, R.id.iv_image1);
        Activity p = open(PmineActivity.class);
        type(p, R.id.et_name, "李娜");
        ((TextView) p.findViewById(R.id.tv_sex)).setText("女");
        for (int id : new int[] {R.id.et_age, R.id.et_height, R.id.et_weight}) type(p, id, "30");
        click(p, R.id.btn_commit);
        waitForDialogGone();
        pickPhoto(p, R.id.ll_image);
        Activity r = open(RegisterActivity.class);
        type(r, R.id.et_phone, COACH);
        click(r, R.id.btn_send);
        waitForDialogGone();
        type(r, R.id.et_psd, PASSWORD);
        type(r, R.id.et_sms, "000000");
        click(r, R.id.ll_check);
        click(r, R.id.btn_registered);
        waitForDialogGone();
        // The coach and venue login screens both get the same offline check.
        for (Class<? extends Activity> screen : new Class[] {LoginActivity.class, LoginAreaActivity.class}) {
            Activity login = open(screen);
            type(login, R.id.et_phone, COACH);
            type(login, R.id.et_psd, PASSWORD);
            click(login, R.id.btn_login);
            waitForDialogGone();
        }
    }

    @Test
    public void wifiOnlyTabletLogsInAgainOnceWifiReturns() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network at all, so connectivity hinges on Wi-Fi: first disconnected, which
        // must raise the toast, then connected again.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        for (State state : new State[] {State.DISCONNECTED, State.CONNECTED}) {
            // State and DetailedState share the names DISCONNECTED and CONNECTED, so one maps onto
            // the other by name.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the posted broadcast handling before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (state == State.DISCONNECTED) assertEquals("网络已断开！", toast());
        }
        assertScreen(MineActivity.class, login("coach", COACH, PASSWORD));
    }

    @Test
    public void partnerVerificationHasNoCertificates() {
        register("partner", NEW);
        Activity u = open(UpmentsActivity.class);
        // The certificate section is hidden for partners, and the commit below succeeds with the
        // three photos only.
        assertEquals(View.GONE, u.findViewById(R.id.ll_zhengshu).getVisibility());
        type(u, R.id.tv_number, "120101199001011234");
        for (int id : new int[] {R.id.ll_image, R.id.iv_image1, R.id.iv_image2}) pickPhoto(u, id);
        click(u, R.id.btn_commit);
        assertScreen(RoleActivity.class, nextScreen(u));
    }

    @Test
    public void countyPickerShowsItsList() {
        Activity c = open(PcountyActivity.class);
        AbsListView grid = (AbsListView) c.findViewById(R.id.gv_project);
        waitFor(() -> grid.getChildCount() > 0);
        // The first cell of the county grid is 西青区 once the list has loaded.
        assertEquals("西青区", ((TextView) grid.getChildAt(0)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Registers a new account of the role through the register screen; returns the screen it opens. */
    private Intent register(String role, String mobile) {
        prefs().savePreferenceString("clientType", role);
        Activity r = open(RegisterActivity.class);
        type(r, R.id.et_phone, mobile);
        click(r, R.id.btn_send);
        // Waits for the log to record the SMS for this mobile before its code is read.
        waitFor(() -> log.toString().contains("SMS " + mobile));
        type(r, R.id.et_psd, PASSWORD);
        type(r, R.id.et_sms, smsCode(mobile));
        // Ticks the agreement box so registration is not refused for it.
        click(r, R.id.ll_check);
        click(r, R.id.btn_registered);
        // The screen registration starts depends on the role, e.g. PmineActivity for a partner.
        return nextScreen(r);
    }

    /** Taps the photo view, picks "album" in the popup, hands in a picked file and the crop, waits for the upload. */
    private static void pickPhoto(Activity a, int id) {
        click(a, id);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_personal_phone).performClick();
        Intent pick = nextScreen(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result carries a file Uri to a real JPEG, so the screen can go on to the crop.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile(a))));
        Intent crop = nextScreen(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Returns once the upload spinner is gone, whether the upload worked or failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static File pictureFile(Activity a) {
        File f = new File(a.getExternalCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40x30 JPEG at quality 80, written to the app's external cache and rewritten on
            // each call.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // A write failure fails the test outright.
            throw new AssertionError(e);
        }
        return f;
    }

    /** Waits for the list to fill, then taps the row as the user would. */
    private static void pickRow(Activity a, int listId, int row) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // The row must exist before it can be tapped, as the list may fill later.
        waitFor(() -> list.getAdapter().getCount() > row);
        // A null view is passed; the list's item click listener gets the row as both position and
        // id.
        list.performItemClick(null, row, row);
        waitFor(() -> true);
    }

    private static void assertScreen(Class<? extends Activity> screen, Intent intent) {
        // Compares only the target class name of the started intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject userInfo() throws JSONException {
        // Parses the UserInfo preference as JSON; a malformed value throws JSONException.
        return new JSONObject(prefs().getPreferenceString("UserInfo"));
    }
}
