/*
 * Robolectric tests that drive the app's sales screens by clicks and typed text, then check both
 * the views and the rows stored through DbManage.manager. Each test first seeds goods, batches,
 * clients and orders with the helpers at the bottom, which write rows directly in the shape the
 * app's own screens save them. Screens are chained by taking the intent the previous screen
 * started and building the next activity from it with start, so the whole flow runs on one thread.
 * Views are found through row, rowNamed and names, which first run the main looper so that list
 * rows exist. Static state on MainActivity and Util is reset before each test because it outlives
 * any single activity.
 */
package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.activity.BalanceActivity;
import com.sysazo.manage.activity.ChooseAddressActivity;
import com.sysazo.manage.activity.ChooseGoodsActivity;
import com.sysazo.manage.activity.InvoicingActivity;
import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.activity.OrderDetailActivity;
import com.sysazo.manage.activity.OrderInfoActivity;
import com.sysazo.manage.activity.OrderListActivity;
import com.sysazo.manage.fragment.SellInvoicingFragment;
import com.sysazo.manage.fragment.StockInvoicingFragment;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.sqlite.TableOrderGoods;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.SlideSwitch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


/** Selling, the order list and detail, and the records screen. */
@RunWith(RobolectricTestRunner.class)
public class SellTest {

	/**
	 * JUnit applies this rule around each test method in the class.
	 */
	@Rule
	public final ApiServerRule api = new ApiServerRule();
	/**
	 * Counter mixed into every generated id and create time. JUnit builds a new instance for each
	 * test method, so it starts at zero in every test.
	 */
	private int seq;

	@Before
	public void setUp() {
		// MainActivity.type, MainActivity.number and Util.activities are static, so values left by
		// an earlier test would carry into this one; they are reset before any screen is built.
		MainActivity.type = 0;
		MainActivity.number = 0;
		Util.activities.clear();
	}

	@Test
	public void sellingTwoGoodsSavesOrderLowersStockClosesScreensAndCountsOnHome() throws Exception {
		// Apple has one batch (paid 5, sells 8, 10 in stock) and banana has two (2/3 with 4 in
		// stock, and 3/5 with 2), so banana's batches must be opened to pick the second one.
		TableGoods apple = goods("苹果");
		TableBatch a = batch(apple, 5, 8, 10);
		TableGoods banana = goods("香蕉");
		TableBatch b1 = batch(banana, 2, 3, 4);
		TableBatch b2 = batch(banana, 3, 5, 2);
		TableAddress address = client("张三", "13812345678", "北京市海淀区1号");

		ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainCtl.get();
		main.findViewById(R.id.tv_sell).performClick();
		// Home is paused and stopped as it would be behind the next screen, so that the restart
		// and resume at the end can be checked for the new totals.
		mainCtl.pause().stop();
		ChooseGoodsActivity choose = start(ChooseGoodsActivity.class, main);

		// the single-batch goods is picked by its row, the other opens its batches and the second is picked
		ListView goodsList = choose.findViewById(R.id.lv_mian);
		rowNamed(goodsList, "苹果").findViewById(R.id.ll_main).performClick();
		View bananaRow = rowNamed(goodsList, "香蕉");
		// The batch list stays hidden until the banana row itself is clicked.
		assertEquals(View.GONE, bananaRow.findViewById(R.id.ll_batch).getVisibility());
		bananaRow.findViewById(R.id.ll_main).performClick();
		assertEquals(View.VISIBLE, bananaRow.findViewById(R.id.ll_batch).getVisibility());
		View secondBatch = row((ListView) bananaRow.findViewById(R.id.lv_batch), 1);
		assertEquals("批次：02", text(secondBatch, R.id.tv_batch));
		secondBatch.findViewById(R.id.ll_main).performClick();
		// A picked batch carries a true tag on its edit icon; the zero-stock test expects false
		// where picking is refused.
		assertEquals(true, secondBatch.findViewById(R.id.iv_edit).getTag());

		choose.findViewById(R.id.tv_next).performClick();
		BalanceActivity balance = start(BalanceActivity.class, choose);
		((EditText) balance.findViewById(R.id.et_freight)).setText("4");
		// Freight 4 is typed before any count changes. Each picked line starts at 1: apple goes 1,
		// 2, 3, then back to 2; the banana batch refuses going below 1, goes to 2, then refuses 3
		// because its stock is 2.
		ListView balanceList = balance.findViewById(R.id.lv_goods);
		View appleRow = row(balanceList, 0), b2Row = row(balanceList, 1);
		assertEquals("苹果", text(appleRow, R.id.tv_name));
		appleRow.findViewById(R.id.iv_add).performClick();
		appleRow.findViewById(R.id.iv_add).performClick();
		appleRow.findViewById(R.id.iv_reduce).performClick();
		assertEquals("2", text(appleRow, R.id.et_num));
		b2Row.findViewById(R.id.iv_reduce).performClick();
		assertEquals("对不起，商品数量不能为零！", ShadowToast.getTextOfLatestToast());
		b2Row.findViewById(R.id.iv_add).performClick();
		b2Row.findViewById(R.id.iv_add).performClick();
		assertEquals("对不起，该商品没有那么多库存!", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(b2Row, R.id.et_num));
		// The total counts only the goods: 2 × 8 + 2 × 5 = 26.0, with freight left out.
		assertEquals("26.0", text(balance.getWindow().getDecorView(), R.id.tv_total));

		balance.findViewById(R.id.tv_next).performClick();
		OrderInfoActivity info = start(OrderInfoActivity.class, balance);
		info.findViewById(R.id.ll_custom).performClick();
		// The receiver picker is started for a result, so the test builds it from that same intent
		// rather than taking the plain started intent.
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(ChooseAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		ChooseAddressActivity chooseAddress = Robolectric.buildActivity(ChooseAddressActivity.class, pick.intent).setup().get();
		ListView addressList = chooseAddress.findViewById(R.id.lv_address);
		addressList.performItemClick(row(addressList, 0), 0, 0);
		assertTrue(chooseAddress.isFinishing());
		// receiveResult hands the picker's result code and intent back to the order screen, as the
		// framework would when the picker closes.
		shadowOf(info).receiveResult(pick.intent, shadowOf(chooseAddress).getResultCode(),
				shadowOf(chooseAddress).getResultIntent());
		assertEquals("张三", text(info.getWindow().getDecorView(), R.id.tv_custom));
		((SlideSwitch) info.findViewById(R.id.ss_payment)).performClick();
		// The payment switch was turned on just before, so the stored order is expected to be
		// marked paid (1) but neither received nor sent.
		info.findViewById(R.id.tv_next).performClick();

		List<TableOrder> orders = DbManage.manager.findAll(TableOrder.class);
		assertEquals(1, orders.size());
		TableOrder order = orders.get(0);
		// Worked numbers: sales 26; cost 2 × 5 + 2 × 3 = 16; profit 26 − 16 − freight 4 = 6.
		assertEquals(26.0, order.getSales_price(), 0.001);
		assertEquals(16.0, order.getCost_price(), 0.001);
		assertEquals(6.0, order.getProfit(), 0.001);
		assertEquals(4.0, order.getFreight(), 0.001);
		assertEquals(1, order.getIs_payment());
		assertEquals(0, order.getIs_receivables());
		assertEquals(0, order.getIs_send());
		assertEquals(address.getOnlyId(), order.getCustom_address_id());
		assertEquals(address.getCustomId(), order.getCustom_id());
		List<TableOrderGoods> lines = DbManage.manager.selector(TableOrderGoods.class)
				.where("order_id", "=", order.getOnlyId()).findAll();
		assertEquals(2, lines.size());
		for (TableOrderGoods line : lines) {
			assertEquals(2, line.getNumber());
		}
		// Stock falls by the counts sold: apple 10 − 2 = 8, the second banana batch 2 − 2 = 0, and
		// the unpicked first batch stays at 4.
		assertEquals(8, stock(a));
		assertEquals(4, stock(b1));
		assertEquals(0, stock(b2));
		assertTrue(choose.isFinishing());
		assertTrue(balance.isFinishing());
		assertTrue(info.isFinishing());

		// Bringing home back to the front is what the test relies on to see the new profit and
		// sales totals.
		mainCtl.restart().resume();
		assertEquals("6.0", text(main.getWindow().getDecorView(), R.id.tv_profit));
		assertEquals("销售额：¥ 26.0", text(main.getWindow().getDecorView(), R.id.tv_sales_volume));
	}

	@Test
	public void freightTypedAfterQuantitiesComesOffTheProfit() throws Exception {
		batch(goods("绿豆"), 8, 12, 10);
		batch(goods("红茶"), 22, 36.5, 10);
		client("张三", "13812345678", "北京市海淀区1号");
		// Counts start at 1, so two adds give 3 beans and five give 6 tea. Freight 5.5 is typed
		// only after the counts, and it must still come off: 255 − 156 − 5.5 = 93.5.
		BalanceActivity balance = balanceFor("绿豆", "红茶");
		ListView balanceList = balance.findViewById(R.id.lv_goods);
		for (int i = 0; i < 2; i++) {
			rowNamed(balanceList, "绿豆").findViewById(R.id.iv_add).performClick();
		}
		for (int i = 0; i < 5; i++) {
			rowNamed(balanceList, "红茶").findViewById(R.id.iv_add).performClick();
		}
		((EditText) balance.findViewById(R.id.et_freight)).setText("5.5");

		TableOrder order = submitToFirstReceiver(balance);
		assertEquals(255.0, order.getSales_price(), 0.001); // 3 × 12 + 6 × 36.5
		assertEquals(156.0, order.getCost_price(), 0.001); // 3 × 8 + 6 × 22
		assertEquals(5.5, order.getFreight(), 0.001);
		assertEquals(93.5, order.getProfit(), 0.001);
	}

	@Test
	public void freightTypedThenFreePostageKeepsItOffTheProfit() throws Exception {
		batch(goods("绿豆"), 8, 12, 10);
		client("张三", "13812345678", "北京市海淀区1号");
		// Freight 5 is typed, one add makes 2 beans, then free postage is switched on. The order
		// is expected to store freight 0 and profit 24 − 16 = 8, not 3.
		BalanceActivity balance = balanceFor("绿豆");
		((EditText) balance.findViewById(R.id.et_freight)).setText("5");
		rowNamed((ListView) balance.findViewById(R.id.lv_goods), "绿豆").findViewById(R.id.iv_add).performClick();
		((SlideSwitch) balance.findViewById(R.id.ss_postage)).performClick();

		TableOrder order = submitToFirstReceiver(balance);
		assertEquals(24.0, order.getSales_price(), 0.001);
		assertEquals(16.0, order.getCost_price(), 0.001);
		assertEquals(0.0, order.getFreight(), 0.001);
		assertEquals(8.0, order.getProfit(), 0.001);
	}

	@Test
	public void countsFollowTheirRowsWhenTypedOrShownInAReusedRow() throws Exception {
		TableGoods beans = goods("绿豆");
		// Eight batches of one goods make the balance list longer than the screen, which the check
		// on the last visible position below depends on.
		for (int i = 0; i < 8; i++) {
			batch(beans, 1, 2, 10);
		}
		ChooseGoodsActivity choose = Robolectric.buildActivity(ChooseGoodsActivity.class).setup().get();
		View beansRow = rowNamed((ListView) choose.findViewById(R.id.lv_mian), "绿豆");
		beansRow.findViewById(R.id.ll_main).performClick();
		for (int i = 0; i < 8; i++) {
			row((ListView) beansRow.findViewById(R.id.lv_batch), i).findViewById(R.id.ll_main).performClick();
		}
		choose.findViewById(R.id.tv_next).performClick();
		BalanceActivity balance = start(BalanceActivity.class, choose);
		ListView list = balance.findViewById(R.id.lv_goods);
		View row = row(list, 0);
		// Row 0 goes from 1 to 2, is typed over with 5, and the next add starts from 5 to give 6.
		row.findViewById(R.id.iv_add).performClick();
		((EditText) row.findViewById(R.id.et_num)).setText("5");
		row.findViewById(R.id.iv_add).performClick(); // goes on from the typed count
		assertEquals("6", text(row, R.id.et_num));

		assertTrue(list.getLastVisiblePosition() < 7);
		// getView with row as convertView rebinds that same view to position 7, as the list does
		// while scrolling. The count shown must be position 7's own 1, not row 0's 6.
		list.getAdapter().getView(7, row, list); // the row is reused for one not shown yet
		assertEquals("1", text(row, R.id.et_num));
		((EditText) row.findViewById(R.id.et_num)).setText("3");
		// After 3 is typed into the view now bound to position 7: row 0 keeps 6, position 7 has 3
		// and the six others have 1 each, all at price 2, so the total is 30.
		assertEquals("30.0", text(balance.getWindow().getDecorView(), R.id.tv_total)); // (6 + 3 + 6 × 1) × 2
	}

	@Test
	public void goodsAndBatchesWithoutStockAreNotPickedByTheirRows() throws Exception {
		// Apple's only batch and banana's second batch are saved with zero stock.
		batch(goods("苹果"), 5, 8, 0);
		TableGoods banana = goods("香蕉");
		batch(banana, 2, 3, 4);
		batch(banana, 3, 5, 0);
		ChooseGoodsActivity choose = Robolectric.buildActivity(ChooseGoodsActivity.class).setup().get();
		ListView goodsList = choose.findViewById(R.id.lv_mian);
		View apple = rowNamed(goodsList, "苹果");
		// Apple's adapter position is the first visible position plus its child index, kept so
		// another row can be rebound to it below.
		int applePosition = goodsList.getFirstVisiblePosition() + goodsList.indexOfChild(apple);
		apple.findViewById(R.id.ll_main).performClick();
		assertEquals("对不起，该商品已没有库存！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, apple.findViewById(R.id.iv_edit).getTag());
		View bananaRow = rowNamed(goodsList, "香蕉");
		bananaRow.findViewById(R.id.ll_main).performClick();
		View empty = row((ListView) bananaRow.findViewById(R.id.lv_batch), 1);
		empty.findViewById(R.id.ll_main).performClick();
		assertEquals("对不起，该批次已没有库存!", ShadowToast.getTextOfLatestToast());
		assertEquals(false, empty.findViewById(R.id.iv_edit).getTag());
		choose.findViewById(R.id.tv_next).performClick();
		assertEquals("对不起，您暂未选择商品！", ShadowToast.getTextOfLatestToast());

		// the 香蕉 row reused for 苹果, a goods of one batch, shows that batch's supplier line
		goodsList.getAdapter().getView(applePosition, bananaRow, goodsList);
		assertEquals("苹果", text(bananaRow, R.id.tv_name));
		// The banana row last showed a goods with two batches; once it is rebound to apple it must
		// show the supplier line again.
		assertEquals(View.VISIBLE, bananaRow.findViewById(R.id.tv_supplier).getVisibility());
	}

	@Test
	public void orderThatFailsToSaveKeepsNothingAndSaysSo() throws Exception {
		// One batch: paid 8, sells 12, 10 in stock.
		TableBatch batch = batch(goods("绿豆"), 8, 12, 10);
		client("张三", "13812345678", "北京市海淀区1号");
		BalanceActivity balance = balanceFor("绿豆");
		((EditText) balance.findViewById(R.id.et_freight)).setText("5");
		balance.findViewById(R.id.tv_next).performClick();
		OrderInfoActivity info = pickFirstReceiver(balance);
		// The SQLite trigger makes every insert into table_order_goods abort, so the save fails
		// after the order screen already has its receiver. Neither an order row nor a stock change
		// may remain.
		DbManage.manager.execNonQuery("CREATE TRIGGER no_lines BEFORE INSERT ON table_order_goods"
				+ " BEGIN SELECT RAISE(ABORT, 'disk full'); END");
		info.findViewById(R.id.tv_next).performClick();
		assertEquals("对不起，保存失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		assertEquals(0, DbManage.manager.selector(TableOrder.class).count());
		assertEquals(10, stock(batch));

		// Once the trigger is dropped, the same screen can submit again: one order, one line, and
		// stock 10 − 1 = 9, since the count was left at its starting 1.
		DbManage.manager.execNonQuery("DROP TRIGGER no_lines");
		info.findViewById(R.id.tv_next).performClick(); // tried again, it is saved whole
		assertTrue(info.isFinishing());
		assertEquals(1, DbManage.manager.selector(TableOrder.class).count());
		assertEquals(1, DbManage.manager.selector(TableOrderGoods.class).count());
		assertEquals(9, stock(batch));
	}

	@Test
	public void nothingPickedEmptyFreightAndNoReceiverAreRefused() throws Exception {
		batch(goods("苹果"), 5, 8, 10);
		ChooseGoodsActivity choose = Robolectric.buildActivity(ChooseGoodsActivity.class).setup().get();
		// Nothing has been picked, so next is refused and no screen is started.
		choose.findViewById(R.id.tv_next).performClick();
		assertEquals("对不起，您暂未选择商品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choose).getNextStartedActivity());

		// This time the goods is picked through its edit icon rather than its row.
		rowNamed((ListView) choose.findViewById(R.id.lv_mian), "苹果").findViewById(R.id.iv_edit).performClick();
		choose.findViewById(R.id.tv_next).performClick();
		BalanceActivity balance = start(BalanceActivity.class, choose);
		// Freight is left empty here.
		balance.findViewById(R.id.tv_next).performClick();
		assertEquals("运费不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(balance).getNextStartedActivity());
		// free postage hides the freight row, and then no freight is asked for
		((SlideSwitch) balance.findViewById(R.id.ss_postage)).performClick();
		assertEquals(View.GONE, balance.findViewById(R.id.ll_freight).getVisibility());
		balance.findViewById(R.id.tv_next).performClick();

		OrderInfoActivity info = start(OrderInfoActivity.class, balance);
		// No receiver has been picked on the order screen.
		info.findViewById(R.id.tv_next).performClick();
		assertEquals("收货地址不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		assertEquals(0, DbManage.manager.selector(TableOrder.class).count());
	}

	@Test
	public void goodsFilterNarrowsByPinyinInitialsAndByFullPinyin() {
		goods("苹果");
		goods("香蕉");
		goods("葡萄");
		ChooseGoodsActivity choose = Robolectric.buildActivity(ChooseGoodsActivity.class).setup().get();
		ListView list = choose.findViewById(R.id.lv_mian);
		EditText filter = choose.findViewById(R.id.filter_edit);
		// "p" keeps 苹果 and 葡萄 but not 香蕉; "pg" matches initials; "jiao", "putao" and "xiangjiao"
		// match part or all of the full pinyin; clearing the filter brings all three back.
		assertEquals(3, names(list).size());
		filter.setText("p");
		assertEquals(2, names(list).size());
		assertFalse(names(list).contains("香蕉"));
		filter.setText("pg");
		assertEquals(List.of("苹果"), names(list));
		filter.setText("jiao");
		assertEquals(List.of("香蕉"), names(list));
		filter.setText("putao");
		assertEquals(List.of("葡萄"), names(list));
		filter.setText("xiangjiao");
		assertEquals(List.of("香蕉"), names(list));
		filter.setText("");
		assertEquals(3, names(list).size());
	}

	@Test
	public void orderListCountsByPeriodAndStatusAndShippingShowsInDetail() throws Exception {
		TableGoods banana = goods("香蕉");
		TableBatch batch = batch(banana, 3, 5, 10);
		TableAddress address = client("张三", "13812345678", "北京市海淀区1号");
		// Today's order is open (done 0) with 2 bananas; last year's is done (1) with 1.
		order(address, new Date(), 0, batch, 2);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		order(address, lastYear.getTime(), 1, batch, 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_profit).performClick();
		OrderListActivity list = start(OrderListActivity.class, main);
		// Counts read as all, not received, not paid, not sent. The day view starts on today,
		// where only the open order falls.
		assertCounts(list, 1, 1, 1, 1);
		list.findViewById(R.id.iv_data_left).performClick(); // yesterday
		assertCounts(list, 0, 0, 0, 0);
		list.findViewById(R.id.tv_title_year).performClick();
		assertCounts(list, 1, 1, 1, 1);
		// In the year view only today's order is in this year. Stepping back a year reaches the
		// old, finished order, so only the all count is 1.
		list.findViewById(R.id.iv_data_left).performClick(); // last year: the old order, all done
		assertCounts(list, 1, 0, 0, 0);
		list.findViewById(R.id.tv_title_day).performClick();
		assertCounts(list, 1, 1, 1, 1);

		ListView lvMain = list.findViewById(R.id.lv_main);
		// Marking today's order as received lowers only the not-received count.
		row(lvMain, 0).findViewById(R.id.tv_receivables).performClick();
		assertCounts(list, 1, 0, 1, 1);

		// back closes the courier dialog and its suggestions, not the order list
		row(lvMain, 0).findViewById(R.id.tv_send).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.fl_dialog).getVisibility());
		((EditText) list.findViewById(R.id.et_company)).setText("sf");
		ListView companies = list.findViewById(R.id.lv_company);
		assertEquals(View.VISIBLE, companies.getVisibility());
		// onKeyDown is called directly with a back key-down event, the same path a hardware back
		// press takes.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, list.findViewById(R.id.fl_dialog).getVisibility());
		assertEquals(View.GONE, companies.getVisibility());
		assertEquals(View.VISIBLE, lvMain.getVisibility());
		assertFalse(list.isFinishing());

		row(lvMain, 0).findViewById(R.id.tv_send).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.fl_dialog).getVisibility());
		((EditText) list.findViewById(R.id.et_company)).setText("sf");
		assertEquals(View.VISIBLE, companies.getVisibility());
		// "sf" leaves exactly one courier suggestion.
		assertEquals(1, companies.getAdapter().getCount());
		assertEquals("顺丰速运", companies.getAdapter().getItem(0));
		// The item is clicked with a null view. The chosen name must then fill the company field.
		companies.performItemClick(null, 0, 0);
		assertEquals("顺丰速运", ((EditText) list.findViewById(R.id.et_company)).getText().toString());
		list.findViewById(R.id.tv_submit).performClick();
		// Submitting without a tracking number is refused.
		assertEquals("请填写快递单号！", ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.et_card)).setText("SF1001");
		list.findViewById(R.id.tv_submit).performClick();
		// After the submit the not-sent count falls to 0, while not-paid stays 1 because payment
		// was never set.
		assertCounts(list, 1, 0, 1, 0);
		// Today's order is the only one with is_payment 0, since the old order was stored with
		// done 1.
		TableOrder saved = DbManage.manager.selector(TableOrder.class).where("is_payment", "=", 0).findFirst();
		assertEquals("顺丰速运", saved.getCourier_company());
		assertEquals("SF1001", saved.getCourier_number());
		assertEquals(1, saved.getIs_send());

		ListView goodsOfOrder = row(lvMain, 0).findViewById(R.id.lv_goods);
		// Tapping a goods line inside the order row opens the order detail screen.
		goodsOfOrder.performItemClick(row(goodsOfOrder, 0), 0, 0);
		OrderDetailActivity detail = start(OrderDetailActivity.class, list);
		View root = detail.getWindow().getDecorView();
		assertEquals("收货人：张三", text(root, R.id.tv_name));
		assertEquals("快递公司：顺丰速运", text(root, R.id.tv_express));
		assertEquals("快递单号：SF1001", text(root, R.id.tv_express_card));
		// The order is sent and received, so both of those actions are expected hidden; it is
		// unpaid, so the payment action stays visible.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_send).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_receivables).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_payment).getVisibility());
	}

	@Test
	public void recordsScreenShowsPurchaseAndSaleTotals() throws Exception {
		TableGoods apple = goods("苹果");
		// Three purchases total 10 + 4 + 2 = 16 pieces. The two orders sell 2 apples at 8 and 2
		// pieces of the second banana batch at 5: 4 pieces and 16 + 10 = 26.
		TableBatch a = batch(apple, 5, 8, 10);
		TableGoods banana = goods("香蕉");
		batch(banana, 2, 3, 4);
		TableBatch b2 = batch(banana, 3, 5, 2);
		TableAddress address = client("张三", "13812345678", "北京市海淀区1号");
		order(address, new Date(), 0, a, 2);
		order(address, new Date(), 0, b2, 2);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Drawer item 2 starts the records screen.
		drawer.performItemClick(row(drawer, 2), 2, 2);
		InvoicingActivity records = start(InvoicingActivity.class, main);
		View root = records.getWindow().getDecorView();
		assertEquals("3次，共16件", text(root, R.id.tv_stock_number));
		assertEquals("4件，共26元", text(root, R.id.tv_sell_number));
		records.findViewById(R.id.ll_sell).performClick();
		// Switching to the sales tab changes fragments; running the looper lets them attach before
		// they are read.
		idle();
		for (Fragment f : records.getSupportFragmentManager().getFragments()) {
			ListView lv = f.getView().findViewById(R.id.lv_stock_invoicing);
			if (f instanceof StockInvoicingFragment) {
				assertEquals(3, lv.getAdapter().getCount());
			} else {
				assertTrue(f instanceof SellInvoicingFragment);
				assertEquals(2, lv.getAdapter().getCount());
				assertEquals("数量：2件", text(row(lv, 0), R.id.tv_number));
			}
		}
		// The screen is expected to hold just the stock fragment and the sales fragment.
		assertEquals(2, records.getSupportFragmentManager().getFragments().size());

		DbManage.manager.delete(TableGoods.class, WhereBuilder.b("onlyId", "=", apple.getOnlyId())); // its goods row gone, 苹果's records still show, without a name
		// The records screen is opened again, so it reads the data after the delete.
		drawer.performItemClick(row(drawer, 2), 2, 2);
		records = start(InvoicingActivity.class, main);
		records.findViewById(R.id.ll_sell).performClick();
		idle();
		for (Fragment f : records.getSupportFragmentManager().getFragments()) {
			ListView lv = f.getView().findViewById(R.id.lv_stock_invoicing);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				names.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_name));
			}
			// Both lists must still show a row for banana, plus a row with an empty name for
			// apple.
			assertTrue(names.toString(), names.contains("") && names.contains("香蕉"));
		}
	}

	@Test
	public void receiverTappedAfterComingBackFromTheAddScreenIsTheOneShown() throws Exception {
		client("张三", "13812345678", "北京市海淀区1号");
		client("李四", "13912345678", "上海市徐汇区2号");
		ActivityController<ChooseAddressActivity> ctl = Robolectric.buildActivity(ChooseAddressActivity.class).setup();
		ChooseAddressActivity choose = ctl.get();
		ListView list = choose.findViewById(R.id.lv_address);
		((EditText) choose.findViewById(R.id.filter_edit)).setText("ls");
		assertEquals(List.of("李四"), names(list));
		choose.findViewById(R.id.title_bar_add).performClick();
		assertNotNull(shadowOf(choose).getNextStartedActivity());
		ctl.pause().stop().restart().resume(); // back without adding: the whole list again
		// The full list comes back after the resume, sorted with 李四 before 张三.
		assertEquals(List.of("李四", "张三"), names(list));
		list.performItemClick(row(list, 1), 1, 1);
		// The chosen address comes back as the serializable "address" extra, and it must be the
		// row now shown at position 1, 张三.
		assertEquals("张三", ((TableAddress) shadowOf(choose).getResultIntent().getSerializableExtra("address")).getName());
	}

	// ---- helpers ----

	private static void idle() {
		// Runs every task queued on the main looper, so posted layout and adapter work is done
		// before views are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens 销售 from the home screen, picks the named goods and goes on to the balance screen. */
	private BalanceActivity balanceFor(String... names) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_sell).performClick();
		ChooseGoodsActivity choose = start(ChooseGoodsActivity.class, main);
		ListView goodsList = choose.findViewById(R.id.lv_mian);
		for (String name : names) {
			// Every caller passes goods that each have a single batch with stock, which a click on
			// the row picks.
			rowNamed(goodsList, name).findViewById(R.id.ll_main).performClick();
		}
		choose.findViewById(R.id.tv_next).performClick();
		return start(BalanceActivity.class, choose);
	}

	/** Presses 下一步, picks the first receiver, submits and returns the stored order. */
	private TableOrder submitToFirstReceiver(BalanceActivity balance) throws Exception {
		balance.findViewById(R.id.tv_next).performClick();
		pickFirstReceiver(balance).findViewById(R.id.tv_next).performClick();
		// Each caller creates only one order, so the first stored order is the one just submitted.
		return DbManage.manager.selector(TableOrder.class).findFirst();
	}

	/** Opens the order screen that 下一步 started and picks the first receiver there. */
	private OrderInfoActivity pickFirstReceiver(BalanceActivity balance) {
		OrderInfoActivity info = start(OrderInfoActivity.class, balance);
		info.findViewById(R.id.ll_custom).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		ChooseAddressActivity chooseAddress = Robolectric.buildActivity(ChooseAddressActivity.class, pick.intent).setup().get();
		ListView addressList = chooseAddress.findViewById(R.id.lv_address);
		addressList.performItemClick(row(addressList, 0), 0, 0);
		shadowOf(info).receiveResult(pick.intent, shadowOf(chooseAddress).getResultCode(),
				shadowOf(chooseAddress).getResultIntent());
		return info;
	}

	private static <T extends Activity> T start(Class<T> type, Activity from) {
		// Robolectric records started intents without launching them. This takes the next one
		// started by from, checks its target class, and builds and sets up the activity from that
		// intent so it gets the extras the app passed.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View row(ListView list, int position) {
		idle();
		// Only rows on screen exist as children, so the position is offset by the first visible
		// position; an off-screen position gives null and fails the assertion.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	private static View rowNamed(ListView list, String name) {
		idle();
		// Only laid-out children are searched, so a row scrolled out of view is not found and the
		// helper throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static List<String> names(ListView list) {
		idle();
		List<String> names = new ArrayList<>();
		// Collects the names of the rows on screen, in list order.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.tv_name));
		}
		return names;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void assertCounts(Activity list, int all, int receivables, int payment, int delivery) {
		idle();
		View root = list.getWindow().getDecorView();
		// Each tab label is its name followed by the count in parentheses, for example "全部(1)".
		assertEquals("全部(" + all + ")", text(root, R.id.tv_all));
		assertEquals("未收款(" + receivables + ")", text(root, R.id.tv_receivables));
		assertEquals("未付款(" + payment + ")", text(root, R.id.tv_payment));
		assertEquals("未发货(" + delivery + ")", text(root, R.id.tv_delivery));
	}

	private String id() {
		// Current millis, then the incremented seq, then BaseApplication.str_imei. The seq part
		// keeps ids made in the same millisecond apart.
		return System.currentTimeMillis() + "" + (seq++) + BaseApplication.str_imei;
	}

	private static int stock(TableBatch batch) throws Exception {
		// Reads the batch again from the database, because the TableBatch passed in still holds
		// the stock it had when it was saved.
		return DbManage.manager.selector(TableBatch.class).where("onlyId", "=", batch.getOnlyId())
				.findFirst().getStock_number();
	}

	/** A goods row as StockActivity saves it. */
	private TableGoods goods(String name) {
		TableGoods good = new TableGoods();
		good.setOnlyId(id());
		good.setName(name);
		good.setIsBackup(0);
		good.setIsDelete(0);
		// id() has already incremented seq, so rows get distinct create times that increase in the
		// order they are made.
		good.setCreate_time(new Date(1000L * seq));
		good.setModify_time(new Date());
		good.setUid(100);
		save(good);
		return good;
	}

	/** A batch as StockActivity saves it, without a supplier. */
	private TableBatch batch(TableGoods good, double paid, double price, int number) {
		TableBatch batch = new TableBatch();
		batch.setOnlyId(id());
		batch.setGoods_id(good.getOnlyId());
		batch.setGoodName(good.getName());
		batch.setPurchase_price(paid);
		batch.setSell_price(price);
		// Total purchase price is paid × number, for example 5 × 10 = 50 for the apple batch.
		batch.setPurchase_totle_price(paid * number);
		batch.setPurchase_number(number);
		batch.setStock_number(number);
		batch.setSubmit_date(new Date());
		batch.setIsBackup(0);
		batch.setIsDelete(0);
		batch.setUid(100);
		batch.setCreate_time(new Date(1000L * seq));
		batch.setModify_time(new Date());
		save(batch);
		return batch;
	}

	/** A client and its address as ClientAddActivity saves them. */
	private TableAddress client(String name, String tel, String where) {
		TableClient client = new TableClient();
		client.setOnlyId(id());
		client.setName(name);
		client.setTel(tel);
		client.setAlipay("");
		client.setWeChat("");
		// The sort letter is the lowercased first letter of the full pinyin, or "#" when it is not
		// a letter from a to z.
		String letter = Util.getFullPinYin(name).toLowerCase().substring(0, 1);
		client.setSortLetters(Util.isAToZ(letter) ? letter : "#");
		client.setIsBackup(0);
		client.setIsDelete(0);
		client.setUid(100);
		client.setCreate_time(new Date());
		client.setModify_time(new Date());
		save(client);
		TableAddress address = new TableAddress();
		address.setOnlyId(id());
		address.setName(name);
		address.setTel(tel);
		address.setAddress(where);
		// The address points to its client by the client's onlyId and copies its sort letter.
		address.setCustomId(client.getOnlyId());
		address.setSortLetters(client.getSortLetters());
		address.setIsBackup(0);
		address.setIsDelete(0);
		address.setUid(100);
		address.setCreate_time(new Date());
		address.setModify_time(new Date());
		save(address);
		return address;
	}

	/** An order of one line as OrderInfoActivity saves it; done 1 marks it paid, received and sent. */
	private void order(TableAddress address, Date when, int done, TableBatch batch, int number) {
		TableOrder order = new TableOrder();
		order.setOnlyId(id());
		order.setCreate_time(when);
		order.setModify_time(when);
		order.setSubmit_date(when);
		order.setUid(100);
		order.setFreight(0);
		// Worked numbers for 2 of the 3/5 banana batch: cost 6, sales 10, profit 4, with freight
		// fixed at 0.
		order.setCost_price(batch.getPurchase_price() * number);
		order.setSales_price(batch.getSell_price() * number);
		order.setProfit(order.getSales_price() - order.getCost_price());
		order.setIs_payment(done);
		order.setIs_receivables(done);
		order.setIs_send(done);
		order.setCourier_company("");
		order.setCourier_number("");
		order.setCustom_address_id(address.getOnlyId());
		order.setCustom_id(address.getCustomId());
		save(order);
		TableOrderGoods line = new TableOrderGoods();
		line.setOnlyId(id());
		line.setOrder_id(order.getOnlyId());
		line.setSupplier_id(batch.getSupplier_id());
		line.setGoods_batch_id(batch.getOnlyId());
		line.setGoods_id(batch.getGoods_id());
		line.setUid(100);
		// With one line per order, the line's cost, sales and profit simply copy the order's
		// totals.
		line.setGood_cost(order.getCost_price());
		line.setSales_volume(order.getSales_price());
		line.setNumber(number);
		line.setProfit(order.getProfit());
		line.setSubmit_date(when);
		line.setIsBackup(0);
		line.setIsDelete(0);
		line.setCreate_time(when);
		line.setModify_time(when);
		save(line);
	}

	private static void save(Object entity) {
		try {
			// A checked exception from save is rethrown as an AssertionError, so the seeding
			// helpers need no throws clause and a failed seed fails the test.
			DbManage.manager.save(entity);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
