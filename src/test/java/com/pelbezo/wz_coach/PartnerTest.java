/*
 * Drives the partner role's screens under Robolectric against the backend server. It covers the
 * home duty switch and tiles, the work wall and its editor, bookings paging, settings with logout,
 * feedback, and the Alipay and sport screens opened on their own. Helpers shared with CoachTest
 * fill the profile form, hand results back between screens and pull lists. user() reads the stored
 * user record, so a fresh login shows what the server kept after a save. Error-path tests go
 * offline or plant an unknown session and check that the duty switches revert and that progress
 * dialogs close.
 */
package com.pelbezo.wz_coach;

import static com.pelbezo.wz_coach.CoachTest.clickTile;
import static com.pelbezo.wz_coach.CoachTest.giveBack;
import static com.pelbezo.wz_coach.CoachTest.moreRecords;
import static com.pelbezo.wz_coach.CoachTest.pickBirthYear;
import static com.pelbezo.wz_coach.CoachTest.pickPhoto;
import static com.pelbezo.wz_coach.CoachTest.pull;
import static com.pelbezo.wz_coach.CoachTest.text;
import static com.pelbezo.wz_coach.CoachTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelbezo.wz_coach.ui.activity.coach.EvaluationActivity;
import com.pelbezo.wz_coach.ui.activity.coach.OrderSetActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ReservationselectActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.Info1Activity;
import com.pelbezo.wz_coach.ui.activity.sparr.InfoActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.MainsparrActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrBindingalipayActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrSubscribeActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparraboutusActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrfeedbackActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrmyincomeActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrpasswordActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrsetupActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SpprojectActivity;
import org.junit.Test;

public class PartnerTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeShowsNameSavesDutySwitchAndOpensEntries() {
        MainsparrActivity home = follow(login("partner", PARTNER, PASSWORD));
        assertEquals("刘晓云", text(home, R.id.tv_name));
        CheckBox duty = (CheckBox) home.findViewById(R.id.cb_status);
        assertFalse(duty.isChecked());
        // The click sends an update, and waiting for workStatus 1 in the stored user means the
        // server's answer has been saved. A fresh login then shows the switch on, so the state
        // came back from the server.
        duty.performClick();
        waitFor(() -> "1".equals(user().optString("workStatus")));
        assertEquals("上班中.....", text(home, R.id.tv_start));
        MainsparrActivity again = follow(login("partner", PARTNER, PASSWORD));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_status)).isChecked());

        // Parallel arrays: the tile at index i must start the screen at index i.
        int[] entries = {R.id.ll_reservation, R.id.ll_jobs, R.id.ll_evaluation, R.id.ll_income, R.id.ll_set, R.id.ll_setup};
        Class<?>[] screens = {SparrSubscribeActivity.class, InfoActivity.class, EvaluationActivity.class,
                SparrmyincomeActivity.class, OrderSetActivity.class, SparrsetupActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(again, entries[i]);
            assertEquals(screens[i].getName(), nextScreen(again).getComponent().getClassName());
        }
    }

    @Test
    public void workWallShowsProfileAndOpensEditor() {
        MainsparrActivity home = follow(login("partner", PARTNER, PASSWORD));
        click(home, R.id.ll_jobs);
        Activity wall = follow(nextScreen(home));
        assertEquals("刘晓云", text(wall, R.id.tv_name));
        assertEquals("女", text(wall, R.id.tv_sex));
        assertEquals("25", text(wall, R.id.tv_age));
        assertEquals("165", text(wall, R.id.tv_height));
        assertEquals("52", text(wall, R.id.tv_weight));
        assertEquals("3", text(wall, R.id.tv_jobs));
        assertEquals("羽毛球陪练", text(wall, R.id.et_experience));
        assertEquals(View.GONE, wall.findViewById(R.id.gv_photo).getVisibility());
        click(wall, R.id.header_right_btn);
        assertEquals(Info1Activity.class.getName(), nextScreen(wall).getComponent().getClassName());
    }

    @Test
    public void editProfileSavesPickedSexAndShowsBack() throws Exception {
        MainsparrActivity home = follow(login("partner", PARTNER, PASSWORD));
        click(home, R.id.ll_jobs);
        Activity wall = follow(nextScreen(home));
        click(wall, R.id.header_right_btn);
        Activity edit = follow(nextScreen(wall));
        assertEquals("女", text(edit, R.id.tv_sex));

        // fillProfile fills the editor and returns the age that the wall's age field is later
        // checked against.
        int age = CoachTest.fillProfile(edit, log, "刘晓雨", "1995", "166", "50", "4", "网球陪练");
        click(edit, R.id.btn_commit);
        waitForToast("我的工作墙修改成功");
        assertTrue(edit.isFinishing());

        follow(login("partner", PARTNER, PASSWORD)); // the profile as the server now keeps it
        // No other sex was picked, so it stays 0, shown as 女, and the avatar path under upload/
        // shows the photo was sent.
        assertEquals("0", user().optString("sex"));
        assertTrue(user().optString("avator").startsWith("upload/"));
        wall = open(InfoActivity.class);
        assertEquals("刘晓雨", text(wall, R.id.tv_name));
        assertEquals("女", text(wall, R.id.tv_sex));
        assertEquals(String.valueOf(age), text(wall, R.id.tv_age));
        assertEquals("166", text(wall, R.id.tv_height));
        assertEquals("50", text(wall, R.id.tv_weight));
        assertEquals("4", text(wall, R.id.tv_jobs));
        assertEquals("网球陪练", text(wall, R.id.et_experience));
        assertEquals(2, ((AdapterView<?>) wall.findViewById(R.id.gv_photo)).getAdapter().getCount());
    }

    @Test
    public void bookingsPageRefreshAndLoadMore() throws Exception {
        // moreRecords replaces the server with one holding four extra partner bookings. Page 1
        // then shows five rows and loading more adds a sixth.
        server = moreRecords(server, log, "booking; owner=partner:13800000003; sportsName=网球; payTotal=4000; payCode=Y%d; "
                + "venueName=东丽网球场; name=球友%d; mobile=1390001%04d; date=2017-03-0%d; status=1; times=3; isGP=0", 4);
        MainsparrActivity home = follow(login("partner", PARTNER, PASSWORD));
        click(home, R.id.ll_reservation);
        Activity list = follow(nextScreen(home));
        ListView rows = (ListView) list.findViewById(R.id.can_content_view);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        // Going by the counts awaited, pull with false loads the next page and pull with true
        // refreshes back to page 1.
        pull(list, false);
        waitFor(() -> rows.getAdapter().getCount() == 6);
        pull(list, true);
        waitFor(() -> rows.getAdapter().getCount() == 5);
    }

    @Test
    public void settingsOpenScreensAndLogoutEndsSession() {
        MainsparrActivity home = follow(login("partner", PARTNER, PASSWORD));
        click(home, R.id.ll_setup);
        Activity setup = follow(nextScreen(home));
        click(setup, R.id.ll_password);
        assertEquals(SparrpasswordActivity.class.getName(), nextScreen(setup).getComponent().getClassName());
        click(setup, R.id.ll_aboutus);
        assertEquals(SparraboutusActivity.class.getName(), nextScreen(setup).getComponent().getClassName());
        click(setup, R.id.ll_feedback);
        assertEquals(SparrfeedbackActivity.class.getName(), nextScreen(setup).getComponent().getClassName());

        // The session is kept so it can be put back after logout. The server no longer accepts it,
        // so the feedback post is refused and the screen stays open.
        String session = prefs().getPreferenceString("sessionId");
        click(setup, R.id.btn_ok);
        assertEquals(RoleActivity.class.getName(), nextScreen(setup).getComponent().getClassName());
        assertEquals("退出成功", toast());
        assertTrue(setup.isFinishing());
        assertEquals("", prefs().getPreferenceString("sessionId"));

        prefs().savePreferenceString("sessionId", session); // the old session is over on the server
        Activity feedback = open(SparrfeedbackActivity.class);
        type(feedback, R.id.et_enter, "还在吗");
        click(feedback, R.id.btn_commit);
        waitForToast("not logged in");
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackIsStoredAndAboutUsOpens() {
        follow(login("partner", PARTNER, PASSWORD));
        Activity feedback = open(SparrfeedbackActivity.class);
        // An empty feedback is refused on the screen itself, before any request.
        click(feedback, R.id.btn_commit);
        assertEquals("反馈内容不能为空", toast());
        type(feedback, R.id.et_enter, "希望能约周末");
        click(feedback, R.id.btn_commit);
        waitForToast("您的意见已提交，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The server logs each feedback with its role and mobile, which is how the stored text is
        // checked.
        assertTrue(log.toString().contains("FEEDBACK partner " + PARTNER + ": 希望能约周末"));

        Activity about = open(SparraboutusActivity.class);
        assertEquals("关于我们", text(about, R.id.header_title));
    }

    @Test
    public void screensNothingOpensStart() {
        // Opened with no extras. An entry over eight characters is refused, and a three-character
        // one finishes the screen with result code 10.
        Activity alipay = open(SparrBindingalipayActivity.class);
        assertEquals("绑定我的支付宝", text(alipay, R.id.tv_title));
        type(alipay, R.id.et_name, "liu@example.com");
        click(alipay, R.id.rl_ok);
        assertEquals("最多不能超过8个字哦~！", toast());
        type(alipay, R.id.et_name, "刘晓云");
        click(alipay, R.id.rl_ok);
        assertTrue(alipay.isFinishing());
        assertEquals(10, org.robolectric.Shadows.shadowOf(alipay).getResultCode());

        Activity project = open(SpprojectActivity.class);
        assertEquals(8, ((AdapterView<?>) project.findViewById(R.id.gv_proj)).getAdapter().getCount());
        click(project, R.id.header_right_btn);
        assertEquals(ReservationselectActivity.class.getName(), nextScreen(project).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void savingWithoutPickingKeepsTheSexShown() throws Exception {
        follow(login("partner", PARTNER, PASSWORD));
        Activity edit = open(Info1Activity.class);
        click(edit, R.id.ll_sex);
        Intent request = nextScreen(edit);
        Activity sex = follow(request);
        click(sex, R.id.ll_nan);
        click(sex, R.id.header_right_btn);
        // giveBack hands the sex screen's result to the editor, which is how the picked 男 reaches
        // the form before saving.
        giveBack(edit, request, sex);
        click(edit, R.id.btn_commit);
        waitForToast("我的工作墙修改成功");

        Activity again = open(Info1Activity.class);
        assertEquals("男", text(again, R.id.tv_sex));
        click(again, R.id.ll_sex);
        Activity picker = follow(nextScreen(again));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_nan).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.iv_nv).getVisibility());
        // The second save changes only the height. The sex must stay 1 as shown, even though
        // nothing was picked this time.
        type(again, R.id.et_height, "170");
        click(again, R.id.btn_commit);
        waitFor(again::isFinishing);
        assertEquals("1", user().optString("sex"));
        assertEquals("170", user().optString("height"));
    }

    @Test
    public void dutySwitchGoesBackWhenTheUpdateIsRefusedOrFails() {
        Activity[] homes = {follow(login("partner", PARTNER, PASSWORD)), follow(login("coach", COACH, PASSWORD)),
                follow(login("venue", VENUE, PASSWORD))};
        // Two passes: first an unknown session makes the server refuse the update, then going
        // offline makes it fail. In both, each home's switch and label must end as they were
        // before the click.
        for (boolean refused : new boolean[] {true, false}) {
            // The homes are already open, so only the switch's own request meets the unknown
            // session.
            if (refused) prefs().savePreferenceString("sessionId", "gone");
            else offline();
            for (Activity home : homes) {
                CheckBox duty = (CheckBox) home.findViewById(R.id.cb_status);
                boolean on = duty.isChecked();
                String label = text(home, R.id.tv_start);
                duty.performClick();
                waitForDialogGone();
                assertEquals(on, duty.isChecked());
                assertEquals(label, text(home, R.id.tv_start));
            }
        }
    }

    @Test
    public void partnerScreensDropTheirSpinnerWhenTheNetworkFails() {
        // Logging in before going offline leaves a session in place, so each screen's request
        // below fails on the network and not for want of a login.
        follow(login("partner", PARTNER, PASSWORD));
        offline();
        open(SparrSubscribeActivity.class);
        waitForDialogGone();
        Activity password = open(SparrpasswordActivity.class);
        type(password, R.id.et_original, PASSWORD);
        type(password, R.id.et_pwd, "654321");
        click(password, R.id.btn_commit);
        waitForDialogGone();
        click(open(Info1Activity.class), R.id.btn_commit);
        waitForDialogGone();
    }
}
