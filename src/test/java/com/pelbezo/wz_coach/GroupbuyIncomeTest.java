/*
 * Drives the coach, partner and venue screens under Robolectric against a local backend server,
 * checking group-buy listing, creation and cancellation, income totals with paged records,
 * withdrawal and Alipay account binding. Tests may reseed the server with extra record lines. They
 * log in and tap a tile on the role's home screen, then open the started intent themselves with
 * go, follow or start. Each check waits until a list count, text or toast matches. The server
 * writes its requests to the shared log, which some tests count. The private helpers at the end
 * build rows straight from adapters, set the date dialog's pickers, open the withdrawal popup and
 * send finger drags that page the income list.
 */
package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.BackendServer;
import com.pelbezo.wz_coach.ui.activity.arena.AyearActivity;
import com.pelbezo.wz_coach.ui.activity.coach.BindingalipayActivity;
import com.pelbezo.wz_coach.ui.activity.coach.GroupbuyActivity;
import com.pelbezo.wz_coach.ui.activity.coach.IbuyActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ProjectSetActivity;
import com.pelbezo.wz_coach.ui.activity.coach.Projectselect1Activity;
import com.pelbezo.wz_coach.ui.activity.coach.ProjectselectActivity;
import com.pelbezo.wz_coach.ui.activity.coach.TimeSelectActivity;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group buys, income, withdrawal and the Alipay account. */
public class GroupbuyIncomeTest extends AppTest {
    /**
     * Seed line for one group buy owned by the coach. Its single %s fills gpNum, the member count,
     * so a test can seed an empty buy (0) that can be cancelled or one with members (2) that
     * cannot. The price of 5000 shows as 50.00, and times 2|3 show as 10:00-11:00 and 11:00-12:00.
     */
    private static final String GROUP_BUY = "gp; owner=coach:13800000001; gpId=9101; sportName=篮球; startDate=2017-03-10; "
            + "gpNum=%s; gpTotalNum=5; times=2|3; price=5000; venueName=和平区和平体育中心";

    /**
     * Seeds one empty group buy and checks the row's fields and that adding a second buy is
     * refused by toast. It then cancels the buy and, once the list has been reloaded from the
     * server, checks that the add button opens the create screen.
     */
    @Test
    public void myGroupBuysListsCancelsAndAllowsOnlyOne() throws IOException {
        reseed(String.format(GROUP_BUY, "0"));
        ActivityController<Activity> list = start(entry("coach", COACH, R.id.ll_group));
        Activity a = list.get();
        ListView lv = a.findViewById(R.id.can_content_view);
        waitFor(() -> lv.getCount() == 1);
        View row = row(lv, 0);
        assertEquals("篮球", text(row, R.id.tv_sportname));
        assertEquals("10:00-11:00  11:00-12:00  ", text(row, R.id.tv_createtime));
        assertEquals("0/5人", text(row, R.id.tv_gpnum));
        assertEquals("50.00", text(row, R.id.tv_price));
        click(a, R.id.rl_ok);
        assertEquals("该版本暂时只能设置一个团购", toast());

        row.findViewById(R.id.btn_commit).performClick();
        waitForToast("取消成功");
        // Splitting on the request name gives n+1 pieces for n requests, so a length of 3 means
        // the list was requested at least twice: the first load and the reload after cancelling.
        waitFor(() -> log.toString().split("REQ cuser.getCoachGPList").length >= 3); // listed again from the server
        // Lets the reload's progress dialog close, so the adapter already holds the emptied list
        // when its count is read.
        settled();
        assertEquals(0, lv.getCount());
        click(a, R.id.rl_ok);
        assertEquals(IbuyActivity.class.getName(), nextScreen(a).getComponent().getClassName());
    }

    /**
     * Walks the create form one field at a time. Each submit is refused with the toast for the
     * next empty field, and that field is then filled through its picker screen. Once the form is
     * valid it posts, and the resumed list shows the new buy.
     */
    @Test
    public void createGroupBuyFromPickersAndSeeItListed() {
        ActivityController<Activity> list = start(entry("coach", COACH, R.id.ll_group));
        Activity gb = list.get();
        click(gb, R.id.rl_ok);
        // The list stays paused while the form is used and is resumed after submitting, which is
        // when it shows the new buy.
        list.pause();
        Activity a = go(gb, IbuyActivity.class);
        settled(); // the coach's timetable and the server date are in

        submitExpecting(a, "请选择开课日期");
        pickDate(a, "2017-03-05");

        submitExpecting(a, "请选择时间");
        click(a, R.id.ll_end);
        Activity t = go(a, TimeSelectActivity.class);
        // The seeded bookings make these three values arrive in the slot screen's noClick extra.
        assertEquals(Arrays.asList("9", "10", "11"), Arrays.asList(t.getIntent().getStringArrayExtra("noClick"))); // seeded bookings
        AdapterView<?> slots = t.findViewById(R.id.gv_proj);
        // Slot n sits at index n-1. Slot 9 is among the noClick values, so only slots 2 and 3 end
        // up chosen, which is why the form's grid expects two rows starting at 10:00-11:00.
        for (int slot : new int[]{9, 2, 3}) row(slots, slot - 1).findViewById(R.id.ll_timer).performClick();
        click(t, R.id.header_right_btn);
        assertTrue(t.isFinishing());
        AdapterView<?> chosen = a.findViewById(R.id.gv_time);
        waitFor(() -> chosen.getAdapter().getCount() == 2);
        assertEquals("10:00-11:00", ((TextView) row(chosen, 0).findViewById(R.id.tv_date)).getText().toString());

        submitExpecting(a, "请选择场馆");
        click(a, R.id.ll_venues);
        Activity districts = go(a, ProjectselectActivity.class);
        ListView dl = districts.findViewById(R.id.can_content_view);
        // Four districts come from the server. The first row opens that district's venue list,
        // titled with its name.
        waitFor(() -> dl.getCount() == 4);
        clickRow(dl, 0);
        Activity venues = go(districts, Projectselect1Activity.class);
        assertEquals("和平区", ((TextView) venues.findViewById(R.id.tv_name)).getText().toString());
        ListView vl = venues.findViewById(R.id.can_content_view);
        waitFor(() -> vl.getCount() == 2);
        clickRow(vl, 0);
        // Picking a venue closes both the venue and district screens and hands the venue name back
        // to the form.
        assertTrue(venues.isFinishing() && districts.isFinishing());
        waitFor(() -> "和平区和平体育中心".equals(text(a, R.id.tv_arena)));

        submitExpecting(a, "请选择项目");
        click(a, R.id.ll_object);
        Activity sports = go(a, ProjectSetActivity.class);
        AdapterView<?> sl = sports.findViewById(R.id.gv_proj);
        waitFor(() -> sl.getCount() == 6);
        clickRow(sl, 0);
        click(sports, R.id.header_right_btn);
        waitFor(() -> "篮球".equals(text(a, R.id.tv_project)));

        submitExpecting(a, "请填写开课总人数");
        type(a, R.id.et_allperson, "5");
        submitExpecting(a, "请填写开课价格");
        // A lone decimal point is refused the same way as an empty price.
        type(a, R.id.et_price, ".");
        submitExpecting(a, "请填写开课价格");
        // A price of 80 shows later in the list as 80.00.
        type(a, R.id.et_price, "80");
        click(a, R.id.rl_ok);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());

        list.resume();
        ListView lv = gb.findViewById(R.id.can_content_view);
        waitFor(() -> lv.getCount() == 1);
        View row = row(lv, 0);
        assertEquals("2017-03-05", text(row, R.id.tv_startdate));
        assertEquals("10:00-11:00  11:00-12:00  ", text(row, R.id.tv_createtime));
        assertEquals("和平区和平体育中心", text(row, R.id.tv_place));
        assertEquals("80.00", text(row, R.id.tv_price));
    }

    /**
     * Seeds ten extra venue income records. For each role it checks the balance, the binding label
     * and the first-page count, then pages the venue's list by dragging.
     */
    @Test
    public void incomeShowsTotalBindingAndRecordsPageByPage() throws IOException {
        List<String> extra = new ArrayList<>();
        // The minutes run from 11 to 20, so the 10:20 record is the newest and heads page 1.
        for (int i = 1; i <= 10; i++)
            extra.add("income; owner=venue:13800000002; createTime=2017-02-28 10:" + (10 + i) + ":00; incomeNum=100; incomeType=场地收入");
        reseed(extra.toArray(new String[0]));
        // Each row holds the role, mobile, expected balance, expected binding text and expected
        // first-page count. Only the venue reaches a full page of 10.
        String[][] roles = {{"coach", COACH, "300.00", "去绑定", "3"}, {"partner", PARTNER, "80.00", "liuxy@example.com", "1"},
                {"venue", VENUE, "1110.00", "去绑定", "10"}};
        for (String[] r : roles) {
            Activity a = follow(entry(r[0], r[1], R.id.ll_income));
            ListView lv = a.findViewById(R.id.lv_discuss);
            waitFor(() -> lv.getCount() == Integer.parseInt(r[4]));
            assertEquals(r[2], text(a, R.id.tv_money));
            assertEquals(r[3], text(a, R.id.tv_binding));
            // Only the venue has a second page to test.
            if (!r[0].equals("venue")) continue;
            assertEquals("2017-02-28 10:20:00", text(row(lv, 0), R.id.tv_createtime));
            scrollToEnd(lv);
            waitFor(() -> lv.getCount() == 12); // page 2, the two oldest records, after page 1
            // Index 11 is the last of the twelve rows, the oldest record, and comes after all ten
            // added ones.
            assertEquals("120.00", text(row(lv, 11), R.id.tv_incomenum));
            pullDown(lv); // back to the list's top
            pullDown(lv);
            // After the refresh only page 1 is held again, so the count drops from 12 to 10 with
            // the newest record back on top.
            waitFor(() -> lv.getCount() == 10 && text(row(lv, 0), R.id.tv_createtime).equals("2017-02-28 10:20:00"));
            scrollToEnd(lv);
            waitFor(() -> lv.getCount() == 12);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(a); // back from another screen
            // Resuming reloads page 1, dropping the appended page.
            waitFor(() -> lv.getCount() == 10);
        }
    }

    /**
     * The coach's three seeded records plus ten added ones give 13 in all. Page 1 shows 10,
     * loading more appends the other 3, and pausing then resuming goes back to 10.
     */
    @Test
    public void coachIncomeLoadMoreAddsTheNextPage() throws IOException {
        String[] extra = new String[10];
        for (int i = 0; i < 10; i++)
            extra[i] = "income; owner=coach:13800000001; createTime=2017-02-28 10:1" + i + ":00; incomeNum=100; incomeType=课程收入";
        reseed(extra);
        ActivityController<Activity> income = start(entry("coach", COACH, R.id.ll_income));
        ListView lv = income.get().findViewById(R.id.lv_discuss);
        waitFor(() -> lv.getCount() == 10);
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 13);
        income.pause().resume(); // back on the screen: page 1 again
        waitFor(() -> lv.getCount() == 10);
    }

    @Test
    public void partnerIncomeLoadMoreAppendsAndComingBackStartsAtPageOne() throws Exception {
        // The server is replaced by whatever CoachTest.moreRecords returns, given the shared log
        // and a template for ten partner income records whose minute is filled as two digits.
        server = CoachTest.moreRecords(server, log, "income; owner=partner:13800000003; createTime=2017-02-28 10:%02d:00; "
                + "incomeNum=100; incomeType=陪练收入", 10);
        ActivityController<Activity> income = start(entry("partner", PARTNER, R.id.ll_income));
        ListView lv = income.get().findViewById(R.id.lv_discuss);
        waitFor(() -> lv.getCount() == 10);
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 11); // page 2, the oldest record, after page 1
        // The appended row shows 80.00 after the ten added records.
        assertEquals("80.00", text(row(lv, 10), R.id.tv_incomenum));
        income.pause().resume();
        waitFor(() -> lv.getCount() == 10);
    }

    /**
     * Gives the coach and venue a bound account so every income screen opens the withdrawal popup,
     * and checks that "." is refused as an amount. Then it goes offline and checks that the SMS,
     * withdraw, reopen, list and bind requests each leave no progress dialog showing.
     */
    @Test
    public void withdrawalRefusesAnAmountThatIsNoNumberAndIncomeScreensDropTheirSpinnerOffline() throws IOException {
        reseed("account; clientType=coach; mobile=13800000001; password=123456; auditStatus=1; txAccount=chen@example.com",
                "account; clientType=venue; mobile=13800000002; password=123456; auditStatus=1; txAccount=hp@example.com");
        Activity[] incomes = {follow(entry("coach", COACH, R.id.ll_income)), follow(entry("partner", PARTNER, R.id.ll_income)),
                follow(entry("venue", VENUE, R.id.ll_income))};
        // The bind screen is opened while online; its submit at the end is the request that fails
        // offline.
        Activity bind = open(BindingalipayActivity.class, new Intent().putExtra("bind", "2"));
        type(bind, R.id.et_name, "chen2@example.com");
        for (Activity a : incomes) {
            // Waiting for an account in the binding label means the screen has loaded its data
            // before the withdraw button is tapped.
            waitFor(() -> text(a, R.id.tv_binding).contains("@"));
            withdraw(withdrawPopup(a), ".", "123456");
            assertEquals("请输入提现金额", toast());
        }

        offline();
        for (Activity a : incomes) {
            withdrawPopup(a).findViewById(R.id.iv_smscode).performClick();
            waitForDialogGone();
            withdraw(withdrawPopup(a), "50", "123456");
            waitForDialogGone();
            open(a.getClass());
            waitForDialogGone();
        }
        // These list screens request data as soon as they open.
        for (Class<? extends Activity> screen : Arrays.asList(GroupbuyActivity.class, ProjectselectActivity.class)) {
            open(screen);
            waitForDialogGone();
        }
        click(bind, R.id.rl_ok);
        waitForDialogGone();
    }

    /**
     * First checks that withdrawal needs a binding. Then, for the partner, it sends an SMS code
     * and tries a wrong code, an amount over the balance and finally 50, which succeeds. This
     * leaves 80.00 - 50 = 30.00 and a -50.00 record on top.
     */
    @Test
    public void withdrawNeedsBindingCodeAndBalance() {
        Activity coach = follow(entry("coach", COACH, R.id.ll_income));
        waitFor(() -> "去绑定".equals(text(coach, R.id.tv_binding)));
        click(coach, R.id.btn_ok);
        assertEquals("请先绑定支付宝", toast());

        Activity a = follow(entry("partner", PARTNER, R.id.ll_income));
        waitFor(() -> "80.00".equals(text(a, R.id.tv_money)));
        View pop = withdrawPopup(a);
        assertEquals(PARTNER, text(pop, R.id.tv_phone));
        pop.findViewById(R.id.iv_smscode).performClick();
        waitForToast("验证码已发送至你的手机，请注意查收");
        String code = smsCode(PARTNER);

        // A wrong code is whichever of two fixed codes differs from the one issued.
        withdraw(withdrawPopup(a), "50", code.equals("000000") ? "111111" : "000000");
        waitFor(() -> ShadowToast.showedToast("wrong SMS code"));
        withdraw(withdrawPopup(a), "100", code);
        waitFor(() -> ShadowToast.showedToast("amount exceeds balance"));
        withdraw(withdrawPopup(a), "50", code);
        // Comparing the exact class with Dialog.class leaves out any Dialog subclass, so only the
        // plain success dialog matches.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && ShadowDialog.getLatestDialog().isShowing()); // the success dialog

        Activity again = open(a.getClass());
        ListView lv = again.findViewById(R.id.lv_discuss);
        // Two rows: the new withdrawal first, then the seeded record.
        waitFor(() -> lv.getCount() == 2);
        assertEquals("30.00", text(again, R.id.tv_money));
        assertEquals("-50.00", text(row(lv, 0), R.id.tv_incomenum));
    }

    /**
     * Runs the same flow twice. With no account the bind extra is 2 and the title offers binding.
     * With an account it is 1 and the title offers a change. Each time an empty submit is refused,
     * and the typed account becomes the binding label after resume.
     */
    @Test
    public void bindThenChangeAlipayAccount() {
        ActivityController<Activity> income = start(entry("coach", COACH, R.id.ll_income));
        Activity a = income.get();
        String[][] steps = {{"去绑定", "2", "绑定我的支付宝", "chen@example.com"}, {"chen@example.com", "1", "更换我的支付宝", "chen2@example.com"}};
        for (String[] s : steps) {
            String account = s[3];
            waitFor(() -> text(a, R.id.tv_binding).equals(s[0]));
            click(a, R.id.rl_account);
            // The income screen is paused before the bind screen opens and resumed after it
            // finishes, and it is then checked for the new account.
            income.pause();
            Activity b = go(a, BindingalipayActivity.class);
            assertEquals(s[1], b.getIntent().getStringExtra("bind"));
            assertEquals(s[2], text(b, R.id.tv_title));
            click(b, R.id.rl_ok);
            assertEquals("请输入您的支付宝帐号", toast());
            type(b, R.id.et_name, account);
            click(b, R.id.rl_ok);
            waitFor(b::isFinishing);
            income.resume();
            waitFor(() -> text(a, R.id.tv_binding).equals(account));
            assertEquals("支付宝帐号：", text(a, R.id.tv_one1));
        }
    }

    // ---------------------------------------------------------------- faults in rules and error paths

    @Test
    public void groupBuyDateMustFallInTheMonthAfterServerDateAndTimesNeedASlot() {
        // The server date comes from the same seed as in the other tests, which is what the
        // toast's date refers to.
        login("coach", COACH, PASSWORD);
        Activity a = open(IbuyActivity.class);
        settled(); // the coach's timetable and the server date are in
        // Both the start of the month and its last day are refused without starting any screen,
        // while the 30th below is accepted.
        for (String day : new String[]{"2017-03-01", "2017-03-31"}) {
            pickDate(a, day);
            click(a, R.id.ll_end);
            assertEquals("请选择2017-03-01后一个月的时间", toast());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        }
        pickDate(a, "2017-03-30");
        click(a, R.id.ll_end);
        Activity t = go(a, TimeSelectActivity.class);
        // Confirming with no slot chosen is refused, and the slot screen stays open.
        click(t, R.id.header_right_btn);
        assertEquals("请您选择时间", toast());
        assertFalse(t.isFinishing());
    }

    @Test
    public void cancellingGroupBuyWithMembersIsRefusedAndKeepsIt() throws IOException {
        // With two members in the group buy the server refuses cancellation, and the row stays.
        reseed(String.format(GROUP_BUY, "2"));
        login("coach", COACH, PASSWORD);
        Activity a = open(GroupbuyActivity.class);
        ListView lv = a.findViewById(R.id.can_content_view);
        waitFor(() -> lv.getCount() == 1);
        row(lv, 0).findViewById(R.id.btn_commit).performClick();
        waitForToast("group buy already has members");
        assertEquals(1, lv.getCount());
    }

    @Test
    public void cancellingAGroupBuyOrDeletingACardOfflineDropsTheSpinner() throws IOException {
        // Also seeds a venue year card so both lists are loaded while online. After that the test
        // goes offline and checks that both the cancel and the long-press delete close their
        // progress dialog.
        reseed(String.format(GROUP_BUY, "0"), "card; owner=venue:13800000002; cardId=9201; cardName=羽毛球年卡; cardPrice=98000");
        login("venue", VENUE, PASSWORD);
        ListView cards = (ListView) open(AyearActivity.class).findViewById(R.id.can_content_view);
        waitFor(() -> cards.getCount() == 1);
        // The card screen stays open after logging in as the coach, so its row can still be
        // long-pressed later.
        login("coach", COACH, PASSWORD);
        ListView buys = (ListView) open(GroupbuyActivity.class).findViewById(R.id.can_content_view);
        waitFor(() -> buys.getCount() == 1);
        offline();
        row(buys, 0).findViewById(R.id.btn_commit).performClick();
        waitForDialogGone();
        row(cards, 0).performLongClick();
        CoachTest.dialogButton(R.id.btn_dialog_positive);
        waitForDialogGone();
    }

    // ---------------------------------------------------------------- helpers

    /** Restarts the stand-in with the standard seed plus these records. */
    private void reseed(String... lines) throws IOException {
        // The running server holds the port, so it is stopped before a new one binds the same
        // port, taken from the app's server URL.
        server.stop();
        Path seed = Files.createTempFile("seed", ".txt");
        seed.toFile().deleteOnExit();
        // The standard seed is read afresh each time with the extra lines appended, so its records
        // exist in every test.
        List<String> all = new ArrayList<>(Files.readAllLines(Paths.get("stubs/server/seed.txt")));
        all.addAll(Arrays.asList(lines));
        Files.write(seed, all);
        // The shared log receives the request lines that tests count, and autoflush writes each
        // one out as it is printed.
        server = new BackendServer(URI.create(com.pelbezo.wz_coach.config.AppContext.getUrl_server()).getPort(), seed,
                null, new PrintStream(log, true));
        server.start();
    }

    /** Logs in, taps the entry on the role's home screen and returns the screen it opens. */
    private static Intent entry(String role, String mobile, int id) {
        // follow turns the login result into the home activity. The tile's intent is returned
        // without being started, so callers choose between follow and a controller from start.
        Activity home = follow(login(role, mobile, PASSWORD));
        click(home, id);
        return nextScreen(home);
    }

    /** Opens the screen that `from` started, after checking which one it is. */
    private static Activity go(Activity from, Class<? extends Activity> expected) {
        Intent next = nextScreen(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return follow(next);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> start(Intent intent) {
        try {
            // The class comes from the intent's component. setup runs the whole lifecycle, and the
            // returned controller lets tests pause and resume the screen.
            Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Waits until the latest progress dialog is closed, i.e. the screen's answer is handled. */
    private static void settled() {
        // Needs some dialog to have been shown already, since it reads the latest one straight
        // away.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void submitExpecting(Activity a, String message) {
        click(a, R.id.rl_ok);
        assertEquals(message, toast());
    }

    /**
     * The year picker lists exactly three years and is set by the year's index in that list. Month
     * and day are set to their parsed numbers, so "03" sets 3.
     */
    private static void pickDate(Activity a, String date) {
        click(a, R.id.ll_start);
        Dialog picker = ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        List<String> years = Arrays.asList(((NumberPicker) picker.findViewById(R.id.year)).getDisplayedValues());
        assertEquals(Arrays.asList("2016", "2017", "2018"), years);
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(years.indexOf(ymd[0]));
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(Integer.parseInt(ymd[1]));
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(Integer.parseInt(ymd[2]));
        picker.findViewById(R.id.btnSubmit).performClick();
        // After submit, the chosen date shows in tv_age in the same form it was given.
        assertEquals(date, text(a, R.id.tv_age));
    }

    private static View withdrawPopup(Activity a) {
        click(a, R.id.btn_ok);
        // The popup is the last one the application shadow saw. It must be showing, so a toast in
        // its place fails here.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static void withdraw(View pop, String yuan, String code) {
        ((EditText) pop.findViewById(R.id.et_money)).setText(yuan);
        ((EditText) pop.findViewById(R.id.et_code)).setText(code);
        pop.findViewById(R.id.btn_commit).performClick();
        // Runs the work posted on the main looper, such as the request's answer, before the caller
        // checks toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a fresh row view from the adapter with no recycled view, so it reflects the
        // current data even if the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Goes through performItemClick with the adapter's id, so the screen's item listener runs
        // just as it would for a tap.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger drag on the list, from y0 to y1 in steps. */
    private static void drag(View v, float y0, float y1) {
        // Ten move events 10 ms apart carry the finger from y0 to y1 in tenths, then it lifts at
        // 110 ms. On a 500-pixel list, scrollToEnd moves from 495 to 5 in steps of 49.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scrollToEnd(ListView lv) {
        // An upward drag from bottom to top reaches the list's end, which asks for the next page.
        drag(lv, lv.getHeight() - 5, 5);
    }

    private static void pullDown(ListView lv) {
        // A downward drag from top to bottom pulls the list.
        drag(lv, 5, lv.getHeight() - 5);
    }
}
