/*
 * Drives the coach side of the app under Robolectric: each test logs in through the inherited
 * helpers, opens screens from the returned intents, taps views and then checks shown texts, the
 * "UserInfo" and "sessionId" preferences and the request lines the local backend writes into the
 * shared log stream. Screens do not hand results to one another on their own here, so giveBack,
 * choosePhoto and the dialog helpers pass results and clicks along by hand and then idle the main
 * looper so posted work runs. The photo helpers need the photo menu to be opened first, by
 * clicking the header or a grid tile. moreRecords swaps the inherited server field for one seeded
 * with extra rows.
 */
package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import backend.BackendServer;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.ui.activity.coach.AboutusActivity;
import com.pelbezo.wz_coach.ui.activity.coach.AreaActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ArenaaboutusActivity;
import com.pelbezo.wz_coach.ui.activity.coach.CountyActivity;
import com.pelbezo.wz_coach.ui.activity.coach.EvaluationActivity;
import com.pelbezo.wz_coach.ui.activity.coach.FeedbackActivity;
import com.pelbezo.wz_coach.ui.activity.coach.IWorkwallActivity;
import com.pelbezo.wz_coach.ui.activity.coach.MineActivity;
import com.pelbezo.wz_coach.ui.activity.coach.NameActivity;
import com.pelbezo.wz_coach.ui.activity.coach.PasswordActivity;
import com.pelbezo.wz_coach.ui.activity.coach.PriceSetActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ReservationpjtActivity;
import com.pelbezo.wz_coach.ui.activity.coach.SetupActivity;
import com.pelbezo.wz_coach.ui.activity.coach.SubjectActivity;
import com.pelbezo.wz_coach.ui.activity.coach.SubscribeActivity;
import com.pelbezo.wz_coach.ui.activity.coach.WorkwallActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrpasswordActivity;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class CoachTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeShowsNameAndSavesDutySwitch() throws Exception {
        // The duty box must start checked for this coach; clicking it flips the stored workStatus
        // to "0", and the second login shows that the server kept that change rather than the
        // screen alone.
        MineActivity home = follow(login("coach", COACH, PASSWORD));
        assertEquals("陈立新", text(home, R.id.tv_name));
        CheckBox duty = (CheckBox) home.findViewById(R.id.cb_status);
        assertTrue(duty.isChecked());
        assertEquals("上班中.....", text(home, R.id.tv_start));

        duty.performClick();
        waitFor(() -> "0".equals(user().optString("workStatus")));
        assertEquals("已经下班", text(home, R.id.tv_start));

        MineActivity again = follow(login("coach", COACH, PASSWORD));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_status)).isChecked());
    }

    @Test
    public void workWallShowsProfileAndOpensEditor() {
        // Only the editor's intent class is checked at the end; that screen is not launched here.
        MineActivity home = follow(login("coach", COACH, PASSWORD));
        click(home, R.id.ll_jobs);
        Activity wall = follow(nextScreen(home));
        assertEquals("陈立新", text(wall, R.id.tv_name));
        assertEquals("男", text(wall, R.id.tv_sex));
        assertEquals("30", text(wall, R.id.tv_age));
        assertEquals("178", text(wall, R.id.tv_height));
        assertEquals("6", text(wall, R.id.tv_jobs));
        assertEquals(View.GONE, wall.findViewById(R.id.gv_photo).getVisibility());
        click(wall, R.id.header_right_btn);
        assertEquals(WorkwallActivity.class.getName(), nextScreen(wall).getComponent().getClassName());
    }

    @Test
    public void editWorkWallSavesAndShowsBack() throws Exception {
        // A controller is built instead of follow so the home screen can later be paused and
        // resumed, which reruns its resume-time refresh of the name.
        ActivityController<MineActivity> home = Robolectric.buildActivity(MineActivity.class,
                login("coach", COACH, PASSWORD)).setup();
        click(home.get(), R.id.ll_jobs);
        Activity wall = follow(nextScreen(home.get()));
        click(wall, R.id.header_right_btn);
        Activity edit = follow(nextScreen(wall));

        // The returned age is computed from the picked birth year the same way the app does, so
        // the wall can be compared with it below.
        int age = fillProfile(edit, log, "陈小新", "1990", "180", "75", "8", "擅长投篮");

        click(edit, R.id.header_right_btn);
        waitForToast("我的工作墙修改成功");
        assertTrue(edit.isFinishing());

        // home.pause().resume() brings the home screen to the front again so its shown name can be
        // checked after the edit.
        home.pause().resume(); // back on the home screen, then again from a new login
        assertEquals("陈小新", text(home.get(), R.id.tv_name));
        follow(login("coach", COACH, PASSWORD));
        wall = open(IWorkwallActivity.class);
        assertEquals("陈小新", text(wall, R.id.tv_name));
        assertEquals("女", text(wall, R.id.tv_sex));
        assertEquals(String.valueOf(age), text(wall, R.id.tv_age));
        assertEquals("180", text(wall, R.id.tv_height));
        assertEquals("75", text(wall, R.id.tv_weight));
        assertEquals("8", text(wall, R.id.tv_jobs));
        assertEquals("擅长投篮", text(wall, R.id.tv_experience));
        assertTrue(user().optString("avator").startsWith("upload/"));
        // The stored photo list is split on "|", escaped because split takes a regex; two parts
        // stand for the two tiles uploaded in fillProfile.
        assertEquals(2, user().optString("selfStyles").split("\\|").length);
        assertEquals(2, ((AdapterView<?>) wall.findViewById(R.id.gv_photo)).getAdapter().getCount());
    }

    @Test
    public void workWallShowsOnlyPicturesTheServerKeeps() throws Exception {
        // With storage marked as mounted, the camera choice goes on to start a capture screen,
        // whose cancelled result is then delivered by hand.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        follow(login("coach", COACH, PASSWORD));
        Activity edit = open(WorkwallActivity.class);
        click(edit, R.id.rl_header);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_personal_photograph).performClick();
        shadowOf(edit).receiveResult(nextScreen(edit), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(edit).getNextStartedActivity()); // no shot, nothing to crop

        prefs().savePreferenceString("sessionId", "gone"); // the server refuses the upload
        // The tile is taken before the refused upload so its drawable can be checked afterwards: a
        // failed upload must leave it empty.
        ImageView tile = clickTile(edit, 0);
        pickPhoto(edit, log, "file.singleFileUpload");
        assertEquals("not logged in", toast());
        assertNull(tile.getDrawable());

        // Offline, each photo path and the final save only have to close their progress dialog; no
        // server answer is expected.
        offline();
        click(edit, R.id.rl_header);
        choosePhoto(edit);
        waitForDialogGone();
        assertNull(((ImageView) edit.findViewById(R.id.iv_head)).getDrawable());
        clickTile(edit, 1);
        choosePhoto(edit);
        waitForDialogGone();
        click(edit, R.id.header_right_btn);
        waitForDialogGone();
    }

    @Test
    public void reservationsPageRefreshAndLoadMore() throws Exception {
        // Each of the 5 added rows takes the same index for every %d, so row 3 gets payCode X3,
        // name 客户3, mobile 13900000003 and times 3.
        server = moreRecords(server, log, "booking; owner=coach:13800000001; sportsName=篮球; payTotal=5000; payCode=X%d; "
                + "venueName=和平体育中心; name=客户%d; mobile=1390000%04d; date=2017-03-10; status=1; times=%d; isGP=0", 5);
        MineActivity home = follow(login("coach", COACH, PASSWORD));
        click(home, R.id.ll_reservation);
        Activity list = follow(nextScreen(home));
        assertEquals(SubscribeActivity.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.can_content_view);
        // The counts 5, then 8 after one load-more, and 5 again after a refresh are what the
        // seeded data and the screen's paging give; a second load-more must leave 8.
        waitFor(() -> rows.getAdapter().getCount() == 5);
        pull(list, false);
        waitFor(() -> rows.getAdapter().getCount() == 8);
        pull(list, false); // hasMore is over: nothing more is asked
        assertEquals(8, rows.getAdapter().getCount());
        pull(list, true);
        waitFor(() -> rows.getAdapter().getCount() == 5);
    }

    @Test
    public void commentsPageRefreshAndLoadMore() throws Exception {
        // %03d and %02d pad the index, so row 7 gets guserId 6007 and a seconds field of 07; the
        // list shows 10 rows at first and 11 after one load-more.
        server = moreRecords(server, log, "comment; owner=coach:13800000001; guserId=6%03d; name=学员%d; avatar=; content=好%d; "
                + "createTime=2017-02-28 10:00:%02d", 9);
        MineActivity home = follow(login("coach", COACH, PASSWORD));
        click(home, R.id.ll_evaluation);
        Activity list = follow(nextScreen(home));
        assertEquals(EvaluationActivity.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.can_content_view);
        waitFor(() -> rows.getAdapter().getCount() == 10);
        pull(list, false);
        waitFor(() -> rows.getAdapter().getCount() == 11);
        pull(list, true);
        waitFor(() -> rows.getAdapter().getCount() == 10);
    }

    @Test
    public void settingsOpenScreensAndLogoutEndsSession() {
        MineActivity home = follow(login("coach", COACH, PASSWORD));
        click(home, R.id.ll_setup);
        Activity setup = follow(nextScreen(home));
        assertEquals(SetupActivity.class, setup.getClass());
        click(setup, R.id.ll_password);
        assertEquals(SparrpasswordActivity.class.getName(), nextScreen(setup).getComponent().getClassName());
        click(setup, R.id.ll_aboutus);
        assertEquals(AboutusActivity.class.getName(), nextScreen(setup).getComponent().getClassName());
        click(setup, R.id.ll_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextScreen(setup).getComponent().getClassName());

        // The session is kept before logout so it can be restored afterwards, to show that the
        // server ended it and the app sends the user to the role chooser.
        String session = prefs().getPreferenceString("sessionId");
        click(setup, R.id.btn_commit);
        // The negative dialog button must leave the settings screen open; only the positive one
        // logs out, clears the session and finishes the screen.
        dialogButton(R.id.btn_dialog_negative);
        assertFalse(setup.isFinishing());
        click(setup, R.id.btn_commit);
        dialogButton(R.id.btn_dialog_positive);
        assertEquals(RoleActivity.class.getName(), nextScreen(setup).getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertEquals("", prefs().getPreferenceString("sessionId"));

        prefs().savePreferenceString("sessionId", session); // the old session is over on the server
        Activity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.et_enter, "还在吗");
        click(feedback, R.id.btn_commit);
        assertEquals(RoleActivity.class.getName(), nextScreen(feedback).getComponent().getClassName());

        setup = open(SetupActivity.class);
        // Logging out while offline must still close the progress dialog.
        offline();
        click(setup, R.id.btn_commit);
        dialogButton(R.id.btn_dialog_positive);
        waitForDialogGone();
    }

    @Test
    public void changePassword() {
        follow(login("coach", COACH, PASSWORD));
        Activity pwd = open(SparrpasswordActivity.class);
        // Order matters: the empty form is refused in the app, the wrong old password is refused
        // by the server, and only then is the right one sent.
        click(pwd, R.id.btn_commit);
        assertEquals("原密码或者新密码都不能为空", toast());
        type(pwd, R.id.et_original, "654321");
        type(pwd, R.id.et_pwd, "abcdef");
        click(pwd, R.id.btn_commit);
        waitForToast("wrong original password");
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_original, PASSWORD);
        click(pwd, R.id.btn_commit);
        waitForToast("修改密码成功");
        assertTrue(pwd.isFinishing());
        // A fresh login with the new password must land on the coach home, so the change was
        // stored on the server.
        assertEquals(MineActivity.class.getName(), login("coach", COACH, "abcdef").getComponent().getClassName());
    }

    @Test
    public void feedbackIsStoredAndThanked() {
        follow(login("coach", COACH, PASSWORD));
        // The sender text must match the way the backend logs this coach, "coach " plus the phone
        // number.
        sendFeedback(open(FeedbackActivity.class), log, "coach " + COACH, "希望增加夜间课程");
        Activity feedback = open(FeedbackActivity.class);
        offline();
        click(feedback, R.id.btn_commit);
        waitForDialogGone();
    }

    /**
     * Package-visible and static, taking the log and sender as parameters, so the same check can
     * run from other test classes; it requires the feedback screen to be open and a session that
     * the server accepts.
     */
    static void sendFeedback(Activity feedback, java.io.ByteArrayOutputStream log, String sender, String words) {
        type(feedback, R.id.et_enter, words);
        click(feedback, R.id.btn_commit);
        waitForToast("您的意见已提交，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The log line shows that the server stored the text, not just that the screen showed its
        // thanks.
        assertTrue(log.toString().contains("FEEDBACK " + sender + ": " + words));
    }

    @Test
    public void aboutUsOpens() {
        Activity about = open(AboutusActivity.class);
        assertEquals("关于我们", text(about, R.id.header_title));
        click(about, R.id.header_left_ll);
        assertTrue(about.isFinishing());
    }

    @Test
    public void screensNothingOpensStart() {
        // Each screen is opened directly and checked only by its title or the tile count of its
        // grid: 20, 8 and 8.
        assertEquals("区域选择", text(open(AreaActivity.class), R.id.header_title));
        assertEquals(20, ((AdapterView<?>) open(CountyActivity.class).findViewById(R.id.gv_project)).getAdapter().getCount());
        assertEquals("修改密码", text(open(PasswordActivity.class), R.id.header_title));
        assertEquals("预约设置", text(open(PriceSetActivity.class), R.id.header_title));
        assertEquals(8, ((AdapterView<?>) open(ReservationpjtActivity.class).findViewById(R.id.gv_proj)).getAdapter().getCount());
        assertEquals(8, ((AdapterView<?>) open(SubjectActivity.class).findViewById(R.id.gv_choace)).getAdapter().getCount());
        assertEquals("关于我们", text(open(ArenaaboutusActivity.class), R.id.header_title));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void bookingTimePicksCountThePreselectedSlotAndStartAgainOnReturn() {
        ActivityController<ReservationpjtActivity> c = Robolectric.buildActivity(ReservationpjtActivity.class).setup();
        AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.gv_proj);
        // Trace: the first click unpicks tile 0, clicks on tiles 1 to 3 bring the count to three,
        // and the click on tile 4 is refused with the toast.
        for (int i = 0; i <= 4; i++) timer(grid, i).performClick(); // 9:00-11:00 came picked: unpicked, then four more
        assertEquals("您只可选择3个项目", toast());
        assertFalse(timer(grid, 4).isSelected());
        // After the screen comes back the pick count starts again, so tile 5 can be picked
        // although three were held before.
        c.pause().resume(); // back on the screen the picks start again
        timer(grid, 5).performClick();
        assertTrue(timer(grid, 5).isSelected());
    }

    @Test
    public void nameMustHaveTwoToEightCharacters() {
        follow(login("coach", COACH, PASSWORD));
        NameActivity name = open(NameActivity.class);
        assertEquals("陈立新", ((TextView) name.findViewById(R.id.et_name)).getText().toString());
        // Each bad input must be refused with its own toast in turn: blank, one character, nine
        // characters; the screen stays open throughout.
        type(name, R.id.et_name, " ");
        click(name, R.id.header_right_btn);
        assertEquals("请输入修改昵称", toast());
        type(name, R.id.et_name, "陈");
        click(name, R.id.header_right_btn);
        assertEquals("最少两个字哦！", toast());
        type(name, R.id.et_name, "一二三四五六七八九");
        click(name, R.id.header_right_btn);
        assertEquals("最多不能超过8个字哦~！", toast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void expiredSessionSendsDutySwitchToRoleChooser() {
        MineActivity home = follow(login("coach", COACH, PASSWORD));
        // An unknown session makes the server refuse the duty change, which must lead to the role
        // chooser together with the server's message.
        prefs().savePreferenceString("sessionId", "gone");
        home.findViewById(R.id.cb_status).performClick();
        assertEquals(RoleActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        waitForToast("not logged in");
    }

    // ------------------------------------------------------------------ helpers

    static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView, which marks a layout
        // mismatch in the test.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the user record the app keeps as JSON text in preferences; a missing or broken value
     * fails the test through AssertionError, so callers need no throws clause.
     */
    static JSONObject user() {
        try {
            return new JSONObject(prefs().getPreferenceString("UserInfo"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child screen's result back to the screen that started it. */
    /** Fills a work-wall form as a user would: name and 女 through their screens, birth year, figures, avatar and two photos. */
    static int fillProfile(Activity edit, java.io.ByteArrayOutputStream log, String name, String year, String height,
                           String weight, String seniority, String desc) throws Exception {
        // Name and sex are edited on child screens; each child's result is handed back with
        // giveBack before the next field, or the editor would not see the change.
        click(edit, R.id.ll_name);
        Intent request = nextScreen(edit);
        Activity nameScreen = follow(request);
        type(nameScreen, R.id.et_name, name);
        click(nameScreen, R.id.header_right_btn);
        giveBack(edit, request, nameScreen);
        click(edit, R.id.ll_sex);
        request = nextScreen(edit);
        Activity sex = follow(request);
        click(sex, R.id.ll_nv);
        click(sex, R.id.header_right_btn);
        giveBack(edit, request, sex);
        int age = pickBirthYear(edit, year);
        type(edit, R.id.et_height, height);
        type(edit, R.id.et_weight, weight);
        type(edit, R.id.et_jobs, seniority);
        type(edit, R.id.edt_experience, desc);
        // The header opens the avatar menu, which uploads through file.avatorUpload, while grid
        // tiles use file.singleFileUpload; pickPhoto waits on the matching log line.
        click(edit, R.id.rl_header);
        pickPhoto(edit, log, "file.avatorUpload");
        clickTile(edit, 0);
        pickPhoto(edit, log, "file.singleFileUpload");
        clickTile(edit, 1);
        pickPhoto(edit, log, "file.singleFileUpload");
        return age;
    }

    static void giveBack(Activity parent, Intent request, Activity child) {
        // The child must have finished itself, which shows that it accepted the input; only then
        // are its result code and data sent to the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the year wheel of the age picker and confirms; returns the age the screen should show. */
    static int pickBirthYear(Activity a, String year) {
        click(a, R.id.ll_age);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) picker.findViewById(R.id.year);
        // The wheel's value is the index of the year in its displayed strings, so the year text
        // must match one of them exactly.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(year));
        // Month and day are left as the picker shows them and read back, so the expected age uses
        // the same date the screen confirms.
        int month = ((NumberPicker) picker.findViewById(R.id.month)).getValue();
        int day = ((NumberPicker) picker.findViewById(R.id.day)).getValue();
        picker.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time of day and the other fields; month - 1 converts the picker's
        // 1-based month to Calendar's 0-based one, so 6 becomes 5.
        c.clear();
        c.set(Integer.parseInt(year), month - 1, day);
        return Tools.getAge(c.getTime());
    }

    /** The tappable box of a grid's time or sport tile, as drawn now. */
    static View timer(AdapterView<?> grid, int position) {
        // With a null convertView the adapter builds a new tile from its current data, so its
        // selected state reflects the picks made so far.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.ll_timer);
    }

    /** Taps a tile of the photo grid, as the user would, and returns its picture. */
    static ImageView clickTile(Activity a, int position) {
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_photo);
        // The view is built fresh from the adapter, and clicking its image runs the listener the
        // adapter attached; the idle lets the photo menu appear.
        ImageView tile = grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_grida_image);
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tile;
    }

    /** In the photo menu just opened: picks a gallery picture, crops it and waits for its upload. */
    static void pickPhoto(Activity a, java.io.ByteArrayOutputStream log, String uploadCall) throws Exception {
        // Uploads are counted before the pick so the wait ends only on a new request line, not on
        // one left by an earlier upload.
        int before = count(log.toString(), "REQ " + uploadCall);
        choosePhoto(a);
        // The wait also needs the latest dialog to be hidden, so the upload's answer has been
        // handled before the caller checks anything.
        waitFor(() -> count(log.toString(), "REQ " + uploadCall) > before && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** In the photo menu just opened: picks a gallery picture and crops it. */
    static void choosePhoto(Activity a) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_personal_phone).performClick();
        // Choosing the gallery must start an ACTION_PICK intent; its result is delivered by hand
        // with a file Uri.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = new File(a.getCacheDir(), "gallery.jpg");
        // Three bytes are enough for the file to exist; only its Uri is passed on, and the crop
        // result below supplies the picture.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen's result carries a 250 by 250 bitmap under the "data" extra, which the
        // screen then shows and uploads.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    private static int count(String s, String part) {
        // Pattern.quote stops the "." in call names from matching any character; the limit -1
        // keeps trailing empty parts, so "REQ x" alone splits into two parts and counts 1, and two
        // matches count 2.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static void dialogButton(int id) {
        // Clicks a button inside the most recent dialog and then idles the main looper so the
        // click's posted work runs.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list's CanRefreshLayout down (refresh) or up (load more) past its threshold, then lets its delay pass. */
    static void pull(Activity a, boolean down) {
        View layout = a.findViewById(R.id.refresh);
        ListView list = (ListView) a.findViewById(R.id.can_content_view);
        // The list is scrolled to the edge the pull starts from, top for a refresh and last row
        // for load more, and given 100 ms to settle.
        list.setSelection(down ? 0 : list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A downward pull runs from y 10 through 455 to 900 at x 50; an upward pull runs the same
        // points in reverse.
        float from = down ? 10 : 900, to = down ? 900 : 10;
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            // Every event shares one timestamp; the float action code is cast back to int for
            // MotionEvent.obtain, and each event is recycled after dispatch.
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Restarts the backend stand-in with n more records of the given form added to its seed. */
    static BackendServer moreRecords(BackendServer server, java.io.ByteArrayOutputStream log, String form, int n)
            throws Exception {
        // The base seed file is read first so the extra rows come after all the default data.
        StringBuilder extra = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), StandardCharsets.UTF_8));
        // Formats with fewer %d ignore the extra arguments, so one call serves every record form.
        for (int i = 1; i <= n; i++) extra.append('\n').append(String.format(form, i, i, i, i));
        Path seed = Files.createTempFile("seed", ".txt");
        seed.toFile().deleteOnExit();
        Files.write(seed, extra.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one binds, since both use the port taken from
        // the app's configured server URL, so the app reaches the new one unchanged.
        server.stop();
        server = new BackendServer(URI.create(AppContext.getUrl_server()).getPort(), seed, null, new PrintStream(log, true));
        server.start();
        // Callers must assign the returned server, because the parameter is local and the old
        // instance has already been stopped.
        return server;
    }
}
