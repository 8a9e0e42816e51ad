/*
 * Drives the client screens end to end under Robolectric. Each test either types clients in
 * through the add screen or writes TableClient and TableAddress rows straight into
 * DbManage.manager. It then opens ClientActivity from row 3 of the main screen's drawer and checks
 * the list, side bar, filter, detail, address and order views against the rows read back from the
 * database. The helpers depend on call order: openClients sets the list field, follow builds
 * whatever activity the last started intent names, and back replays a return to a screen so it
 * shows what the screen it opened has saved.
 */
package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.activity.ClientActivity;
import com.sysazo.manage.activity.ClientAddActivity;
import com.sysazo.manage.activity.ClientAddressAddActivity;
import com.sysazo.manage.activity.ClientDetailActivity;
import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.view.SideBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


/** Clients, their addresses and orders (ClientActivity and the screens it opens). */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	/**
	 * Every test here goes through openClients, which builds MainActivity. The rule therefore has
	 * the API server running and the JVM's HTTP proxy pointed at it before any screen starts.
	 */
	@Rule
	public final ApiServerRule api = new ApiServerRule();
	/**
	 * Set by openClients and read by addClient, openDetail and listView. A test must call
	 * openClients before using any of them.
	 */
	private ActivityController<ClientActivity> list;

	@Test
	public void addedClientsAreListedInPinyinOrderWithLetterHeaders() throws Exception {
		openClients();
		// The clients mix Chinese names, Latin names in both cases and a name starting with a
		// digit, so that every kind of sort letter appears in the list.
		addClient("张三", "13812345678", "北京市朝阳区");
		addClient("Alice", "010-12345678", "Baker Street 1");
		addClient("李四", "13912345678", "上海市浦东新区");
		addClient("8号店", "020-87654321", "广州市天河区");
		addClient("bob", "15012345678", "Main Road 2");
		addClient("赵六", "18612345678", "深圳市南山区");

		// sort letters a, b, l, z, z, # ("#" last); one header per letter; the newer client first within a letter
		assertEquals(Arrays.asList("A Alice", "B bob", "L 李四", "Z 赵六", "张三", "# 8号店"), rows(listView()));
		// There are six clients, and each one got exactly one address row, keyed by its onlyId.
		// That row copies the client's name, tel and sort letter, so the add screen writes two
		// rows per client.
		List<TableClient> saved = DbManage.manager.selector(TableClient.class).findAll();
		assertEquals(6, saved.size());
		for (TableClient client : saved) {
			List<TableAddress> addresses = DbManage.manager.selector(TableAddress.class)
					.where("customId", "=", client.getOnlyId()).findAll();
			assertEquals(1, addresses.size());
			assertEquals(client.getName(), addresses.get(0).getName());
			assertEquals(client.getTel(), addresses.get(0).getTel());
			assertEquals(client.getSortLetters(), addresses.get(0).getSortLetters());
		}
		TableClient zhang = DbManage.manager.selector(TableClient.class).where("name", "=", "张三").findFirst();
		// The stored sort letter is lower case, even though the row header shows "Z".
		assertEquals("z", zhang.getSortLetters());
		// The typed address is kept only on the address row, reached through customId.
		assertEquals("北京市朝阳区", DbManage.manager.selector(TableAddress.class)
				.where("customId", "=", zhang.getOnlyId()).findFirst().getAddress());
	}

	@Test
	public void sideBarJumpsToTheLetter() throws Exception {
		// Positions follow the sort letter. The 30 a-clients fill rows 0 to 29, so the first of
		// the 5 w-clients sits at row 30, which is where the W touch must scroll.
		for (int i = 0; i < 30; i++) {
			saveClient("a" + i, "a");
		}
		for (int i = 0; i < 5; i++) {
			saveClient("王" + i, "w");
		}
		for (int i = 0; i < 30; i++) {
			saveClient("z" + i, "z");
		}
		openClients();
		SideBar sideBar = (SideBar) list.get().findViewById(R.id.sidrbar);
		TextView letter = (TextView) list.get().findViewById(R.id.dialog);
		// touch needs a laid-out bar. With a height of 0, every y would be 0 and each touch would
		// land on the first letter.
		assertTrue(sideBar.getHeight() > 0);

		touch(sideBar, MotionEvent.ACTION_DOWN, 22); // "W"
		assertEquals(30, listView().getFirstVisiblePosition());
		assertEquals("王", ((TextView) listView().getChildAt(0).findViewById(R.id.tv_name)).getText().subSequence(0, 1));
		// The overlay shows the letter under the finger.
		assertEquals("W", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());

		touch(sideBar, MotionEvent.ACTION_MOVE, 23); // "X": no client, the list stays
		assertEquals(30, listView().getFirstVisiblePosition());
		assertEquals("X", letter.getText().toString());

		// Moving back to band 0 scrolls to the top, because the a-clients occupy rows 0 to 29.
		touch(sideBar, MotionEvent.ACTION_MOVE, 0); // "A"
		assertEquals(0, listView().getFirstVisiblePosition());
		touch(sideBar, MotionEvent.ACTION_UP, 0);
		// Lifting the finger hides the overlay. It becomes INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, letter.getVisibility());
	}

	@Test
	public void filterNarrowsByInitialsAndFullPinyinAndATapOpensTheClientShown() throws Exception {
		// Sort letters are passed in directly, so the full list reads Alice, 李四, then the two z
		// clients.
		saveClient("张三", "z");
		saveClient("张小明", "z");
		saveClient("李四", "l");
		saveClient("Alice", "a");
		openClients();
		EditText filter = (EditText) list.get().findViewById(R.id.filter_edit);
		View noResult = list.get().findViewById(R.id.title_layout_no_friends);

		filter.setText("zs"); // initials
		assertEquals(Arrays.asList("Z 张三"), rows(listView()));
		filter.setText("zhangx"); // six letters: full pinyin only
		assertEquals(Arrays.asList("Z 张小明"), rows(listView()));
		filter.setText("li"); // Alice by its letters, then 李四 by full pinyin in the same pass
		assertEquals(Arrays.asList("A Alice", "L 李四"), rows(listView()));
		filter.setText("小明"); // Chinese typed: compared as pinyin
		assertEquals(Arrays.asList("Z 张小明"), rows(listView()));
		// No name contains "qq" in its initials or its pinyin. The adapter empties and the
		// no-result view appears.
		filter.setText("qq");
		assertEquals(0, listView().getAdapter().getCount());
		assertEquals(View.VISIBLE, noResult.getVisibility());
		// Clearing the filter brings back all 4 clients and hides the no-result view again.
		filter.setText("");
		assertEquals(4, listView().getAdapter().getCount());
		assertEquals(View.GONE, noResult.getVisibility());

		// "zxm" matches only 张小明's initials. Tapping row 0 must therefore open that client, which
		// proves the tap reads from the filtered rows and not the full list.
		filter.setText("zxm");
		listView().performItemClick(null, 0, 0);
		ActivityController<ClientDetailActivity> detail = follow(list.get(), ClientDetailActivity.class);
		assertEquals("张小明", text(detail.get(), R.id.tv_name));
		assertEquals("客户详情", text(detail.get(), R.id.title_bar_name));
	}

	@Test
	public void detailAsksToSaveEditsOnLeavingAndSaves() throws Exception {
		saveClient("张三", "z");
		openClients();

		ActivityController<ClientDetailActivity> detail = openDetail(0);
		// The detail screen shows the fixed number that saveClient stores.
		assertEquals("13800000000", text(detail.get(), R.id.tv_tel));
		// The title bar's back button leaves at once when no field was edited.
		detail.get().findViewById(R.id.title_bar_back).performClick(); // nothing changed: leaves at once
		assertTrue(detail.get().isFinishing());
		assertNull(ShadowDialog.getLatestDialog());

		detail = openDetail(0);
		type(detail.get(), R.id.tv_weChat, "wx_zs");
		// A key other than back goes through without a dialog.
		detail.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(ShadowDialog.getLatestDialog()); // only back asks
		assertFalse(detail.get().isFinishing());
		pressBack(detail.get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("本条记录已被修改，是否立即保存？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		dialog.findViewById(R.id.btn_neg).performClick(); // cancel: leaves without saving
		assertTrue(detail.get().isFinishing());
		// Cancelling leaves the row as saveClient wrote it, with an empty WeChat.
		assertEquals("", savedClient("c-张三").getWeChat());

		detail = openDetail(0);
		// Three fields are edited here and saved together by the dialog's positive button.
		type(detail.get(), R.id.tv_name, "张三丰");
		type(detail.get(), R.id.tv_tel, "13700000000");
		type(detail.get(), R.id.tv_alipay, "zs@pay");
		pressBack(detail.get());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(detail.get().isFinishing());
		TableClient saved = savedClient("c-张三");
		assertEquals("张三丰", saved.getName());
		assertEquals("13700000000", saved.getTel());
		assertEquals("zs@pay", saved.getAlipay());
		// Back on the list after the rename, the row and its Z header follow the new name.
		back(list);
		assertEquals(Arrays.asList("Z 张三丰"), rows(listView()));
	}

	@Test
	public void secondAddressIsAddedAndOneEdited() throws Exception {
		// The client starts with a single address, so the second one added below makes the count
		// 2.
		TableClient client = saveClient("张三", "z");
		saveAddress(client, "张三", "北京市朝阳区");
		openClients();
		ActivityController<ClientDetailActivity> detail = openDetail(0);
		ListView addresses = (ListView) detail.get().findViewById(R.id.lv_address);
		assertEquals(1, addresses.getAdapter().getCount());
		assertEquals(View.GONE, detail.get().findViewById(R.id.ll_record).getVisibility()); // no orders

		type(detail.get(), R.id.tv_weChat, "wx_zs"); // an unsaved edit outlasts adding an address
		// The add-address row opens ClientAddressAddActivity in its new-receiver mode, as the
		// title check confirms.
		detail.get().findViewById(R.id.ll_add_address).performClick();
		ActivityController<ClientAddressAddActivity> add = follow(detail.get(), ClientAddressAddActivity.class);
		assertEquals("新建收货人", text(add.get(), R.id.title_bar_name));
		type(add.get(), R.id.et_name, "李雷");
		type(add.get(), R.id.et_tel, "13912345678"); // a mobile number is a valid telephone number
		type(add.get(), R.id.et_address, "上海市浦东新区");
		add.get().findViewById(R.id.tv_next).performClick();
		assertTrue(add.get().isFinishing());
		// The new address is tied to the client on screen and gets its own sort letter from the
		// receiver's name: l for 李雷.
		TableAddress second = DbManage.manager.selector(TableAddress.class).where("name", "=", "李雷").findFirst();
		assertEquals(client.getOnlyId(), second.getCustomId());
		assertEquals("l", second.getSortLetters());

		back(detail);
		assertEquals("wx_zs", text(detail.get(), R.id.tv_weChat));
		addresses = (ListView) detail.get().findViewById(R.id.lv_address);
		assertEquals(2, addresses.getAdapter().getCount());
		// The adapter's order of the two addresses isn't asserted. The row holding 李雷 is found by
		// name and reused for the tap and the final check.
		int row = "李雷".equals(((TableAddress) addresses.getAdapter().getItem(0)).getName()) ? 0 : 1;
		View shown = addresses.getAdapter().getView(row, null, addresses);
		assertEquals("13912345678", ((TextView) shown.findViewById(R.id.tv_tel)).getText().toString());
		assertEquals("上海市浦东新区", ((TextView) shown.findViewById(R.id.tv_address)).getText().toString());

		// Tapping an existing address opens the same screen in edit mode, filled with that
		// address.
		addresses.performItemClick(null, row, row);
		ActivityController<ClientAddressAddActivity> edit = follow(detail.get(), ClientAddressAddActivity.class);
		assertEquals("编辑收货人", text(edit.get(), R.id.title_bar_name));
		assertEquals("上海市浦东新区", text(edit.get(), R.id.et_address));
		type(edit.get(), R.id.et_address, "上海市徐汇区");
		edit.get().findViewById(R.id.tv_next).performClick();
		assertTrue(edit.get().isFinishing());

		// Editing updates the same row in place. The client still has 2 addresses, and the one
		// with second's onlyId carries the new text.
		List<TableAddress> saved = DbManage.manager.selector(TableAddress.class)
				.where("customId", "=", client.getOnlyId()).findAll();
		assertEquals(2, saved.size());
		TableAddress edited = DbManage.manager.selector(TableAddress.class).where("onlyId", "=", second.getOnlyId()).findFirst();
		assertEquals("上海市徐汇区", edited.getAddress());
		back(detail);
		// The ListView read before back is queried again, so the adapter it holds after the return
		// must show the edited text.
		shown = addresses.getAdapter().getView(row, null, addresses);
		assertEquals("上海市徐汇区", ((TextView) shown.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void clientWithOrdersShowsThem() throws Exception {
		TableClient client = saveClient("张三", "z");
		TableAddress receiver = saveAddress(client, "王芳", "北京市海淀区");
		// The batch supplies the goods line with its name and its unit sell price.
		TableBatch batch = new TableBatch();
		batch.setOnlyId("b-1");
		batch.setGoodName("苹果");
		batch.setSell_price(9.5);
		batch.setPurchase_price(6.0);
		batch.setStock_number(8);
		DbManage.manager.save(batch);
		// as OrderInfoActivity saves them: the order points to the receiver and its client, each line to its batch
		TableOrder order = new TableOrder();
		order.setOnlyId("o-1");
		order.setCustom_address_id(receiver.getOnlyId());
		order.setCustom_id(receiver.getCustomId());
		order.setSales_price(19.0);
		order.setCost_price(12.0);
		order.setProfit(7.0);
		// The fixed submit date is formatted below with the same pattern in the same default time
		// zone, so the expected text matches wherever the test runs.
		order.setSubmit_date(new Date(1700000000000L));
		order.setCreate_time(new Date());
		DbManage.manager.save(order);
		TableOrderGoods line = new TableOrderGoods();
		line.setOnlyId("og-1");
		line.setOrder_id("o-1");
		line.setGoods_batch_id("b-1");
		line.setNumber(2);
		DbManage.manager.save(line);

		openClients();
		ActivityController<ClientDetailActivity> detail = openDetail(0);
		// The order section is shown only when the client has orders; the previous test checks the
		// GONE case.
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.ll_record).getVisibility());
		ListView orders = (ListView) detail.get().findViewById(R.id.lv_record);
		assertEquals(1, orders.getAdapter().getCount());
		View row = orders.getAdapter().getView(0, null, orders);
		// The order row names the receiver from custom_address_id, not the client.
		assertEquals("收货人：王芳", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("总计：¥ 19.0", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)),
				((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		LinearLayout goods = (LinearLayout) row.findViewById(R.id.ll_order_goods);
		assertEquals(1, goods.getChildCount());
		assertEquals("苹果", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
		// The line text is the quantity, then the batch's sell price, found through goods_batch_id
		// b-1: "2 * 9.5".
		assertEquals("2 * 9.5", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
	}

	@Test
	public void deleteHidesTheClientAndItsAddresses() throws Exception {
		// Alice sorts before 张三, so 张三 is row 1 when openDetail taps.
		TableClient kept = saveClient("Alice", "a");
		saveAddress(kept, "Alice", "Baker Street 1");
		TableClient gone = saveClient("张三", "z");
		saveAddress(gone, "张三", "北京市朝阳区");
		saveAddress(gone, "李雷", "上海市浦东新区");
		openClients();

		ActivityController<ClientDetailActivity> detail = openDetail(1);
		assertEquals("张三", text(detail.get(), R.id.tv_name));
		// On the detail screen, the title bar's add button asks to delete.
		detail.get().findViewById(R.id.title_bar_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您是否确定删除该条记录？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		dialog.findViewById(R.id.btn_neg).performClick(); // cancel keeps everything
		assertFalse(detail.get().isFinishing());
		assertEquals(0, savedClient("c-张三").getIsDelete());

		detail.get().findViewById(R.id.title_bar_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(detail.get().isFinishing());
		// Deletion sets a flag: the client row stays, with isDelete 1.
		assertEquals(1, savedClient("c-张三").getIsDelete());
		for (TableAddress address : DbManage.manager.selector(TableAddress.class).findAll()) {
			// An address is flagged 1 exactly when it belongs to the deleted client; Alice's stays
			// 0. The address name is the failure message.
			assertEquals(address.getName(), address.getCustomId().equals(gone.getOnlyId()) ? 1 : 0, address.getIsDelete());
		}
		back(list);
		// The list leaves out flagged clients.
		assertEquals(Arrays.asList("A Alice"), rows(listView()));
	}

	@Test
	public void newClientRefusesEmptyNameEmptyPhoneAndBadNumbers() throws Exception {
		openClients();
		list.get().findViewById(R.id.title_bar_add).performClick();
		ActivityController<ClientAddActivity> add = follow(list.get(), ClientAddActivity.class);
		assertEquals("新建客户", text(add.get(), R.id.title_bar_name));

		// A name made only of spaces counts as empty.
		type(add.get(), R.id.et_name, "  ");
		assertRefused(add.get(), "姓名不能为空！");
		type(add.get(), R.id.et_name, "张三");
		assertRefused(add.get(), "电话不能为空！");
		type(add.get(), R.id.et_tel, "12345678901"); // eleven digits but no mobile number
		assertRefused(add.get(), "您输入的手机号不正确！");
		// The refusal message shows which check ran. Eleven digits got the mobile message; five
		// digits got the landline one.
		type(add.get(), R.id.et_tel, "12345");
		assertRefused(add.get(), "您输入的座机号不正确！");
		type(add.get(), R.id.et_tel, "13812345678");
		// Address is checked last, after a valid mobile number.
		assertRefused(add.get(), "地址不能为空！");
	}

	// ---- the user's steps ----

	private void openClients() {
		// Each call builds a fresh MainActivity. Drawer row 3 is the client screen, and the title
		// check confirms it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView drawer = (ListView) main.get().findViewById(R.id.left_drawer);
		shadowOf(drawer).performItemClick(3);
		list = follow(main.get(), ClientActivity.class);
		assertEquals("客户管理", text(list.get(), R.id.title_bar_name));
	}

	/**
	 * Fills the add form and submits, using the name as the failure message if the screen does not
	 * finish. Calling back on the list afterwards makes the next addClient, and the final rows
	 * check, see the new client.
	 */
	private void addClient(String name, String tel, String address) {
		list.get().findViewById(R.id.title_bar_add).performClick();
		ActivityController<ClientAddActivity> add = follow(list.get(), ClientAddActivity.class);
		type(add.get(), R.id.et_name, name);
		type(add.get(), R.id.et_tel, tel);
		type(add.get(), R.id.et_address, address);
		add.get().findViewById(R.id.tv_next).performClick();
		assertTrue(name, add.get().isFinishing());
		back(list);
	}

	/**
	 * Resumes the list first so its rows include earlier saves. It then taps the row and follows
	 * the intent the tap started to the detail screen.
	 */
	private ActivityController<ClientDetailActivity> openDetail(int row) {
		back(list);
		listView().performItemClick(null, row, row);
		return follow(list.get(), ClientDetailActivity.class);
	}

	/**
	 * Valid only while no client has been saved, because it also requires the client table to be
	 * empty.
	 */
	private void assertRefused(Activity add, String message) throws Exception {
		add.findViewById(R.id.tv_next).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, DbManage.manager.selector(TableClient.class).count());
	}

	/**
	 * Takes the next intent that from started and removes it from the shadow's queue, so repeated
	 * calls never see it twice. It checks the target class, then builds that activity with the
	 * intent so its extras arrive. Idling runs whatever the new screen posted during setup.
	 */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Coming back to a screen: it is stopped, then started and resumed again. */
	private static void back(ActivityController<?> controller) {
		// Pausing and stopping before restarting and resuming follows the order Android uses when
		// returning to a screen. Idling then runs what those callbacks posted.
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pressBack(Activity activity) {
		// A single key-down is sent here; the detail screen reacts to it by asking before it
		// leaves.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * y is the centre of band letter when the bar's height is split into 27 equal bands. For
	 * example, a 540 px bar with letter 22 gives 540 × 22.5 / 27 = 450. x is the middle of the
	 * bar. The event is recycled after dispatch, and the looper is idled so the jump applies
	 * before the test asserts.
	 */
	private static void touch(SideBar sideBar, int action, int letter) {
		float y = sideBar.getHeight() * (letter + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, sideBar.getWidth() / 2f, y, 0);
		sideBar.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setText fires the field's text watchers at once, which the filter test relies on.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView listView() {
		return (ListView) list.get().findViewById(R.id.country_lvcountry);
	}

	/** Each row as the user sees it: the letter header if shown, then the name. */
	private static List<String> rows(ListView listView) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			TextView header = (TextView) row.findViewById(R.id.catalog);
			String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
			// A hidden header drops out of the string, so a letter appears only on the first row
			// of its group.
			rows.add(header.getVisibility() == View.VISIBLE ? header.getText() + " " + name : name);
		}
		return rows;
	}

	// ---- preconditions saved directly ----

	private static TableClient saveClient(String name, String letter) throws Exception {
		TableClient client = new TableClient();
		client.setOnlyId("c-" + name);
		client.setName(name);
		client.setTel("13800000000");
		client.setAlipay("");
		client.setWeChat("");
		client.setSortLetters(letter);
		client.setCreate_time(new Date());
		client.setModify_time(new Date());
		DbManage.manager.save(client);
		return client;
	}

	/**
	 * onlyId joins the name and the address text, so two addresses of one client need a different
	 * name or text. No sort letter is set here.
	 */
	private static TableAddress saveAddress(TableClient client, String name, String text) throws Exception {
		TableAddress address = new TableAddress();
		address.setOnlyId("a-" + name + text);
		address.setCustomId(client.getOnlyId());
		address.setName(name);
		address.setTel("13800000000");
		address.setAddress(text);
		address.setCreate_time(new Date());
		address.setModify_time(new Date());
		DbManage.manager.save(address);
		return address;
	}

	private static TableClient savedClient(String onlyId) throws Exception {
		return DbManage.manager.selector(TableClient.class).where("onlyId", "=", onlyId).findFirst();
	}
}
