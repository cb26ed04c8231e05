/*
 * Drives the coach, partner and venue booking-settings screens end to end under Robolectric
 * against the backend that AppTest starts, checking what each screen shows and what reaches the
 * server or the phone's ImmDate table. Each test logs in through its role's login screen, then
 * moves on by waiting for the intent a screen starts and opening it with follow, typing and
 * clicking as a user would. The private helpers at the end pick a sport, fill the price form, open
 * a date tab's slot grid and build list rows from adapters. Several tests finish by stopping the
 * backend and checking that each failed request's dialog is dismissed.
 */
package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.ImmDate;
import com.pelbezo.wz_coach.model.Types;
import com.pelbezo.wz_coach.ui.activity.coach.ChannelActivity;
import com.pelbezo.wz_coach.ui.activity.coach.OrderSetActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ProjectActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ProjectSetActivity;
import com.pelbezo.wz_coach.ui.activity.coach.Projectselect1Activity;
import com.pelbezo.wz_coach.ui.activity.coach.Reservationselect1Activity;
import com.pelbezo.wz_coach.ui.activity.coach.ReservationselectActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.Sparrubsite1Activity;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.sql.query.Select;
import java.util.Arrays;
import java.util.HashMap;
import okhttp3.Call;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BookingSettingsTest extends AppTest {

    @Test
    public void bookingSettingsShowsTheSportsAndOpensProjectsAndHours() {
        Activity set = bookingSettings(COACH, "coach");
        // The sport summary is filled only after the server answers, so it is awaited as non-empty
        // before its text is compared; the expired-session test shows it stays empty when the
        // request is refused.
        waitFor(() -> text(set, R.id.tv_object).length() > 0);
        // The coach's three projects are joined with a full-width comma, and a sport held by two
        // projects appears once for each of them.
        assertEquals("篮球，篮球，足球", text(set, R.id.tv_object));
        click(set, R.id.ll_one);
        assertEquals(ProjectActivity.class.getName(), nextScreen(set).getComponent().getClassName());
        // Hours opened from the booking settings carry type "user"; the venue test opens the same
        // screen with "area", and the offline check also uses "court".
        click(set, R.id.ll_three);
        Intent hours = nextScreen(set);
        assertEquals(ChannelActivity.class.getName(), hours.getComponent().getClassName());
        assertEquals("user", hours.getStringExtra("type"));
    }

    @Test
    public void projectListShowsTheProjectsWithVenuesAndOpensTheEditor() {
        Activity set = bookingSettings(COACH, "coach");
        click(set, R.id.ll_one);
        Activity projects = follow(nextScreen(set));
        ListView list = projects.findViewById(R.id.can_content_view);
        // The list is filled asynchronously, so its count of three is waited for rather than
        // asserted at once.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertEquals("篮球", ((TextView) first.findViewById(R.id.tv_project)).getText().toString());
        // The venue cell keeps a trailing newline after the name, and the later assertions depend
        // on that exact text.
        assertEquals("和平体育中心\n", ((TextView) first.findViewById(R.id.tv_venueName)).getText().toString());
        click(projects, R.id.header_right_btn);
        assertEquals("只能添加三种运动项目", toast());
        // With three projects listed the add button only shows a toast; a null peek proves no
        // editor was started.
        assertNull(shadowOf(projects).peekNextStartedActivity());

        // performClick on a row view does not idle the main looper, which nextScreen then does
        // while it waits for the started intent.
        first.findViewById(R.id.btn_ok).performClick();
        Activity editor = follow(nextScreen(projects));
        // Opened from a row the editor is titled for editing; opened from the add button, as in
        // the next test, it has the publish title.
        assertEquals("预约修改", text(editor, R.id.header_title));
        assertEquals("篮球", text(editor, R.id.tv_cate));
        assertEquals("和平体育中心\n", text(editor, R.id.tv_address));

        // This screen is opened directly with a project extra instead of through a list, then
        // given a sport, prices and a venue.
        Activity add = open(Sparrubsite1Activity.class, new Intent().putExtra("project", "2"));
        pickSport(add, "篮球");
        setPrices(add, "80");
        // Posting the Event on EventBus delivers the venue without walking the district and venue
        // pickers.
        EventBus.getDefault().post(new Event(400, "和平体育中心", "1", "1")); // as the venue picker sends it
        // With the backend stopped, both commits fail at the network instead of saving.
        offline();
        for (Activity a : new Activity[]{editor, add}) { // neither save leaves its spinner up
            click(a, R.id.btn_commit);
            waitForDialogGone();
        }
    }

    @Test
    public void addingAndEditingAProjectSavesItOnTheServer() {
        // The partner starts with no projects, which is why the list holds exactly one row after
        // the first save.
        Activity set = bookingSettings(PARTNER, "partner");
        click(set, R.id.ll_one);
        // start returns the ActivityController rather than a bare Activity, so the list screen can
        // later be paused and resumed to make it load again.
        ActivityController<ProjectActivity> projects = start(nextScreen(set));
        // The ListView is kept across reloads; row() asks its adapter for fresh views each time,
        // so later checks see the reloaded data.
        ListView list = (ListView) projects.get().findViewById(R.id.can_content_view);
        click(projects.get(), R.id.header_right_btn);
        Activity editor = follow(nextScreen(projects.get()));
        assertEquals("预约发布", text(editor, R.id.header_title));

        pickSport(editor, "羽毛球");
        click(editor, R.id.ll_address);
        Activity districts = follow(nextScreen(editor));
        ListView dl = districts.findViewById(R.id.can_content_view);
        waitFor(() -> dl.getAdapter().getCount() == 4);
        // Choosing district 0 opens its venue list, whose title is that district's name.
        dl.performItemClick(row(dl, 0), 0, 0);
        Activity venues = follow(nextScreen(districts));
        assertEquals("和平区", text(venues, R.id.tv_name));
        ListView vl = venues.findViewById(R.id.can_content_view);
        waitFor(() -> vl.getAdapter().getCount() == 2);
        // Tapping a venue row toggles its selection; here the second venue is chosen.
        row(vl, 1).performClick();
        click(venues, R.id.header_right_btn);
        // The chosen venue name reaches the editor only once the venue screen has confirmed and
        // finished.
        waitFor(() -> text(editor, R.id.tv_address).equals("滨江羽毛球馆"));
        assertTrue(venues.isFinishing());
        setPrices(editor, "80");

        click(editor, R.id.btn_commit);
        waitFor(editor::isFinishing);
        // Pausing and resuming the list screen makes it request the projects again, so the new one
        // appears.
        projects.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("羽毛球", ((TextView) row(list, 0).findViewById(R.id.tv_project)).getText().toString());

        row(list, 0).findViewById(R.id.btn_ok).performClick();
        Activity edit = follow(nextScreen(projects.get()));
        click(edit, R.id.rl_money);
        Activity prices = follow(nextScreen(edit));
        // The price typed as 80 comes back from the saved project as "80.00"; both the first and
        // the thirteenth field are checked.
        assertEquals("80.00", text(prices, R.id.edt_1));
        assertEquals("80.00", text(prices, R.id.edt_13));
        // Leaving by the back header keeps the stored prices, so the second save only changes the
        // sport.
        click(prices, R.id.header_left_ll);
        pickSport(edit, "网球");
        click(edit, R.id.btn_commit);
        waitFor(edit::isFinishing);
        projects.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1
                && ((TextView) row(list, 0).findViewById(R.id.tv_project)).getText().toString().equals("网球"));
        // The venue stays after the sport is changed, proving the edit kept the other fields.
        assertEquals("滨江羽毛球馆\n", ((TextView) row(list, 0).findViewById(R.id.tv_venueName)).getText().toString());
    }

    @Test
    public void bookableHoursFollowTheServerAndTapsToggleASlot() {
        Activity set = bookingSettings(COACH, "coach");
        click(set, R.id.ll_three);
        Intent hours = nextScreen(set);
        Activity channel = follow(hours);
        LinearLayout tabs = (LinearLayout) channel.findViewById(R.id.mRadioGroup_content);
        // One tab per day, thirty in all; the checks on the first and last label show they run
        // consecutively.
        waitFor(() -> tabs.getChildCount() == 30);
        assertEquals("2017-03-01", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("2017-03-30", ((TextView) tabs.getChildAt(29)).getText().toString());

        GridView slots = page(channel, 2); // 2017-03-03: 13:00-14:00 booked by a customer
        // Each day has thirteen hourly slots, the same count as the price fields.
        assertEquals(13, slots.getAdapter().getCount());
        assertEquals("已预约", statue(slots, 4));
        // A booked slot is not clickable, so it cannot be closed from this grid.
        assertFalse(row(slots, 4).findViewById(R.id.ll_timer).isClickable());
        assertEquals("可预约", statue(slots, 0));

        row(slots, 0).findViewById(R.id.ll_timer).performClick();
        // A tapped slot is saved as an ImmDate row whose times is the grid index plus one: index 0
        // gives "1", index 12 in the venue test gives "13".
        waitFor(() -> slot("2017-03-03", "1") != null);
        assertEquals("1", slot("2017-03-03", "1").isAvailable);
        // A freshly opened hours screen reads the closed slot back as not bookable.
        GridView again = page(follow(hours), 2);
        assertEquals("不可预约", statue(again, 0));

        row(again, 0).findViewById(R.id.ll_timer).performClick();
        // Tapping the closed slot again opens it, and its ImmDate row is removed.
        waitFor(() -> slot("2017-03-03", "1") == null);
        GridView last = page(follow(hours), 2);
        assertEquals("可预约", statue(last, 0));
        row(last, 1).findViewById(R.id.ll_timer).performClick();
        waitFor(() -> slot("2017-03-03", "2") != null);
        offline();
        row(last, 1).findViewById(R.id.ll_timer).performClick(); // opening the closed hour fails
        waitForDialogGone();
        row(last, 0).findViewById(R.id.ll_timer).performClick(); // closing a free hour fails
        waitForDialogGone();
    }

    @Test
    public void theEditorAndItsPickersNameWhatIsMissing() {
        Activity set = bookingSettings(PARTNER, "partner");
        click(set, R.id.ll_one);
        Activity projects = follow(nextScreen(set));
        click(projects, R.id.header_right_btn);
        Activity editor = follow(nextScreen(projects));
        click(editor, R.id.btn_commit);
        // The editor checks in a fixed order, sport, then venue, then price, and names only the
        // first thing missing.
        assertEquals("请选择项目", toast());
        pickSport(editor, "篮球");
        click(editor, R.id.btn_commit);
        assertEquals("请选择场馆", toast());

        click(editor, R.id.ll_address);
        Activity districts = follow(nextScreen(editor));
        ListView dl = (ListView) districts.findViewById(R.id.can_content_view);
        waitFor(() -> dl.getAdapter().getCount() == 4);
        // District 2 is picked this time, which leads to a different venue list.
        dl.performItemClick(row(dl, 2), 2, 2);
        Activity venues = follow(nextScreen(districts));
        ListView vl = (ListView) venues.findViewById(R.id.can_content_view);
        waitFor(() -> vl.getAdapter().getCount() == 2);
        View first = row(vl, 0);
        first.performClick();
        first.performClick(); // ticked, then unticked
        click(venues, R.id.header_right_btn);
        // Confirming with no venue ticked gives a toast and keeps the picker open.
        assertEquals("您还没有选择场馆", toast());
        assertFalse(venues.isFinishing());
        row(vl, 0).performClick();
        click(venues, R.id.header_right_btn);
        waitFor(() -> text(editor, R.id.tv_address).equals("河西篮球馆"));
        click(editor, R.id.btn_commit);
        assertEquals("请填写价格", toast());

        click(editor, R.id.rl_money);
        Activity prices = follow(nextScreen(editor));
        // Only twelve of the thirteen prices are filled, so the form is still incomplete.
        for (int i = 0; i < 12; i++) type(prices, PRICE_FIELDS[i], "60");
        click(prices, R.id.header_right_btn);
        assertEquals("价格设置不完整，请设置！", toast());
        type(prices, PRICE_FIELDS[12], "."); // a price that is no number
        click(prices, R.id.header_right_btn);
        assertEquals("价格设置不完整，请设置！", toast());
        // Neither the price form nor the editor closes while a price is missing or invalid.
        assertFalse(prices.isFinishing());
        assertFalse(editor.isFinishing());

        // With the backend stopped, each screen below fails its initial load; waiting after each
        // open checks that its dialog is dismissed.
        offline();
        open(ReservationselectActivity.class);
        waitForDialogGone();
        open(Reservationselect1Activity.class, new Intent().putExtra("cityid", "12010100").putExtra("city", "和平区"));
        waitForDialogGone();
        open(Projectselect1Activity.class, new Intent().putExtra("cityid", "12010100").putExtra("city", "和平区"));
        waitForDialogGone();
        for (Class<? extends Activity> screen : Arrays.asList(OrderSetActivity.class, ProjectActivity.class, ProjectSetActivity.class)) {
            open(screen);
            waitForDialogGone();
        }
        for (String type : new String[] {"user", "court"}) {
            open(ChannelActivity.class, new Intent().putExtra("type", type));
            waitForDialogGone();
        }
    }

    @Test
    public void aVenueClosesAnHourOfItsCourt() {
        Activity home = follow(login("venue", VENUE, PASSWORD));
        // A one-element array holds the court id because the callback cannot assign a local
        // variable.
        String[] courtId = new String[1];
        HashMap<String, String> court = new HashMap<>();
        court.put("courtName", "1号篮球场");
        court.put("sportId", "1");
        // Thirteen pipe-separated prices, one for each hourly slot.
        court.put("prices", "5000|5000|5000|5000|5000|5000|5000|5000|5000|5000|5000|5000|5000");
        // The court is created by posting straight through HttpHelper, using the venue's home
        // screen as the context.
        HttpHelper.doPost("addCourt", home, UrlConstants.addCourt, court, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(JSONObject response) {
                // The id is read from the response's data object; the test waits on it before
                // opening the hours.
                courtId[0] = response.optJSONObject("data").optString("courtId");
            }
        });
        waitFor(() -> courtId[0] != null);
        // What the court editor (the venue's screens) leaves before opening the court's hours
        prefs().savePreferenceString("courtId", courtId[0]);
        Intent hours = new Intent().putExtra("type", "area");
        // Type "area" opens the hours of the court whose id was saved in preferences, and tab 1 is
        // the second day.
        GridView slots = page(open(ChannelActivity.class, hours), 1);
        row(slots, 12).findViewById(R.id.ll_timer).performClick();
        waitFor(() -> slot("2017-03-02", "13") != null);
        // The ImmDate row names the court as its spec type and id; the id is compared as a string.
        assertEquals("court", slot("2017-03-02", "13").specType);
        assertEquals(courtId[0], String.valueOf(slot("2017-03-02", "13").specId));
        GridView again = page(open(ChannelActivity.class, hours), 1);
        assertEquals("不可预约", statue(again, 12));
        offline();
        row(again, 11).findViewById(R.id.ll_timer).performClick();
        waitForDialogGone();
    }

    @Test
    public void anExpiredSessionSendsTheBookingSettingsToTheRoleChooser() {
        Activity home = follow(login("coach", COACH, PASSWORD));
        // An unknown sessionId makes the server refuse the next request as not logged in.
        prefs().savePreferenceString("sessionId", "gone");
        click(home, R.id.ll_set);
        Activity set = follow(nextScreen(home));
        // A refused request sends the user to the role chooser and leaves the sport summary empty.
        assertEquals(RoleActivity.class.getName(), nextScreen(set).getComponent().getClassName());
        waitForToast("not logged in");
        assertEquals("", text(set, R.id.tv_object));
    }

    /** Shows the date tab i and returns its page's slot grid once filled. */
    private static GridView page(Activity channel, int i) {
        LinearLayout tabs = (LinearLayout) channel.findViewById(R.id.mRadioGroup_content);
        // The tabs arrive with the dates from the server, so all thirty are awaited before one is
        // clicked.
        waitFor(() -> tabs.getChildCount() == 30);
        tabs.getChildAt(i).performClick();
        ViewPager pager = (ViewPager) channel.findViewById(R.id.vp_view);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // The fragment's view and its thirteen slots are both loaded asynchronously, so both are
        // awaited before the grid is returned.
        waitFor(() -> f.getView() != null && ((GridView) f.getView().findViewById(R.id.gv_project)).getAdapter().getCount() == 13);
        return (GridView) f.getView().findViewById(R.id.gv_project);
    }

    private static String statue(GridView slots, int i) {
        return ((TextView) row(slots, i).findViewById(R.id.tv_statue)).getText().toString();
    }

    /** The ImmDate row the phone keeps for a slot, or null. */
    private static ImmDate slot(String date, String times) {
        // Both where clauses apply, and executeSingle gives the first matching row or null, which
        // the tests use to tell whether a slot is stored.
        return new Select().from(ImmDate.class).where("date = ?", date).where("times = ?", times).executeSingle();
    }

    /** Picks the sport in TypesActivity, opened from the editor. */
    private static void pickSport(Activity editor, String sport) {
        click(editor, R.id.ll_types);
        Activity types = follow(nextScreen(editor));
        GridView grid = types.findViewById(R.id.gv_project);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        int i = 0;
        while (!((Types) grid.getAdapter().getItem(i)).getSportName().equals(sport)) i++;
        grid.performItemClick(row(grid, i), i, i);
        // Waiting for both the editor's label and the picker's finish makes sure the pick has come
        // back before the caller continues.
        waitFor(() -> text(editor, R.id.tv_cate).equals(sport) && types.isFinishing());
    }

    /** Fills the 13 hourly prices in SetpriceActivity, opened from the editor. */
    private static void setPrices(Activity editor, String yuan) {
        click(editor, R.id.rl_money);
        Activity prices = follow(nextScreen(editor));
        // Every one of the thirteen fields gets the same value, which the confirm button accepts.
        for (int id : PRICE_FIELDS) type(prices, id, yuan);
        click(prices, R.id.header_right_btn);
        // A finished price screen shows the form was accepted; an incomplete one stays open with a
        // toast.
        assertTrue(prices.isFinishing());
    }

    /**
     * Ordered by hour, so PRICE_FIELDS[12] is the thirteenth and last price.
     */
    private static final int[] PRICE_FIELDS = {R.id.edt_1, R.id.edt_2, R.id.edt_3, R.id.edt_4, R.id.edt_5, R.id.edt_6,
            R.id.edt_7, R.id.edt_8, R.id.edt_9, R.id.edt_10, R.id.edt_11, R.id.edt_12, R.id.edt_13};

    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) classOf(intent);
        // setup drives the screen through create, start and resume, as follow does, but returns
        // the controller for later lifecycle calls.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The class is found from the intent's component name, which every screen-to-screen
            // intent here sets.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in and opens the booking settings from the role's home screen. */
    private static Activity bookingSettings(String mobile, String role) {
        Activity home = follow(login(role, mobile, PASSWORD));
        click(home, R.id.ll_set);
        Intent next = nextScreen(home);
        // Every role reaches the booking settings from its home screen's ll_set entry, and this
        // assertion pins that target.
        assertEquals(OrderSetActivity.class.getName(), next.getComponent().getClassName());
        return follow(next);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row the list's adapter makes for position i, as the list would show it. */
    private static View row(AbsListView list, int i) {
        // Passing a null convertView makes the adapter build a new row on each call, bound to the
        // item at i with its listeners.
        return list.getAdapter().getView(i, null, list);
    }
}
