/*
 * Robolectric tests of the home screen built by MainActivity: each test saves orders and order
 * lines through DbManage.manager, starts the activity, then clicks period tabs, arrows, sort
 * headers, drawer rows or keys and reads the results back from views and fragments. The main
 * looper is idled after every start and click, so work the screen posts runs before anything is
 * read. setUp zeroes two static fields of MainActivity before each test. The last test relies on
 * the rule's server to answer the update check with a chosen newest version.
 */
package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.activity.AboutActivity;
import com.sysazo.manage.activity.ClientActivity;
import com.sysazo.manage.activity.InventoryActivity;
import com.sysazo.manage.activity.InvoicingActivity;
import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.activity.RewardActivity;
import com.sysazo.manage.fragment.CustomChartsFragment;
import com.sysazo.manage.fragment.GoodsChartsFragment;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


/** The home screen's totals, rankings, drawer, back key and update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * JUnit rule holding the server whose newest version the update test sets; it is in place
	 * before each test starts an activity.
	 */
	@Rule
	public final ApiServerRule api = new ApiServerRule();
	/**
	 * Set by start and read by click, text and fragment, so a test must call start before using
	 * them.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		// These fields are static, so they keep values from an earlier test in the same run;
		// zeroing them gives every test the same starting state.
		MainActivity.type = 0;
		MainActivity.number = 0;
	}

	private MainActivity start() {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// fragments exist when start returns.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Runs every task queued on the main looper that is already due, without moving the clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		// Idling after the click lets any reload the click posts finish before the caller asserts
		// on the views.
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Noon in the system zone keeps the instant well inside its calendar day, so day, month and
	 * year filters see the intended date.
	 */
	private static Date at(LocalDate day) {
		return Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Saves one order whose profit is sales minus cost, with an optional client id and a creation
	 * time at noon of the given day.
	 */
	private static TableOrder order(String onlyId, String client, LocalDate day, double sales, double cost) throws Exception {
		TableOrder order = new TableOrder();
		order.setOnlyId(onlyId);
		order.setCustom_id(client);
		order.setCreate_time(at(day));
		order.setSales_price(sales);
		order.setCost_price(cost);
		order.setProfit(sales - cost);
		DbManage.manager.save(order);
		return order;
	}

	/** Profit, sales and cost of each period, kept in step with the days the orders were saved on. */
	@Test
	public void tabsAndArrowsShowTotalsOfThePeriod() throws Exception {
		// Days are today, yesterday, tomorrow, 40 days back and 400 days back, so the day, month
		// and year views each take in a different subset.
		LocalDate today = LocalDate.now();
		List<LocalDate> days = Arrays.asList(today, today.minusDays(1), today.plusDays(1), today.minusDays(40),
				today.minusDays(400));
		for (int i = 0; i < days.size(); i++) {
			// For i = 3 this saves sales 80 and cost 72; each order adds a different power of two,
			// so the expected sum shows exactly which orders a period took in.
			order("o" + i, null, days.get(i), 10 << i, 9 << i); // profit 1, 2, 4, 8, 16: each sum tells its orders
		}
		start();
		// The day view opens on today, so only order 0 counts: profit 1.0, sales 10.0, cost 9.0.
		check(days, today, today, "dd");
		click(R.id.iv_left);
		check(days, today.minusDays(1), today.minusDays(1), "dd");
		click(R.id.iv_right);
		click(R.id.iv_right);
		check(days, today.plusDays(1), today.plusDays(1), "dd");
		// Switching to the month tab shows today's month even though the day view was on tomorrow.
		click(R.id.tv_month);
		check(days, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()), "MM");
		// In the month and year views iv_data_left and iv_data_right step the period, not iv_left
		// and iv_right.
		click(R.id.iv_data_left);
		LocalDate last = today.minusMonths(1);
		check(days, last.withDayOfMonth(1), last.withDayOfMonth(last.lengthOfMonth()), "MM");
		click(R.id.tv_title_year);
		check(days, today.withDayOfYear(1), today.withDayOfYear(today.lengthOfYear()), "yyyy");
		click(R.id.iv_data_left);
		last = today.minusYears(1);
		check(days, last.withDayOfYear(1), last.withDayOfYear(last.lengthOfYear()), "yyyy");
		click(R.id.iv_data_right);
		check(days, today.withDayOfYear(1), today.withDayOfYear(today.lengthOfYear()), "yyyy");
		// Coming back to the day tab shows today, not the last day stepped to.
		click(R.id.tv_title_day);
		check(days, today, today, "dd");
	}

	/**
	 * Adds 2^i for every saved day inside from..to, both ends included, and checks the label
	 * against the from day in the given pattern. If the month holds today and yesterday, profit is
	 * 1 + 2 = 3.0, sales "30.0" and cost "27.0", because each order's sales and cost are 10 and 9
	 * times its profit.
	 */
	private void check(List<LocalDate> days, LocalDate from, LocalDate to, String shown) {
		double profit = 0;
		for (int i = 0; i < days.size(); i++) {
			if (!days.get(i).isBefore(from) && !days.get(i).isAfter(to)) {
				profit += 1 << i;
			}
		}
		assertEquals(from.format(java.time.format.DateTimeFormatter.ofPattern(shown)), text(R.id.tv_time_up));
		assertEquals(String.valueOf(profit), text(R.id.tv_profit));
		assertEquals("销售额：¥ " + profit * 10, text(R.id.tv_sales_volume));
		assertEquals("成本：¥ " + profit * 9, text(R.id.tv_cost));
	}

	/**
	 * Saves one order line; its id is the order id followed by the goods id, so each (order,
	 * goods) pair in these tests gets a distinct id.
	 */
	private static void line(String order, String goods, LocalDate day, int number, double sales, double profit)
			throws Exception {
		TableOrderGoods line = new TableOrderGoods();
		line.setOnlyId(order + goods);
		line.setOrder_id(order);
		line.setGoods_id(goods);
		line.setNumber(number);
		line.setSales_volume(sales);
		line.setProfit(profit);
		line.setCreate_time(at(day));
		DbManage.manager.save(line);
	}

	/** Rows of a ranking as "name number price [profit]". */
	private static List<String> rows(Fragment fragment, int listId) {
		// getView with a null convertView inflates a new row for each position, so what is read
		// comes from the adapter alone and does not depend on which rows the list has laid out.
		ListView list = (ListView) fragment.getView().findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(cells(adapter.getView(i, null, list)).trim());
		}
		return rows;
	}

	/**
	 * Collects the text of every TextView in the tree depth first, each followed by one space.
	 * Views that are neither text nor groups add nothing.
	 */
	private static String cells(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(cells(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private Fragment fragment(Class<? extends Fragment> type) {
		// Returns the first attached fragment of the type; failing with AssertionError makes a
		// missing fragment show up as a test failure.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return f;
		}
		throw new AssertionError("no " + type.getSimpleName() + " on the home screen");
	}

	private static void sortBy(Fragment fragment, int headerId) {
		fragment.getView().findViewById(headerId).performClick();
		idle();
	}

	@Test
	public void rankingsFollowThePeriodAndTheirSortHeaders() throws Exception {
		// Today goods A sells 2 units for 100 with profit 60, C sells 3 for 200 with profit 20,
		// and B sells 1 for 400 with profit 40; yesterday only C sells 7 for 70.
		LocalDate today = LocalDate.now();
		LocalDate yesterday = today.minusDays(1);
		for (String name : new String[]{"A", "B", "C"}) {
			TableGoods goods = new TableGoods();
			goods.setOnlyId("g" + name);
			goods.setName(name);
			DbManage.manager.save(goods);
		}
		for (String name : new String[]{"X", "Y"}) {
			TableClient client = new TableClient();
			client.setOnlyId("c" + name);
			client.setName(name);
			DbManage.manager.save(client);
		}
		// Client X's count today is 5 (2 + 3, from the lines of o1) and its amount is o1's sales
		// of 300; client Y has 1 unit and 400.
		order("o1", "cX", today, 300, 220);
		line("o1", "gA", today, 2, 100, 60);
		line("o1", "gC", today, 3, 200, 20);
		order("o2", "cY", today, 400, 360);
		line("o2", "gB", today, 1, 400, 40);
		order("o3", "cX", yesterday, 70, 63);
		line("o3", "gC", yesterday, 7, 70, 7);
		start();
		Fragment goods = fragment(GoodsChartsFragment.class), custom = fragment(CustomChartsFragment.class);

		// 商品：默认按利润，再按销售额、销量、利润
		assertEquals(Arrays.asList("A 2 ¥100.0 ¥60.0", "B 1 ¥400.0 ¥40.0", "C 3 ¥200.0 ¥20.0"), rows(goods, R.id.lv_goods_main));
		// This header ranks by sales, 400 > 200 > 100, which puts B first.
		sortBy(goods, R.id.ll_sales_volume);
		assertEquals(Arrays.asList("B 1 ¥400.0 ¥40.0", "C 3 ¥200.0 ¥20.0", "A 2 ¥100.0 ¥60.0"), rows(goods, R.id.lv_goods_main));
		// This header ranks by units, 3 > 2 > 1.
		sortBy(goods, R.id.ll_sales);
		assertEquals(Arrays.asList("C 3 ¥200.0 ¥20.0", "A 2 ¥100.0 ¥60.0", "B 1 ¥400.0 ¥40.0"), rows(goods, R.id.lv_goods_main));
		sortBy(goods, R.id.ll_profit);
		assertEquals("A 2 ¥100.0 ¥60.0", rows(goods, R.id.lv_goods_main).get(0));
		// 客户：默认按金额，再按数量、金额
		assertEquals(Arrays.asList("Y 1 ¥400.0", "X 5 ¥300.0"), rows(custom, R.id.lv_custom_main));
		// The client count header puts X's 5 units ahead of Y's 1.
		sortBy(custom, R.id.ll_volume_target);
		assertEquals(Arrays.asList("X 5 ¥300.0", "Y 1 ¥400.0"), rows(custom, R.id.lv_custom_main));
		sortBy(custom, R.id.ll_monetary);
		assertEquals("Y 1 ¥400.0", rows(custom, R.id.lv_custom_main).get(0));

		click(R.id.iv_data_left); // 前一天
		assertEquals(yesterday.format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(R.id.tv_time));
		// Yesterday holds only order o3, so each ranking has a single row taken from its one line.
		assertEquals(Arrays.asList("C 7 ¥70.0 ¥7.0"), rows(goods, R.id.lv_goods_main));
		assertEquals(Arrays.asList("X 7 ¥70.0"), rows(custom, R.id.lv_custom_main));
		// After these two forward clicks no row is left in either list, so a period without orders
		// clears the earlier rows.
		click(R.id.iv_data_right);
		click(R.id.iv_right);
		assertTrue(rows(goods, R.id.lv_goods_main).isEmpty());
		assertTrue(rows(custom, R.id.lv_custom_main).isEmpty());
	}

	/** 32 rows or more with tied values: each ranking still lists every row, largest first. */
	@Test
	public void rankingsOfManyTiedRowsListEveryRowLargestFirst() throws Exception {
		// Forty goods and forty clients, each with one order and one line, whose number cycles 1,
		// 2, 3: fourteen 1s, thirteen 2s and thirteen 3s. Profit, amount and units all equal that
		// number or twice it, so every sort gives the same order.
		LocalDate today = LocalDate.now();
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			int number = i % 3 + 1;
			TableGoods goods = new TableGoods();
			goods.setOnlyId("g" + i);
			goods.setName("G" + i);
			DbManage.manager.save(goods);
			TableClient client = new TableClient();
			client.setOnlyId("c" + i);
			client.setName("C" + i);
			DbManage.manager.save(client);
			order("o" + i, "c" + i, today, 2 * number, number);
			line("o" + i, "g" + i, today, number, 2 * number, number);
			numbers.add(String.valueOf(number));
		}
		// Each value is a single digit, so reverse string order is descending numeric order:
		// thirteen "3", then thirteen "2", then fourteen "1".
		numbers.sort(java.util.Collections.reverseOrder());
		start();
		Fragment goods = fragment(GoodsChartsFragment.class), custom = fragment(CustomChartsFragment.class);
		for (int pass = 0; pass < 2; pass++) { // 利润 / 金额, then 销量 / 数量
			List<String> shown = new ArrayList<>();
			// Names such as "G12" hold no space, so the second field of a row is always its number
			// column.
			for (String row : rows(goods, R.id.lv_goods_main)) shown.add(row.split(" ")[1]);
			assertEquals(numbers, shown);
			shown.clear();
			for (String row : rows(custom, R.id.lv_custom_main)) shown.add(row.split(" ")[1]);
			assertEquals(numbers, shown);
			sortBy(goods, R.id.ll_sales);
			sortBy(custom, R.id.ll_volume_target);
		}
	}

	@Test
	public void menuOpensTheDrawerAndItsRowsOpenTheirScreens() {
		start();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		click(R.id.title_bar_menu_btn);
		// Ten steps of 100 ms give the slide a second of clock time to finish.
		for (int i = 0; i < 10; i++) { // 动画帧：Robolectric不自动绘制，DrawerLayout在绘制时滑动
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		ListView rows = (ListView) activity.findViewById(R.id.left_drawer);
		Class<?>[] screens = {InventoryActivity.class, InvoicingActivity.class, ClientActivity.class,
				AboutActivity.class, RewardActivity.class};
		// Row 0 starts no screen; rows 1 to 5 each open the screen at the same index, minus one,
		// in the array above.
		rows.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		for (int i = 0; i < screens.length; i++) {
			rows.performItemClick(null, i + 1, 0);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
	}

	@Test
	public void secondBackWithinTwoSecondsLeaves() {
		start();
		// Two volume key presses neither show the toast nor finish the activity.
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		activity.dispatchKeyEvent(volume); // other keys don't count toward leaving
		activity.dispatchKeyEvent(volume);
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		// The first back only shows the prompt; the second comes right away, without the clock
		// moving, so it finishes the activity.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Waits in real time, in 50 ms steps up to the limit, idling the main looper each time so
	 * results posted from other threads get handled. Returns the latest dialog, or null if none
	 * appeared in time.
	 */
	private static Dialog waitForDialog(long millis) throws InterruptedException {
		for (long t = 0; t < millis && ShadowDialog.getLatestDialog() == null; t += 50) {
			Thread.sleep(50);
			idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateCheckAsksOnlyForANewerVersion() throws Exception {
		start(); // 服务器上是当前版本1.0
		// Waiting 1.5 s with no dialog shows that an equal version does not prompt.
		assertNull(waitForDialog(1500));
		activity.finish();

		api.server.setNewestVersion("1.0.1");
		start();
		Dialog dialog = waitForDialog(5000);
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.btn_pos)).getText().toString());

		// 立即更新: the package is downloaded from the stand-in and handed to the installer
		dialog.findViewById(R.id.btn_pos).performClick();
		// Polls the same way for up to 5 s until the download finishes and an activity is started.
		Intent install = null;
		for (int t = 0; t < 5000 && install == null; t += 50) {
			Thread.sleep(50);
			idle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(install);
		// The install intent views the saved file as an APK, and the file must not be empty.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
