/*
 * Robolectric tests drive the venue owner's screens against the test server, and most of them log
 * in as the venue first so requests carry its stored session. Most flows follow the app's own
 * navigation: a click starts a screen, the started intent is checked and then opened, and backTo
 * resumes the list screen so it reloads from the server. Forms are checked field by field through
 * the toast each refused commit shows. Lists are polled until the adapter count matches, and
 * settle waits for the progress dialog to close. Some tests switch the network off to check that
 * each screen drops its spinner when a request fails.
 */
package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.pelbezo.wz_coach.model.Alist;
import com.pelbezo.wz_coach.model.Ayear;
import com.pelbezo.wz_coach.model.Pubone;
import com.pelbezo.wz_coach.ui.activity.arena.AIntuctionActivity;
import com.pelbezo.wz_coach.ui.activity.arena.AIntuctionSetActivity;
import com.pelbezo.wz_coach.ui.activity.arena.AlistActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenaBindingalipayActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenaaboutusActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenachneActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenafeedbackActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenamineActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenamyincomeActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenapasswordActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenapjtActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenasetupActivity;
import com.pelbezo.wz_coach.ui.activity.arena.ArenasubscribeActivity;
import com.pelbezo.wz_coach.ui.activity.arena.AreobjectActivity;
import com.pelbezo.wz_coach.ui.activity.arena.AyearActivity;
import com.pelbezo.wz_coach.ui.activity.arena.Pubsite1Activity;
import com.pelbezo.wz_coach.ui.activity.arena.PubsiteActivity;
import com.pelbezo.wz_coach.ui.activity.arena.PubsiteoneActivity;
import com.pelbezo.wz_coach.ui.activity.arena.SetpriceActivity;
import com.pelbezo.wz_coach.ui.activity.arena.TypesActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ChannelActivity;
import com.pelbezo.wz_coach.ui.activity.coach.SetupActivity;
import com.pelbezo.wz_coach.ui.activity.person.ArenaActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VenueTest extends AppTest {

    @Test
    public void venueHomeShowsTheVenueSavesItsStatusAndOpensEachEntry() throws JSONException {
        Activity home = home();
        assertEquals("和平体育中心", text(home, R.id.tv_name));
        assertEquals("南京路100号", text(home, R.id.tv_addr));
        assertEquals("篮球，羽毛球", text(home, R.id.tv_project));
        CheckBox status = home.findViewById(R.id.cb_status);
        assertTrue(status.isChecked());
        assertEquals("营业中.....", text(home, R.id.tv_start));

        status.performClick();
        // The switch counts as saved only once the stored UserInfo JSON shows workStatus "0"; the
        // label is read after settle, so that request's spinner has gone.
        waitFor(() -> userInfo().optString("workStatus").equals("0"));
        settle();
        assertEquals("休息中.....", text(home, R.id.tv_start));
        Activity again = follow(login("venue", VENUE, PASSWORD)); // the server kept it
        assertFalse(((CheckBox) again.findViewById(R.id.cb_status)).isChecked());

        // Entries and expected screens are paired by index, so both arrays must keep the same
        // length and order.
        int[] entries = {R.id.ll_area, R.id.ll_year, R.id.ll_list, R.id.ll_site, R.id.ll_income, R.id.ll_setup};
        Class<?>[] screens = {ArenasubscribeActivity.class, AyearActivity.class, AlistActivity.class,
                PubsiteoneActivity.class, ArenamyincomeActivity.class, SetupActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(again, entries[i]);
            assertEquals(screens[i].getName(), nextScreen(again).getComponent().getClassName());
        }
    }

    @Test
    public void myVenueOpensTheVenueInformationScreen() {
        Activity home = home();
        click(home, R.id.ll_arena);
        Intent next = nextScreen(home);
        assertEquals(ArenaActivity.class.getName(), next.getComponent().getClassName());
        Activity info = follow(next);
        assertEquals("完善资料", text(info, R.id.header_title));
    }

    @Test
    public void feedbackTakesTypedTextThatTheServerKeeps() {
        home();
        // Reuses CoachTest's feedback routine on the venue's feedback screen, passing the log and
        // a label built from the venue login.
        CoachTest.sendFeedback(open(ArenafeedbackActivity.class), log, "venue " + VENUE, "希望延长营业时间");
    }

    @Test
    public void bookingsListTheCustomersCourtBookingsWithTheirHours() {
        Activity home = home();
        click(home, R.id.ll_area);
        Activity bookings = follow(nextScreen(home));
        ListView list = bookings.findViewById(R.id.can_content_view);
        // Bookings load asynchronously, so the count is polled until all three seeded bookings are
        // shown.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = row(list, 2); // newest first: the seed's first booking comes last
        assertEquals("9001", text(row, R.id.tv_project));
        assertEquals("周杰", text(row, R.id.tv_name));
        assertEquals("120.00元", text(row, R.id.tv_money));
        assertEquals("已完成", text(row, R.id.tv_pay));
        ViewGroup tags = row.findViewById(R.id.tag_cloud_view);
        // The booking's two hours each become one tag child, in time order.
        assertEquals(2, tags.getChildCount());
        assertEquals("11:00-12:00", text(tags.getChildAt(0)));
        assertEquals("12:00-13:00", text(tags.getChildAt(1)));
    }

    @Test
    public void annualCardsAreAddedWithAPictureEditedAndDeleted() throws IOException {
        Activity home = home();
        click(home, R.id.ll_year);
        Activity cards = follow(nextScreen(home));
        ListView list = cards.findViewById(R.id.can_content_view);
        // A new venue has no cards; settle first so the empty count is read after the load has
        // answered, not before.
        settle();
        assertEquals(0, list.getAdapter().getCount());

        click(cards, R.id.header_right_btn);
        Activity add = follow(nextScreen(cards));
        assertTrue(add instanceof AIntuctionActivity);
        // Commit checks the fields in a fixed order (picture, price, type, description), and each
        // following step fills just the field whose message came back.
        commitExpecting(add, "请上传年卡图片");
        pickPicture(add);
        commitExpecting(add, "请输入年卡");
        type(add, R.id.et_money, "980");
        commitExpecting(add, "请选择年卡类型");
        click(add, R.id.ll_type);
        pickSport(add, "羽毛球", R.id.text_cate);
        assertEquals("羽毛球", text(add, R.id.text_cate));
        commitExpecting(add, "请输入年卡介绍");
        type(add, R.id.et_year, "羽毛球年卡");
        type(add, R.id.edt_desc, "全年不限次");
        // A price typed as only a dot is refused with the same message as an empty price; the
        // valid price is typed again before the real commit.
        type(add, R.id.et_money, ".");
        commitExpecting(add, "请输入年卡");
        type(add, R.id.et_money, "980");
        click(add, R.id.btn_commit);
        waitFor(add::isFinishing);

        // Resuming the list screen makes it reload, which is how the new card appears.
        backTo(cards);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Ayear card = (Ayear) list.getAdapter().getItem(0);
        // The price is stored in hundredths: 980 typed becomes "98000" on the record, and the row
        // shows 98000 / 100 as "980.00".
        assertEquals("98000", card.getCardPrice());
        // The cropped picture was uploaded, and the card keeps the server's upload path.
        assertTrue(card.getCardAvator().startsWith("upload/"));
        assertEquals("980.00", text(row(list, 0), R.id.tv_cardprice));

        row(list, 0).performClick();
        Intent editing = nextScreen(cards);
        assertEquals(AIntuctionSetActivity.class.getName(), editing.getComponent().getClassName());
        Activity edit = follow(editing);
        // The edit form turns the stored 98000 back into "980.00" for its price field.
        assertEquals("980.00", text(edit, R.id.et_money));
        type(edit, R.id.edt_desc, "周末不限次");
        type(edit, R.id.et_money, ".");
        commitExpecting(edit, "请输入年卡");
        type(edit, R.id.et_money, "980");
        click(edit, R.id.btn_commit);
        waitFor(edit::isFinishing);
        backTo(cards);
        // Waiting for the new description, not just for one row, proves the list reloaded after
        // the edit.
        waitFor(() -> list.getAdapter().getCount() == 1
                && ((Ayear) list.getAdapter().getItem(0)).getCardDesc().equals("周末不限次"));

        // A long press asks for confirmation in a dialog; its positive button deletes the card.
        row(list, 0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除此条年卡信息", text(ask.findViewById(R.id.tv_dialog_message)));
        ask.findViewById(R.id.btn_dialog_positive).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Resuming and settling again reloads from the server, so an empty list here shows the
        // delete was kept there, not only removed from the adapter.
        backTo(cards);
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void annualCardsPageOnAndStartFromTheFirstPageOnReturn() throws Exception {
        // Replaces the test server with one that also holds 11 card records for the venue, named
        // by the pattern's %d, each priced 98000 hundredths.
        server = CoachTest.moreRecords(server, log, "card; owner=venue:13800000002; cardName=年卡%d; cardPrice=98000", 11);
        login("venue", VENUE, PASSWORD);
        AyearActivity cards = open(AyearActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.can_content_view);
        // The first page holds 10 of the 11 cards.
        waitFor(() -> list.getAdapter().getCount() == 10);
        cards.onLoadMore(); // the pull up at the list's end
        // Moves main-looper time one second forward so any delayed work posted around the
        // load-more runs before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getCount() == 11);
        backTo(cards); // back from the add screen
        // Resuming starts over from page one: 10 rows again, newest first, so the eleventh card
        // tops the list.
        waitFor(() -> list.getAdapter().getCount() == 10 && ((Ayear) list.getAdapter().getItem(0)).getCardName().equals("年卡11"));
    }

    @Test
    public void cardPurchasesPageAndNarrowByPhoneOrPayCode() {
        Activity home = home();
        click(home, R.id.ll_list);
        AlistActivity buys = follow(nextScreen(home));
        ListView list = (ListView) buys.findViewById(R.id.can_content_view);
        // Purchases also page by 10; the second page brings the total to 12.
        waitFor(() -> list.getAdapter().getCount() == 10);
        buys.onLoadMore(); // the pull up at the list's end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getCount() == 12);

        // The same field takes either a phone number or a pay code, and each search replaces the
        // list with its matches.
        type(buys, R.id.et_phone, "13900000042");
        click(buys, R.id.btn_search);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("张伟", ((Alist) list.getAdapter().getItem(0)).getName());
        type(buys, R.id.et_phone, "K170227003");
        click(buys, R.id.btn_search);
        settle();
        // Both count and name are awaited, since the phone search also left exactly one row.
        waitFor(() -> list.getAdapter().getCount() == 1 && ((Alist) list.getAdapter().getItem(0)).getName().equals("陈静"));
    }

    @Test
    public void courtsAreAddedEditedSwitchedAndGetTheirHours() {
        Activity home = home();
        click(home, R.id.ll_site);
        Activity courts = follow(nextScreen(home));
        ListView list = courts.findViewById(R.id.can_content_view);
        settle();
        assertEquals(0, list.getAdapter().getCount());

        click(courts, R.id.header_right_btn);
        Activity add = follow(nextScreen(courts));
        // The hours row is hidden while adding; the edit form below opens it.
        assertEquals(View.GONE, add.findViewById(R.id.rl_timer).getVisibility());
        // The add form checks name, then sport, then prices, with one message per refused commit.
        commitExpecting(add, "请输入场地名称！");
        type(add, R.id.edt_name, "3号篮球场");
        commitExpecting(add, "请选择项目类型！");
        click(add, R.id.rl_types);
        pickSport(add, "篮球", R.id.tv_cate);
        commitExpecting(add, "请设置场地价格！");
        click(add, R.id.rl_money);
        Activity prices = follow(nextScreen(add));
        assertTrue(prices instanceof SetpriceActivity);
        int[] fields = {R.id.edt_1, R.id.edt_2, R.id.edt_3, R.id.edt_4, R.id.edt_5, R.id.edt_6, R.id.edt_7,
                R.id.edt_8, R.id.edt_9, R.id.edt_10, R.id.edt_11, R.id.edt_12, R.id.edt_13};
        // Fills the thirteen price fields with 50 through 62, one per field in order.
        for (int i = 0; i < fields.length; i++) type(prices, fields[i], String.valueOf(50 + i));
        click(prices, R.id.header_right_btn);
        // Saving prices finishes the price screen at once, handing the values back to the add
        // form.
        assertTrue(prices.isFinishing());
        click(add, R.id.btn_commit);
        waitFor(add::isFinishing);

        backTo(courts);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Pubone court = (Pubone) list.getAdapter().getItem(0);
        assertEquals("篮球", court.getSportName());
        // Prices are stored in hundredths and joined by '|': 50 and 51 in the first two fields
        // give "5000|5100|…".
        assertTrue(court.getPrices().startsWith("5000|5100|"));

        row(list, 0).findViewById(R.id.tv_update).performClick();
        Activity edit = follow(nextScreen(courts));
        assertEquals("3号篮球场", text(edit, R.id.edt_name));
        assertEquals("篮球", text(edit, R.id.tv_cate));
        click(edit, R.id.rl_timer);
        Intent hours = nextScreen(edit);
        assertEquals(ChannelActivity.class.getName(), hours.getComponent().getClassName());
        // Opening hours passes type "area" and has already stored the court's id in preferences.
        assertEquals("area", hours.getStringExtra("type"));
        assertEquals(String.valueOf(court.getCourtId()), prefs().getPreferenceString("courtId"));
        type(edit, R.id.edt_name, "3号室内篮球场");
        click(edit, R.id.btn_commit);
        waitFor(edit::isFinishing);
        backTo(courts);
        waitFor(() -> list.getAdapter().getCount() == 1
                && ((Pubone) list.getAdapter().getItem(0)).getCourtName().equals("3号室内篮球场"));

        // A new court is open ("1"); the row's checkbox switches it to "0", which the reloaded
        // list shows.
        assertEquals("1", ((Pubone) list.getAdapter().getItem(0)).getIsOpen());
        row(list, 0).findViewById(R.id.ck_isopen).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "0".equals(((Pubone) list.getAdapter().getItem(0)).getIsOpen()));

        row(list, 0).findViewById(R.id.tv_update).performClick(); // an edit and a filled add form, sent offline
        Activity edit2 = follow(nextScreen(courts));
        click(courts, R.id.header_right_btn);
        Activity add2 = follow(nextScreen(courts));
        type(add2, R.id.edt_name, "4号篮球场");
        click(add2, R.id.rl_types);
        pickSport(add2, "篮球", R.id.tv_cate);
        click(add2, R.id.rl_money);
        Activity prices2 = follow(nextScreen(add2));
        for (int id : fields) type(prices2, id, "50");
        click(prices2, R.id.header_right_btn);
        // The network goes off only after both forms are filled, so only their commits fail, and
        // each must drop its progress dialog.
        offline();
        for (Activity form : new Activity[]{edit2, add2}) {
            click(form, R.id.btn_commit);
            waitForDialogGone();
        }
    }

    @Test
    public void aClosedCourtFormNoLongerTakesTheChosenSportOrPrices() {
        ActivityController<Pubsite1Activity> form = Robolectric.buildActivity(Pubsite1Activity.class,
                new Intent().putExtra("project", "2")).setup();
        form.destroy();
        // After destroy the form must be off the default greenrobot bus, so a later sport or price
        // event no longer reaches the closed screen.
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(form.get()));
    }

    @Test
    public void anExpiredSessionOnTheStatusSwitchSendsTheVenueToTheRoleChooser() {
        Activity home = home();
        // Replaces the stored session id so the next request is refused as not logged in.
        prefs().savePreferenceString("sessionId", "gone");
        ((CheckBox) home.findViewById(R.id.cb_status)).performClick();
        Intent next = nextScreen(home);
        assertEquals(RoleActivity.class.getName(), next.getComponent().getClassName());
        waitForToast("not logged in");
        // The refused switch leaves the stored work status at "1".
        assertEquals("1", userInfo().optString("workStatus"));
    }

    @Test
    public void venueScreensDropTheirSpinnerWhenTheNetworkFails() throws IOException {
        home();
        Activity card = open(AIntuctionActivity.class); // filled while online
        pickPicture(card);
        click(card, R.id.ll_type);
        pickSport(card, "羽毛球", R.id.text_cate);
        type(card, R.id.et_money, "980");
        type(card, R.id.edt_desc, "全年不限次");
        Activity cardEdit = open(AIntuctionSetActivity.class, new Intent().putExtra("cardId", "1").putExtra("cardName", "年卡")
                .putExtra("cardAvator", "upload/a.jpg").putExtra("cardPrice", "98000").putExtra("cardCategory", "羽毛球")
                .putExtra("cardDesc", "全年不限次"));
        Activity feedback = open(ArenafeedbackActivity.class);
        Activity setup = open(ArenasetupActivity.class);
        // The network goes off after every form is open and filled, so only the commit, upload and
        // list requests below meet the failure.
        offline();
        for (Activity form : new Activity[]{card, cardEdit}) {
            click(form, R.id.btn_commit);
            waitForDialogGone();
            pickPicture(form); // waits for the upload's spinner to go
        }
        click(feedback, R.id.btn_commit);
        waitForDialogGone();
        click(setup, R.id.btn_ok);
        // The setup screen asks for confirmation first; its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        waitForDialogGone();
        // Each list screen loads when it opens, and offline each must still drop its spinner.
        for (Class<? extends Activity> list : Arrays.asList(AyearActivity.class, AlistActivity.class,
                PubsiteoneActivity.class, ArenasubscribeActivity.class, ArenamyincomeActivity.class)) {
            open(list);
            waitForDialogGone();
        }
    }

    @Test
    public void screensNothingOpensStillOpenAndTitleThemselves() {
        // Pairs each screen with its expected header title; these screens are opened directly
        // because none of the tested flows leads to them.
        Object[][] screens = {{ArenasetupActivity.class, "设置"}, {ArenafeedbackActivity.class, "用户反馈"},
                {ArenaaboutusActivity.class, "关于我们"}, {ArenachneActivity.class, "预约服务时间"},
                {ArenapjtActivity.class, "选择时间"}, {AreobjectActivity.class, "选择项目"},
                {PubsiteActivity.class, "场地发布"}, {ArenapasswordActivity.class, "修改密码"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) s[0]);
            assertEquals(s[1], text(a, R.id.header_title));
        }
        // The alipay screen is checked through tv_title and its ll_left back control, which
        // finishes it.
        Activity alipay = open(ArenaBindingalipayActivity.class);
        assertEquals("绑定我的支付宝", text(alipay, R.id.tv_title));
        click(alipay, R.id.ll_left);
        assertTrue(alipay.isFinishing());
    }

    @Test
    public void hobbyPicksCountThePreselectedOnesAndKeepAnUnpick() {
        AdapterView<?> grid = (AdapterView<?>) open(AreobjectActivity.class).findViewById(R.id.gv_proj);
        for (int i : new int[]{2, 3}) CoachTest.timer(grid, i).performClick(); // 足球 and 篮球 came picked
        // The toast shows that the two preselected hobbies count toward the limit of three.
        assertEquals("您最多可选3个爱好", toast());
        CoachTest.timer(grid, 0).performClick(); // unpicks 足球
        CoachTest.timer(grid, 3).performClick();
        // Unpicking position 0 frees a slot, so position 3 is accepted on the second try.
        assertFalse(CoachTest.timer(grid, 0).isSelected());
        assertTrue(CoachTest.timer(grid, 3).isSelected());
    }

    // ---------------------------------------------------------------- helpers

    private Activity home() {
        // Logs in with the venue account; the login must lead to ArenamineActivity, which is then
        // opened as the home screen.
        Intent next = login("venue", VENUE, PASSWORD);
        assertEquals(ArenamineActivity.class.getName(), next.getComponent().getClassName());
        return follow(next);
    }

    private static JSONObject userInfo() {
        try {
            // Bad JSON becomes an AssertionError, so callers, including waitFor lambdas, need no
            // checked exception.
            return new JSONObject(prefs().getPreferenceString("UserInfo"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no progress dialog is showing (the screen's last request has been answered). */
    private static void settle() {
        waitFor(() -> {
            // Only the latest dialog is looked at, and no dialog at all counts as settled, so this
            // returns at once on a screen that never made a request.
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id was not found.
        return ((TextView) v).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no view to reuse; it is not attached to the list, but the click
        // listeners the adapter sets on it still run.
        return list.getAdapter().getView(position, null, list);
    }

    private static void commitExpecting(Activity a, String message) {
        click(a, R.id.btn_commit);
        // The message is compared with the toast read right after the click.
        assertEquals(message, toast());
    }

    /** The screen comes back to the front after the one it opened closed. */
    private static void backTo(Activity a) {
        // Robolectric does not resume the earlier screen on its own when the opened one finishes,
        // so onResume is called by hand; the list screens reload there.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /** Picks the sport in TypesActivity, opened last by the screen, and waits for it to come back. */
    private static void pickSport(Activity from, String sport, int shownIn) {
        Activity types = follow(nextScreen(from));
        assertTrue(types instanceof TypesActivity);
        AdapterView<?> grid = types.findViewById(R.id.gv_project);
        // Sports load asynchronously, so the grid is polled until it has items.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text(grid.getAdapter().getView(i, null, grid), R.id.tv_name).equals(sport)) {
                // Both the item position and the item id are passed as the index.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                waitFor(types::isFinishing);
                // Waiting for the caller's label confirms the choice came back, not just that the
                // picker closed.
                waitFor(() -> sport.equals(text(from, shownIn)));
                return;
            }
        }
        // Reached only when no grid item's name matches.
        throw new AssertionError("no sport " + sport);
    }

    /** Chooses a gallery picture through the screen's photo menu, crops it and waits for its upload. */
    private static void pickPicture(Activity a) throws IOException {
        click(a, R.id.ll_header);
        // The photo menu opens as a popup window outside the activity's views, which is why
        // popupView searches the windows.
        popupView(R.id.tv_personal_phone).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes an 8×8 JPEG at quality 90 into the external cache so the pick can return a real
        // file URI.
        File picture = new File(a.getExternalCacheDir(), "card.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap itself in the "data" extra.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // Waits for the upload spinner to appear before settle; otherwise settle could return
        // before the upload started.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        settle();
    }

    /** Finds a view in the most recently shown window that has it (a popup's content). */
    private static View popupView(int id) {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // Walks the windows newest first, so a popup shown last wins over an older window holding
        // the same id.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no window shows view " + id);
    }
}
