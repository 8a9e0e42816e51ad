/*
 * Lists stored orders for one day, month or year, and lets the user narrow them to orders not yet
 * received, paid or sent. It also runs a courier-entry dialog with a searchable list of companies.
 * Each click in onClick changes either the period state shared through MainActivity.type and
 * MainActivity.number or the tab filter held in type, then calls initData. initData turns the
 * period into start and end strings, runs four database queries and hands the list for the current
 * tab to OrderListAdapter. It runs on every onStart and again when the adapter reports a changed
 * state; the dialog's buttons forward to the ClickButtonListener registered through
 * setOnClickButtonListener.
 */
package com.sysazo.manage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.CompanyAdapter;
import com.sysazo.manage.adapter.OrderListAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.DateUtil;
import com.sysazo.manage.util.ExpressCompanyUtil;
import com.sysazo.manage.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
	private ImageView title_bar_back;

	private View day_line;
	private View month_line;
	private View year_line;
	private TextView tv_title_day;
	private TextView tv_title_month;
	private TextView tv_title_year;

	/**
	 * format_day must match the exact shape of MainActivity.temp_begin_time and temp_end_time,
	 * because initData parses both with it before querying; format_month only parses a
	 * "year-month" string in the month case.
	 */
	private SimpleDateFormat format_day;
	private SimpleDateFormat format_month;
	private TextView tv_all;
	private TextView tv_receivables;
	private TextView tv_payment;
	private TextView tv_delivery;
	private ImageView iv_all_line;
	private ImageView iv_receivables_line;
	private ImageView iv_payment_line;
	private ImageView iv_delivery_line;
	/**
	 * params1 marks the selected tab with a 5dp underline and params marks the others with a 1dp
	 * line; both have weight 1, so the four tab lines share the row width equally.
	 */
	private LinearLayout.LayoutParams params1;
	private LinearLayout.LayoutParams params;
	private ListView lv_main;
	private TextView tv_time;
	private ImageView iv_data_left;
	private ImageView iv_data_right;

	private List<TableOrder> orders;

	/**
	 * Each of these lists holds the orders in the current period whose is_receivables, is_payment
	 * or is_send flag is 0; each is refilled on every initData call that runs the queries.
	 */
	private List<TableOrder> orders_receivables;
	private List<TableOrder> orders_payment;
	private List<TableOrder> orders_delivery;

	private ClickButtonListener buttonListener;

	/**
	 * Dialog callbacks: the cancel callback runs after the dialog is hidden, and the submit
	 * callback receives the trimmed company name and tracking number, which are never empty.
	 */
	public interface ClickButtonListener {
		void onClickCancle();

		void onClickSumbit(String companyName, String outerId);
	}

	private LinearLayout fl_dialog;
	private TextView tv_cancle;
	private TextView tv_submit;
	private EditText et_card;
	private EditText et_company;
	private CompanyAdapter companyAdapter;
	/**
	 * Set during one onTextChanged pass once any company name matches by its initials; after that,
	 * later names in the same pass skip the full-pinyin test.
	 */
	private boolean flag = false;
	private CharacterParser characterParser;
	/**
	 * Selected tab: 0 all, 1 not received, 2 not paid, 3 not sent; it chooses which list initData
	 * passes to adapter.refush.
	 */
	public int type = 0;
	private ListView lv_company;
	/**
	 * Company names that match the current input, in the order of
	 * ExpressCompanyUtil.getExpressCompany; it is empty until the user first types, and lv_company
	 * item positions index into it.
	 */
	private ArrayList<String> temp_names = new ArrayList<String>();
	private OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		format_day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format_month = new SimpleDateFormat("yyyy-MM");

		params1 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				Util.dip2px(mContext, 5));
		params1.weight = 1;
		params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				Util.dip2px(mContext, 1));
		params.weight = 1;
		characterParser = CharacterParser.getInstance();
		initView();
		initEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rather than in onCreate keeps the counts and list current when the user
		// comes back from another screen.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.tv_title_day:
			// Picking a period resets the offset to 0, so tapping Month after paging back three
			// days shows the current month, not an earlier one.
			cleanView();
			tv_title_day.setTextColor(Color.WHITE);
			day_line.setVisibility(View.VISIBLE);
			MainActivity.type = 0;
			MainActivity.number = 0;
			initData();
			break;
		case R.id.tv_title_month:
			cleanView();
			tv_title_month.setTextColor(Color.WHITE);
			month_line.setVisibility(View.VISIBLE);
			MainActivity.type = 1;
			MainActivity.number = 0;
			initData();
			break;
		case R.id.tv_title_year:
			cleanView();
			tv_title_year.setTextColor(Color.WHITE);
			year_line.setVisibility(View.VISIBLE);
			MainActivity.type = 2;
			MainActivity.number = 0;
			initData();
			break;
		case R.id.iv_data_left:
			// The offset moves one unit of the current period; with type 1, number -1 means the
			// previous month. DateUtil.getDate in initData works out the actual dates.
			MainActivity.number--;
			initData();
			break;
		case R.id.iv_data_right:
			MainActivity.number++;
			initData();
			break;
		case R.id.tv_all:
			// cleanTobView first resets all four tabs to grey text and a thin line, so only the
			// tapped tab ends up highlighted.
			cleanTobView();
			iv_all_line.setBackgroundResource(R.drawable.title_line);
			iv_all_line.setLayoutParams(params1);
			tv_all.setTextColor(Color.parseColor("#132940"));
			type = 0;
			initData();
			break;
		case R.id.tv_receivables:
			cleanTobView();
			iv_receivables_line.setBackgroundResource(R.drawable.title_line);
			iv_receivables_line.setLayoutParams(params1);
			tv_receivables.setTextColor(Color.parseColor("#132940"));
			type = 1;
			initData();
			break;
		case R.id.tv_payment:
			cleanTobView();
			iv_payment_line.setBackgroundResource(R.drawable.title_line);
			iv_payment_line.setLayoutParams(params1);
			tv_payment.setTextColor(Color.parseColor("#132940"));
			type = 2;
			initData();
			break;
		case R.id.tv_delivery:
			cleanTobView();
			iv_delivery_line.setBackgroundResource(R.drawable.title_line);
			iv_delivery_line.setLayoutParams(params1);
			tv_delivery.setTextColor(Color.parseColor("#132940"));
			type = 3;
			initData();
			break;
		case R.id.tv_cancle:
			fl_dialog.setVisibility(View.GONE);
			buttonListener.onClickCancle();
			break;
		case R.id.tv_submit:
			// Both fields are checked after trimming, so input made only of spaces counts as empty
			// and the callback is not reached.
			if (Util.isEmpty(et_company.getText().toString().trim())) {
				Toast.makeText(mContext, "请填写快递公司！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Util.isEmpty(et_card.getText().toString().trim())) {
				Toast.makeText(mContext, "请填写快递单号！", Toast.LENGTH_SHORT).show();
				return;
			}
			// buttonListener has no null check here or in the cancel branch, so it must be
			// registered through setOnClickButtonListener before the dialog's buttons are tapped.
			buttonListener.onClickSumbit(et_company.getText().toString().trim(),
					et_card.getText().toString().trim());
			break;
		case R.id.et_company:
			lv_company.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		day_line = findViewById(R.id.day_line);
		month_line = findViewById(R.id.month_line);
		year_line = findViewById(R.id.year_line);
		tv_title_day = (TextView) findViewById(R.id.tv_title_day);
		tv_title_month = (TextView) findViewById(R.id.tv_title_month);
		tv_title_year = (TextView) findViewById(R.id.tv_title_year);

		iv_all_line = (ImageView) findViewById(R.id.iv_all_line);
		iv_receivables_line = (ImageView) findViewById(R.id.iv_receivables_line);
		iv_payment_line = (ImageView) findViewById(R.id.iv_payment_line);
		iv_delivery_line = (ImageView) findViewById(R.id.iv_delivery_line);

		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_receivables = (TextView) findViewById(R.id.tv_receivables);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		lv_main = (ListView) findViewById(R.id.lv_main);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_data_left = (ImageView) findViewById(R.id.iv_data_left);
		iv_data_right = (ImageView) findViewById(R.id.iv_data_right);

		fl_dialog = (LinearLayout) findViewById(R.id.fl_dialog);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_card = (EditText) findViewById(R.id.et_card);
		et_company = (EditText) findViewById(R.id.et_company);
		lv_main = (ListView) findViewById(R.id.lv_main);
		lv_company = (ListView) findViewById(R.id.lv_company);
		companyAdapter = new CompanyAdapter(mContext,
				ExpressCompanyUtil.getExpressCompany(mContext));
		lv_company.setAdapter(companyAdapter);
	}

	@Override
	protected void initEvent() {
		title_bar_back.setOnClickListener(this);
		tv_title_day.setOnClickListener(this);
		tv_title_month.setOnClickListener(this);
		tv_title_year.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_receivables.setOnClickListener(this);
		tv_payment.setOnClickListener(this);
		tv_delivery.setOnClickListener(this);
		iv_data_left.setOnClickListener(this);
		iv_data_right.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		et_company.setOnClickListener(this);
		// Swallow touches so the list behind the dialog does not react
		fl_dialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		et_company.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lv_company.setVisibility(View.VISIBLE);
				} else {
					lv_company.setVisibility(View.GONE);
				}
			}
		});
		lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Before any typing, the adapter shows the full company list and temp_names is
				// empty, so the full list is reloaded so that position picks the same name that
				// was tapped.
				if (temp_names.size() == 0) {
					temp_names = ExpressCompanyUtil.getExpressCompany(mContext);
				}
				et_company.setText(temp_names.get(position));
				lv_company.setVisibility(View.GONE);
			}
		});
		et_company.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each text change rebuilds the matches from the full company list; each name is
				// added at most once per pass, since the full-pinyin test runs only while flag is
				// still false.
				temp_names.clear();
				flag = false;
				for (String name : ExpressCompanyUtil
						.getExpressCompany(mContext)) {
					// Initials are tried only for inputs shorter than 6 characters; a 6-character
					// or longer input is matched only against each name's full pinyin.
					if (et_company.getText().toString().trim().length() < 6) {
						if (Util.getFirstPinYin(name).contains(
								Util.getFullPinYin(et_company.getText()
										.toString().trim()))) {
							temp_names.add(name);
							flag = true;
						}
					}
					if (!flag) {
						if (Util.getFullPinYin(name).contains(
								Util.getFullPinYin(et_company.getText()
										.toString().trim()))) {
							temp_names.add(name);
						}
					}
				}
				// The dropdown is hidden when nothing matches and shown otherwise, even if
				// et_company has lost focus.
				if (temp_names.size() == 0) {
					lv_company.setVisibility(View.GONE);
				} else {
					lv_company.setVisibility(View.VISIBLE);
				}
				companyAdapter.refush(temp_names);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void initData() {
		try {
			// DateUtil.getDate fixes the period from the shared type and offset, and the getYear,
			// getMonth and getDay calls below read that result, so it must run first.
			DateUtil.getDate(MainActivity.type, MainActivity.number);
			switch (MainActivity.type) {
				case 0:
					cleanView();
					tv_title_day.setTextColor(Color.WHITE);
					day_line.setVisibility(View.VISIBLE);
					tv_time.setText(DateUtil.getYear() + "年"
							+ DateUtil.getMonth() + "月" + DateUtil.getDay() + "日订单");
					// Day bounds run from 00:00:00 to 23:59:59 of the chosen date; both strings
					// are later parsed with format_day.
					MainActivity.temp_begin_time = DateUtil.getYear() + "-"
							+ DateUtil.getMonth() + "-" + DateUtil.getDay()
							+ " 00:00:00";
					MainActivity.temp_end_time = DateUtil.getYear() + "-"
							+ DateUtil.getMonth() + "-" + DateUtil.getDay()
							+ " 23:59:59";
					break;
				case 1:
					cleanView();
					tv_title_month.setTextColor(Color.WHITE);
					month_line.setVisibility(View.VISIBLE);
					tv_time.setText(DateUtil.getYear() + "年"
							+ DateUtil.getMonth() + "月订单");
					// The year and month are parsed to a Date, and DateUtil supplies the first and
					// last day strings, which must also match format_day or the parse below throws
					// and the refresh stops.
					MainActivity.temp_begin_time = DateUtil.getFirstDay(format_month
							.parse(DateUtil.getYear() + "-" + DateUtil.getMonth()));
					MainActivity.temp_end_time = DateUtil.getLastDay(format_month
							.parse(DateUtil.getYear() + "-" + DateUtil.getMonth()));
					break;
				case 2:
					cleanView();
					tv_title_year.setTextColor(Color.WHITE);
					year_line.setVisibility(View.VISIBLE);
					tv_time.setText(DateUtil.getYear() + "年订单");
					MainActivity.temp_begin_time = DateUtil.getYear() + "-"
							+ "01-01 00:00:00";
					MainActivity.temp_end_time = DateUtil.getYear() + "-"
							+ "12-31 23:59:59";
					break;
				default:
					break;
			}
			// Only the day, month and year views query the orders
			if (MainActivity.type >= 0 && MainActivity.type <= 2) {
				// The create_time comparisons are strict, so an order stamped exactly at a bound,
				// such as 00:00:00 on the first day, is not counted. The three queries after this
				// one add a filter on one flag being 0.
				orders = DbManage.manager.selector(TableOrder.class)
						.where("create_time", ">",
								format_day.parse(MainActivity.temp_begin_time))
						.and("create_time", "<",
								format_day.parse(MainActivity.temp_end_time))
						.findAll();

				orders_receivables = DbManage.manager.selector(TableOrder.class)
						.where("create_time", ">",
								format_day.parse(MainActivity.temp_begin_time))
						.and("create_time", "<",
								format_day.parse(MainActivity.temp_end_time))
						.and("is_receivables", "=", 0).findAll();

				orders_payment = DbManage.manager.selector(TableOrder.class)
						.where("create_time", ">",
								format_day.parse(MainActivity.temp_begin_time))
						.and("create_time", "<",
								format_day.parse(MainActivity.temp_end_time))
						.and("is_payment", "=", 0).findAll();

				orders_delivery = DbManage.manager.selector(TableOrder.class)
						.where("create_time", ">",
								format_day.parse(MainActivity.temp_begin_time))
						.and("create_time", "<",
								format_day.parse(MainActivity.temp_end_time))
						.and("is_send", "=", 0).findAll();

				// A null result is shown as a count of 0, for example "全部(0)", instead of causing
				// an exception.
				tv_all.setText("全部(" + (orders != null ? orders.size() : 0) + ")");
				tv_receivables.setText("未收款("
						+ (orders_receivables != null ? orders_receivables.size() : 0)
						+ ")");
				tv_payment.setText("未付款("
						+ (orders_payment != null ? orders_payment.size() : 0) + ")");
				tv_delivery.setText("未发货("
						+ (orders_delivery != null ? orders_delivery.size() : 0) + ")");
			}

			// The first call builds the adapter on the full list whatever the tab; later calls,
			// including those from onChangedState, refresh it with the list for the selected tab.
			if (adapter == null) {
				adapter = new OrderListAdapter(mContext, orders, fl_dialog);
				adapter.setOnChangedStateListener(new OrderListAdapter.ChangedStateListener() {
					@Override
					public void onChangedState() {
						initData();
					}
				});
				lv_main.setAdapter(adapter);
			} else {
				switch (type) {
					case 0:
						adapter.refush(orders);
						break;
					case 1:
						adapter.refush(orders_receivables);
						break;
					case 2:
						adapter.refush(orders_payment);
						break;
					case 3:
						adapter.refush(orders_delivery);
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the day, month and year headers to grey with hidden underlines; callers then
	 * highlight the selected one.
	 */
	private void cleanView() {
		day_line.setVisibility(View.INVISIBLE);
		month_line.setVisibility(View.INVISIBLE);
		year_line.setVisibility(View.INVISIBLE);

		tv_title_day.setTextColor(Color.parseColor("#878b94"));
		tv_title_month.setTextColor(Color.parseColor("#878b94"));
		tv_title_year.setTextColor(Color.parseColor("#878b94"));
	}

	private void cleanTobView() {
		tv_all.setTextColor(Color.parseColor("#969696"));
		tv_receivables.setTextColor(Color.parseColor("#969696"));
		tv_payment.setTextColor(Color.parseColor("#969696"));
		tv_delivery.setTextColor(Color.parseColor("#969696"));
		iv_all_line.setBackgroundResource(R.drawable.line);
		iv_all_line.setLayoutParams(params);
		iv_receivables_line.setBackgroundResource(R.drawable.line);
		iv_receivables_line.setLayoutParams(params);
		iv_payment_line.setBackgroundResource(R.drawable.line);
		iv_payment_line.setLayoutParams(params);
		iv_delivery_line.setBackgroundResource(R.drawable.line);
		iv_delivery_line.setLayoutParams(params);
	}

	public void setOnClickButtonListener(ClickButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes an open dialog and its company dropdown, and closes the
				// activity only when no dialog is showing.
				if (fl_dialog.getVisibility() == View.VISIBLE) {
					fl_dialog.setVisibility(View.GONE);
					lv_company.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
		}
		// false is returned for every key, so the event is never reported as consumed.
		return false;
	}
}
