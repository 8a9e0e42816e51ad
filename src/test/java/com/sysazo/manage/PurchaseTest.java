/*
 * Robolectric tests of purchase entry in StockActivity, the inventory lists, editing and deleting
 * batches, and suppliers. Robolectric records the screens an activity starts without launching
 * them, so tests read each recorded intent and build the next activity from it (follow,
 * followForResult), and pass results back by hand with handBack. Fixtures are written straight
 * through DbManage.manager, and checks read both the tables and the rows the lists lay out. setUp
 * clears the static Util.activities list and opens a MainActivity whose stock button and drawer
 * lead to the other screens.
 */
package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.activity.EditGoodsActivity;
import com.sysazo.manage.activity.InventoryActivity;
import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.activity.StockActivity;
import com.sysazo.manage.activity.SupplierActivity;
import com.sysazo.manage.activity.SupplierAddActivity;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;


/**
 * Purchase (StockActivity), inventory pages, batch edit/delete, suppliers.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Rule holding the server the app reaches during these tests, in place before setUp builds
	 * MainActivity.
	 */
	@Rule
	public final ApiServerRule api = new ApiServerRule();
	private MainActivity main;

	@Before
	public void setUp() {
		// Util.activities is static, so it could still hold activities recorded by an earlier
		// test; clearing it first gives every test the same start.
		Util.activities.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// ------------------------------------------------------- the user's steps

	@Test
	public void newPurchaseWithSupplierCreatedInPickerLandsOnInventory() throws Exception {
		// The stock button starts StockActivity, which follow reads back and builds.
		main.findViewById(R.id.tv_stock).performClick();
		StockActivity stock = follow(main, StockActivity.class);
		// et_tel takes the purchase price 2.5 and et_price the selling price 4, as the saved batch
		// checks below show.
		type(stock, R.id.et_name, "苹果");
		type(stock, R.id.et_tel, "2.5");
		type(stock, R.id.et_price, "4");
		type(stock, R.id.et_number, "4");
		// Tapping the supplier row fills the missing total before the picker opens.
		stock.findViewById(R.id.ll_address).performClick();
		assertEquals("10.0", text(stock, R.id.et_total_price)); // 2.5 × 4

		// The picker is started for a result with request code 1, and from it the add screen the
		// same way.
		SupplierActivity picker = followForResult(stock, SupplierActivity.class);
		picker.findViewById(R.id.title_bar_add).performClick();
		SupplierAddActivity add = followForResult(picker, SupplierAddActivity.class);
		type(add, R.id.et_name, "鲜果行");
		type(add, R.id.et_tel, "13800138000");
		// Saving the new supplier finishes the add screen with result code 1; handBack then passes
		// that result on to the picker, which finishes in turn.
		add.findViewById(R.id.tv_next).performClick();
		handBack(add, picker);
		assertTrue(picker.isFinishing());
		handBack(picker, stock);
		assertEquals("鲜果行", text(stock, R.id.tv_supplier));

		// Saving finishes the stock screen and starts InventoryActivity, because this purchase
		// began from the home screen.
		stock.findViewById(R.id.tv_next).performClick();
		assertTrue(stock.isFinishing());
		InventoryActivity inv = follow(stock, InventoryActivity.class);

		// The flow must leave exactly one goods, one supplier and one batch, linked by their
		// onlyId values.
		TableGoods good = only(DbManage.manager.findAll(TableGoods.class));
		TableSupplier supplier = only(DbManage.manager.findAll(TableSupplier.class));
		TableBatch batch = only(DbManage.manager.findAll(TableBatch.class));
		assertEquals("苹果", good.getName());
		assertEquals(good.getOnlyId(), batch.getGoods_id());
		assertEquals(supplier.getOnlyId(), batch.getSupplier_id());
		assertEquals(4, batch.getPurchase_number());
		assertEquals(4, batch.getStock_number());
		assertEquals(10.0, batch.getPurchase_totle_price(), 0);
		assertEquals(4.0, batch.getSell_price(), 0);

		// A goods with one batch shows plain prices and the edit icon, with no expand arrow.
		View row = row(inv, R.id.lv_goods, 0);
		assertEquals("苹果", text(row, R.id.tv_name));
		assertEquals("进价：¥ 2.5", text(row, R.id.tv_purchas_price));
		assertEquals("售价：¥ 4.0", text(row, R.id.tv_price));
		assertEquals("库存量：4件", text(row, R.id.tv_inventory));
		assertEquals("供应商：鲜果行", text(row, R.id.tv_supplier));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_edit).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_down).getVisibility());
		// The supplier tab lists the supplier just added, with its phone number.
		inv.findViewById(R.id.tv_supplier).performClick();
		assertEquals("13800138000", text(row(inv, R.id.lv_supplier, 0), R.id.tv_tel));
	}

	@Test
	public void numberFilledInOnSupplierTapIsWholeAndSaves() throws Exception {
		TableSupplier supplier = saveSupplier("鲜果行");
		main.findViewById(R.id.tv_stock).performClick();
		StockActivity stock = follow(main, StockActivity.class);
		type(stock, R.id.et_name, "绿豆糕");
		type(stock, R.id.et_tel, "4");
		type(stock, R.id.et_price, "7");
		// Total 48 and purchase price 4 with no count: the supplier tap fills the count.
		type(stock, R.id.et_total_price, "48");
		stock.findViewById(R.id.ll_address).performClick();
		assertEquals("12", text(stock, R.id.et_number)); // 48 ÷ 4
		SupplierActivity picker = followForResult(stock, SupplierActivity.class);
		ListView lv = picker.findViewById(R.id.lv_supplier);
		// Picking the first row selects the stored supplier and finishes the picker with a result.
		lv.performItemClick(row(picker, R.id.lv_supplier, 0), 0, 0);
		handBack(picker, stock);
		stock.findViewById(R.id.tv_next).performClick();
		assertTrue(stock.isFinishing());

		TableBatch batch = only(DbManage.manager.findAll(TableBatch.class));
		assertEquals(12, batch.getStock_number());
		assertEquals(supplier.getOnlyId(), batch.getSupplier_id());
		assertEquals("库存量：12件", text(row(follow(stock, InventoryActivity.class), R.id.lv_goods, 0), R.id.tv_inventory));
	}

	@Test
	public void secondPurchaseOfSameNameAddsBatchShownAsAverages() throws Exception {
		TableGoods good = saveGoods("苹果");
		// The existing batch has paid 2, sell 4 and 10 in stock, so its total is 20.
		saveBatch(good, null, 2.0, 4.0, 10, 10);
		TableSupplier supplier = saveSupplier("鲜果行");

		ActivityController<InventoryActivity> invc = openInventory();
		InventoryActivity inv = invc.get();
		inv.findViewById(R.id.title_bar_add).performClick();
		Intent toStock = shadowOf(inv).getNextStartedActivity();
		// Purchases started from the inventory carry isInven = true.
		assertTrue(toStock.getBooleanExtra("isInven", false));
		// The inventory is paused and stopped so that restart and resume later reload its lists,
		// as on returning to it.
		invc.pause().stop();
		StockActivity stock = Robolectric.buildActivity(StockActivity.class, toStock).setup().get();
		type(stock, R.id.et_name, "苹果");
		type(stock, R.id.et_tel, "4");
		type(stock, R.id.et_price, "6");
		type(stock, R.id.et_number, "30");
		type(stock, R.id.et_total_price, "120");
		stock.findViewById(R.id.ll_address).performClick();
		SupplierActivity picker = followForResult(stock, SupplierActivity.class);
		ListView lv = picker.findViewById(R.id.lv_supplier);
		lv.performItemClick(row(picker, R.id.lv_supplier, 0), 0, 0);
		handBack(picker, stock);
		stock.findViewById(R.id.tv_next).performClick();
		assertTrue(stock.isFinishing());
		// With isInven set, saving only finishes and starts no new inventory screen.
		assertNull(shadowOf(stock).getNextStartedActivity()); // back to the open inventory
		invc.restart().resume();

		// Buying the same name again adds a second batch to the existing goods and does not create
		// a new goods.
		assertEquals(1, DbManage.manager.findAll(TableGoods.class).size());
		List<TableBatch> batches = DbManage.manager.selector(TableBatch.class)
				.where("goods_id", "=", good.getOnlyId()).findAll();
		assertEquals(2, batches.size());
		assertEquals(supplier.getOnlyId(), batches.get(1).getSupplier_id());

		View row = row(inv, R.id.lv_goods, 0);
		// (20 + 120) / 40 = 3.5; (4×10 + 6×30) / 40 = 5.5
		assertEquals("进价均价：¥ 3.5", text(row, R.id.tv_purchas_price));
		assertEquals("售价均价：¥ 5.5", text(row, R.id.tv_price));
		assertEquals("库存量：40件", text(row, R.id.tv_inventory));
		// With two batches the row shows averages and an expand arrow, its batch list hidden until
		// the row is tapped.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_down).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_batch).getVisibility());
		row.findViewById(R.id.ll_main).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_batch).getVisibility());
		// Batch numbers are shown with two digits, so the second batch reads 02.
		View second = row(row, R.id.lv_batch, 1);
		assertEquals("批次：02", text(second, R.id.tv_batch));
		assertEquals("进价：¥ 4.0", text(second, R.id.tv_purchas_price));
		assertEquals("供应商：鲜果行", text(second, R.id.tv_supplier));
		row.findViewById(R.id.iv_down).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.ll_batch).getVisibility());

		// an expanded row reused for a goods of one batch shows that batch, collapsed, with its supplier
		saveBatch(saveGoods("梨"), supplier, 2.0, 3.0, 5, 5);
		// The stop and restart reload the list with the second goods at position 1.
		invc.pause().stop().restart().resume();
		row = row(inv, R.id.lv_goods, 0);
		row.findViewById(R.id.ll_main).performClick();
		ListView goods = inv.findViewById(R.id.lv_goods);
		// Binding position 1 into the expanded row 0 view checks that the reused view is collapsed
		// again and shows the single batch's supplier.
		goods.getAdapter().getView(1, row, goods);
		assertEquals("库存量：5件", text(row, R.id.tv_inventory));
		assertEquals(View.GONE, row.findViewById(R.id.ll_batch).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_supplier).getVisibility());
		assertEquals("供应商：鲜果行", text(row, R.id.tv_supplier));
	}

	@Test
	public void editingBatchSavesShiftedPurchaseCount() throws Exception {
		TableGoods good = saveGoods("梨");
		TableSupplier supplier = saveSupplier("鲜果行");
		// Batch with purchase price 2.5, sell price 4, 30 bought (total 75) and 10 still in stock.
		TableBatch batch = saveBatch(good, supplier, 2.5, 4.0, 30, 10);

		ActivityController<InventoryActivity> invc = openInventory();
		InventoryActivity inv = invc.get();
		// Tapping a single-batch row opens EditGoodsActivity for that batch.
		row(inv, R.id.lv_goods, 0).findViewById(R.id.ll_main).performClick();
		Intent toEdit = shadowOf(inv).getNextStartedActivity();
		invc.pause().stop();
		EditGoodsActivity edit = Robolectric.buildActivity(EditGoodsActivity.class, toEdit).setup().get();
		assertEquals("鲜果行", text(edit, R.id.tv_supplier));
		assertEquals("10", text(edit, R.id.et_number));
		type(edit, R.id.et_paid, "3");
		type(edit, R.id.et_price, "5");
		type(edit, R.id.et_number, "15");
		// Total here is 75 + (15 − 10) × 3 = 90: the 5 extra units are priced at the new purchase
		// price.
		assertEquals("90.0", text(edit, R.id.et_total_price)); // (15 - 10) × 3 + 75
		edit.findViewById(R.id.tv_next).performClick();
		assertTrue(edit.isFinishing());
		invc.restart().resume();

		TableBatch saved = DbManage.manager.findById(TableBatch.class, batch.getId());
		// The purchase count moves by the same 5 as stock: 30 + 5 = 35.
		assertEquals(35, saved.getPurchase_number());
		assertEquals(15, saved.getStock_number());
		assertEquals(3.0, saved.getPurchase_price(), 0);
		assertEquals(5.0, saved.getSell_price(), 0);
		assertEquals(90.0, saved.getPurchase_totle_price(), 0);
		View row = row(inv, R.id.lv_goods, 0);
		assertEquals("进价：¥ 3.0", text(row, R.id.tv_purchas_price));
		assertEquals("库存量：15件", text(row, R.id.tv_inventory));
	}

	@Test
	public void batchBoughtWithoutSupplierCanBeEdited() throws Exception {
		TableBatch batch = saveBatch(saveGoods("酸奶"), null, 3.0, 5.0, 10, 10);
		ActivityController<InventoryActivity> invc = openInventory();
		InventoryActivity inv = invc.get();
		assertEquals("供应商：无", text(row(inv, R.id.lv_goods, 0), R.id.tv_supplier));
		row(inv, R.id.lv_goods, 0).findViewById(R.id.ll_main).performClick();
		Intent toEdit = shadowOf(inv).getNextStartedActivity();
		invc.pause().stop();
		EditGoodsActivity edit = Robolectric.buildActivity(EditGoodsActivity.class, toEdit).setup().get();
		// With the price emptied, raising the count to 12 leaves the total at its stored 3 × 10 =
		// 30.0.
		type(edit, R.id.et_paid, ""); // an emptied field is refused, and a larger number keeps the total
		type(edit, R.id.et_number, "12");
		assertEquals("30.0", text(edit, R.id.et_total_price));
		edit.findViewById(R.id.tv_next).performClick();
		// Saving with an empty field shows this toast and keeps the screen open.
		assertEquals("进价、售价、数量和总价不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.et_paid, "3");
		type(edit, R.id.et_number, "10");
		type(edit, R.id.et_price, "5.5");
		edit.findViewById(R.id.tv_next).performClick();
		assertTrue(edit.isFinishing());

		TableBatch saved = DbManage.manager.findById(TableBatch.class, batch.getId());
		assertEquals(5.5, saved.getSell_price(), 0);
		// Saving keeps a batch that had no supplier without one.
		assertNull(saved.getSupplier_id());
	}

	@Test
	public void deletingBatchOrSupplierHidesIt() throws Exception {
		TableGoods good = saveGoods("苹果");
		TableSupplier supplier = saveSupplier("鲜果行");
		saveBatch(good, supplier, 2.0, 4.0, 10, 10);
		TableBatch second = saveBatch(good, supplier, 3.0, 5.0, 20, 20);

		ActivityController<InventoryActivity> invc = openInventory();
		InventoryActivity inv = invc.get();
		View row = row(inv, R.id.lv_goods, 0);
		row.findViewById(R.id.ll_main).performClick();
		// Expanding the goods and tapping the edit icon of batch row 1 opens the second batch.
		row(row, R.id.lv_batch, 1).findViewById(R.id.iv_edit).performClick();
		Intent toEdit = shadowOf(inv).getNextStartedActivity();
		invc.pause().stop();
		EditGoodsActivity edit = Robolectric.buildActivity(EditGoodsActivity.class, toEdit).setup().get();
		// On the edit screen this title button asks to delete the batch; confirm accepts.
		edit.findViewById(R.id.title_bar_add).performClick();
		confirm();
		assertTrue(edit.isFinishing());
		invc.restart().resume();

		// Deleting only sets isDelete to 1: the batch row stays and its goods keeps isDelete 0.
		assertEquals(1, DbManage.manager.findById(TableBatch.class, second.getId()).getIsDelete());
		assertEquals(0, DbManage.manager.findById(TableGoods.class, good.getId()).getIsDelete());
		row = row(inv, R.id.lv_goods, 0);
		// With one live batch left, the row shows that batch's price directly rather than an
		// average.
		assertEquals("进价：¥ 2.0", text(row, R.id.tv_purchas_price)); // one batch left: shown directly
		assertEquals("库存量：10件", text(row, R.id.tv_inventory));

		inv.findViewById(R.id.tv_supplier).performClick();
		row(inv, R.id.lv_supplier, 0).findViewById(R.id.iv_edit).performClick();
		Intent toSupplier = shadowOf(inv).getNextStartedActivity();
		invc.pause().stop();
		SupplierAddActivity add = Robolectric.buildActivity(SupplierAddActivity.class, toSupplier).setup().get();
		assertEquals("鲜果行", text(add, R.id.et_name));
		// Deleting the supplier from its edit screen hides it from the inventory's supplier tab
		// and from a newly opened picker.
		add.findViewById(R.id.title_bar_add).performClick();
		confirm();
		assertTrue(add.isFinishing());
		invc.restart().resume();

		assertEquals(1, DbManage.manager.findById(TableSupplier.class, supplier.getId()).getIsDelete());
		ListView suppliers = inv.findViewById(R.id.lv_supplier);
		assertEquals(0, suppliers.getAdapter().getCount());
		SupplierActivity picker = Robolectric.buildActivity(SupplierActivity.class).setup().get();
		assertEquals(0, ((ListView) picker.findViewById(R.id.lv_supplier)).getAdapter().getCount());
	}

	@Test
	public void emptyGoodsNameIsRefusedAndANameInsideAStoredOneIsNew() throws Exception {
		// The stored name contains the one typed later, which must still save a separate goods.
		TableGoods juice = saveGoods("苹果汁");
		main.findViewById(R.id.tv_stock).performClick();
		StockActivity stock = follow(main, StockActivity.class);
		type(stock, R.id.et_tel, "2");
		type(stock, R.id.et_price, "3");
		type(stock, R.id.et_number, "5");
		type(stock, R.id.et_total_price, "10");
		// With no name the save is refused: a toast, the screen stays open, nothing new is stored
		// and no screen is started.
		stock.findViewById(R.id.tv_next).performClick();
		assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(stock.isFinishing());
		assertNull(shadowOf(stock).getNextStartedActivity());
		assertEquals(1, DbManage.manager.findAll(TableGoods.class).size());
		assertEquals(0, DbManage.manager.findAll(TableBatch.class).size());

		type(stock, R.id.et_name, "苹果");
		stock.findViewById(R.id.tv_next).performClick();
		TableGoods apple = DbManage.manager.selector(TableGoods.class).where("name", "=", "苹果").findFirst();
		assertNotNull(apple);
		assertEquals(apple.getOnlyId(), only(DbManage.manager.findAll(TableBatch.class)).getGoods_id());
		// The new batch belongs to the new goods; none is attached to the stored one.
		assertNull(DbManage.manager.selector(TableBatch.class).where("goods_id", "=", juice.getOnlyId()).findFirst());
	}

	@Test
	public void goodsNameSuggestionsOfferExistingName() throws Exception {
		saveGoods("苹果");
		saveGoods("香蕉");
		main.findViewById(R.id.tv_stock).performClick();
		StockActivity stock = follow(main, StockActivity.class);
		ListView lv = stock.findViewById(R.id.lv_goods_name);
		// Tapping the empty name field lists every stored goods name.
		stock.findViewById(R.id.et_name).performClick();
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(2, lv.getAdapter().getCount());

		type(stock, R.id.et_name, "xj"); // first letters of 香蕉
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(1, lv.getAdapter().getCount());
		View suggestion = row(stock, R.id.lv_goods_name, 0);
		assertEquals("香蕉", text(suggestion, R.id.tv_name));
		// Choosing a suggestion copies its name into the field and hides the list.
		lv.performItemClick(suggestion, 0, 0);
		assertEquals("香蕉", text(stock, R.id.et_name));
		assertEquals(View.GONE, lv.getVisibility());

		// A name that matches no stored goods hides the list.
		type(stock, R.id.et_name, "葡萄");
		assertEquals(View.GONE, lv.getVisibility());
	}

	// ------------------------------------------------------- the filling rules

	@Test
	public void missingOfPriceNumberTotalIsFilledIn() {
		// Built on its own without an intent, so only the filling rules run here.
		StockActivity stock = Robolectric.buildActivity(StockActivity.class).setup().get();
		// total and number: the paid price is total ÷ number, two decimals
		type(stock, R.id.et_number, "3");
		type(stock, R.id.et_total_price, "10");
		// Focus on the price field fills it: 10 ÷ 3 shows as 3.33.
		stock.findViewById(R.id.et_tel).requestFocus();
		assertEquals("3.33", text(stock, R.id.et_tel));
		// total and paid: the number is total ÷ paid, whole
		type(stock, R.id.et_tel, "4");
		type(stock, R.id.et_number, "");
		stock.findViewById(R.id.et_number).requestFocus();
		// 10 ÷ 4 = 2.5 is shown as the whole number 2.
		assertEquals("2", text(stock, R.id.et_number));
		type(stock, R.id.et_number, ""); // the name field's focus fills it the same way
		stock.findViewById(R.id.et_name).requestFocus();
		assertEquals("2", text(stock, R.id.et_number));
		// paid and number: the total is paid × number
		type(stock, R.id.et_total_price, "");
		stock.findViewById(R.id.et_total_price).requestFocus();
		// Purchase price 4 times count 2 gives 8.0.
		assertEquals("8.0", text(stock, R.id.et_total_price));
	}

	// ---------------------------------------------------------------- helpers

	private ActivityController<InventoryActivity> openInventory() {
		// Drawer row 1 starts InventoryActivity; the controller is returned so tests can pause,
		// stop, restart and resume it.
		ListView drawer = main.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InventoryActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<InventoryActivity> c = Robolectric.buildActivity(InventoryActivity.class, intent).setup();
		idle();
		return c;
	}

	/**
	 * Takes the next recorded start of the activity, checks it names the expected class, and
	 * builds that activity from the same intent, extras included.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	/**
	 * Requires request code 1. The start is also taken off the plain started list, so a later
	 * follow does not pick it up again.
	 */
	private static <T extends Activity> T followForResult(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		assertEquals(started.intent, shadowOf(from).getNextStartedActivity()); // the same start
		T next = Robolectric.buildActivity(type, started.intent).setup().get();
		idle();
		return next;
	}

	/** The finished child's result goes back to the caller that started it for a result. */
	private static void handBack(Activity child, Activity caller) {
		assertTrue(child.isFinishing());
		ShadowActivity c = shadowOf(child);
		assertEquals(1, c.getResultCode());
		shadowOf(caller).receiveResult(new Intent(caller, child.getClass()), c.getResultCode(), c.getResultIntent());
	}

	/**
	 * Checks the delete prompt's text, presses the positive button, and requires the dialog to be
	 * dismissed.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您是否确定删除该条记录？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		dialog.findViewById(R.id.btn_pos).performClick();
		assertFalse(dialog.isShowing());
	}

	private static View row(Activity activity, int listId, int position) {
		return row(activity.getWindow().getDecorView(), listId, position);
	}

	/** A row of a list as the list lays it out on screen. */
	private static View row(View parent, int listId, int position) {
		// Idling first lets the list lay out its rows. The child index is shifted by the first
		// visible position, and the row must be both in the adapter and on screen.
		idle();
		ListView lv = parent.findViewById(listId);
		assertTrue("list has row " + position, lv.getAdapter().getCount() > position);
		View child = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertTrue("row " + position + " on screen", child != null);
		return child;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails unless the list holds exactly one element, then returns it.
	 */
	private static <T> T only(List<T> list) {
		assertEquals(1, list.size());
		return list.get(0);
	}

	private static TableGoods saveGoods(String name) throws Exception {
		TableGoods good = new TableGoods();
		// Adding nanoTime keeps onlyId distinct when one test saves the same name twice.
		good.setOnlyId("g" + name + System.nanoTime());
		good.setName(name);
		good.setIsDelete(0);
		good.setCreate_time(new Date());
		good.setModify_time(new Date());
		// saveBindingId also sets the row id on the object, which later findById calls use.
		DbManage.manager.saveBindingId(good);
		return good;
	}

	private static TableSupplier saveSupplier(String name) throws Exception {
		TableSupplier supplier = new TableSupplier();
		supplier.setOnlyId("s" + name + System.nanoTime());
		supplier.setName(name);
		supplier.setIsDelete(0);
		supplier.setCreate_time(new Date());
		supplier.setModify_time(new Date());
		DbManage.manager.saveBindingId(supplier);
		return supplier;
	}

	private static TableBatch saveBatch(TableGoods good, TableSupplier supplier, double paid, double sell,
			int purchased, int stock) throws Exception {
		TableBatch batch = new TableBatch();
		batch.setOnlyId("b" + System.nanoTime());
		batch.setGoods_id(good.getOnlyId());
		batch.setSupplier_id(supplier == null ? null : supplier.getOnlyId());
		batch.setGoodName(good.getName());
		batch.setPurchase_price(paid);
		batch.setSell_price(sell);
		batch.setPurchase_number(purchased);
		batch.setStock_number(stock);
		// The total is purchase price times bought count, e.g. 2.5 × 30 = 75, not times stock.
		batch.setPurchase_totle_price(paid * purchased);
		batch.setSubmit_date(new Date());
		batch.setIsDelete(0);
		batch.setCreate_time(new Date());
		batch.setModify_time(new Date());
		DbManage.manager.saveBindingId(batch);
		return batch;
	}
}
