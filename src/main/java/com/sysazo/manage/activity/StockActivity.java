/*
 * Records a purchase of goods. Non-deleted goods are loaded from the database at creation, and the
 * goods list offers name suggestions by pinyin matching as the user types. Whenever focus enters a
 * field, one of unit cost, quantity or total is filled in from the other two, and an optional
 * supplier comes back from SupplierActivity. On "next", a batch row is saved, with a new goods row
 * first when the name matches none. The screen then opens InventoryActivity unless the "isInven"
 * extra is true, and finishes. goods holds the full list, temp_goods the filtered one, and
 * supplier the chosen supplier.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.BaseApplication;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.PopWindowAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 进货
 */
public class StockActivity extends BaseActivity implements OnFocusChangeListener{
	private ImageView title_bar_back;
	private TextView title_bar_name;
	private EditText et_name;			// 进货名称
	private EditText et_paid;			// 进货
	private EditText et_price;			// 商品价格
	private EditText et_number;			// 进货数量
	private EditText et_total_price;	// 商品总价
	private ListView lv_goods_name;
	/**
	 * Full list of non-deleted goods. After initData it is never null, since a null query result
	 * is replaced by an empty list.
	 */
	private List<TableGoods> goods;
	private FrameLayout fl_else;
	private TextView  tv_next;
	private Intent intent;
	private LinearLayout ll_supplier;// 选择供应商
	private TextView tv_supplier;
	private TableSupplier supplier;
	private PopWindowAdapter adapter;
	/**
	 * Reset for each goods entry in the text watcher, so an entry accepted by the initials test is
	 * not added again by the full-name test.
	 */
	private boolean flag = false;
	/**
	 * Filtered suggestions, rebuilt on every text change. The item-click handler indexes into it
	 * whenever it has entries.
	 */
	private List<TableGoods> temp_goods = new ArrayList<TableGoods>();
	private CharacterParser characterParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock);
		try {
			// On DbException goods stays null, and initData then gives it an empty list so later
			// size() calls work.
			goods = DbManage.manager.selector(TableGoods.class).where("isDelete", "=", 0).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:/*返回*/
			// Back first closes an open suggestion list and only finishes the screen when the list
			// is already hidden.
			if (lv_goods_name.getVisibility()==View.VISIBLE) {
				lv_goods_name.setVisibility(View.GONE);
			}else{
				finish();
			}
			break;
		// ll_supplier is bound to this id. Before leaving, it runs the same three-way fill as the
		// focus handler, then waits for a supplier with request code 1.
		case R.id.ll_address:
			if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
    			  // Unit cost = total ÷ number, rounded to two places. For example, total 10 and
    			  // number 3 gives round(333.33) = 333, then 333 / 100.0 = 3.33. Integer.parseInt
    			  // needs a whole number in the number field.
    			  et_paid.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Integer.parseInt(et_number.getText().toString().trim()) * 100)/100.0+"");
    		  }else if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_paid.getText().toString().trim())) {
    			  // Number = total ÷ paid, made whole by the long division as in the number field's
    			  // own fill: 10 ÷ 3 gives 333 / 100 = 3.
    			  et_number.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Double.parseDouble(et_paid.getText().toString().trim()) * 100)/100+"");
			}else if (!Util.isEmpty(et_paid.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
				// Total = cost × number to two places. For example, 3.33 × 3 gives 999 / 100.0 =
				// 9.99.
				et_total_price.setText(Math.round(Double.parseDouble(et_paid.getText().toString().trim())*Integer.parseInt(et_number.getText().toString().trim()) *100)/100.0+"");
			}
			intent = new Intent(mContext, SupplierActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.fl_else:/*其它*/
			lv_goods_name.setVisibility(View.GONE);
			break;
		// Shows the suggestion list whenever any goods exist, whatever the current text.
		case R.id.et_name:/*商品名称*/
			if (goods.size()>0) {
				lv_goods_name.setVisibility(View.VISIBLE);
			}else {
				lv_goods_name.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_next:/*下一步*/
			// Checks run in field order. The first empty one shows its toast and returns before
			// anything is saved.
			if (Util.isEmpty(et_name.getText().toString().trim())) {
				Toast.makeText(mContext, "商品名称不能为空",Toast.LENGTH_SHORT ).show();
				return;
			}else if (Util.isEmpty(et_paid.getText().toString().trim())) {
				Toast.makeText(mContext, "商品进价不能为空",Toast.LENGTH_SHORT ).show();
				return;
			}else if (Util.isEmpty(et_price.getText().toString().trim())) {
				Toast.makeText(mContext, "商品售价不能为空",Toast.LENGTH_SHORT ).show();
				return;
			}else if (Util.isEmpty(et_number.getText().toString().trim())) {
				Toast.makeText(mContext, "商品进货数量不能为空",Toast.LENGTH_SHORT ).show();
				return;
			}else if (Util.isEmpty(et_total_price.getText().toString().trim())) {
				Toast.makeText(mContext, "商品总价不能为空",Toast.LENGTH_SHORT ).show();
				return;
			}
			try {
				/*判断是否已经有了次商品名称*/
				boolean isHas=false;
				for (TableGoods good : goods){
					// Matching is by the whole name. The batch attaches to the first stored name that
					// equals the input, and the break stops after that one.
					if (good.getName().equals(et_name.getText().toString().trim())) {
						isHas=true;
						TableBatch batch = new TableBatch();//进货添加的补货单进入库存
						// The id is the current time in milliseconds, a random part and the device
						// string joined as text.
						batch.setOnlyId(getCurrentTime().getTime() + "" + getRandom()+BaseApplication.str_imei);
						batch.setGoods_id(good.getOnlyId());
						// The supplier is optional. Without a choice, the batch's supplier_id is
						// left unset.
						if (supplier!=null) {
							batch.setSupplier_id(supplier.getOnlyId());
						}
						batch.setGoodName(good.getName());
						batch.setPurchase_price(Double.parseDouble(et_paid.getText().toString()));
						batch.setSell_price(Double.parseDouble(et_price.getText().toString()));
						batch.setPurchase_totle_price(Double.parseDouble(et_total_price.getText().toString()));
						batch.setPurchase_number(Integer.parseInt(et_number.getText().toString()));
						// A new batch starts with its whole purchased quantity in stock.
						batch.setStock_number(Integer.parseInt(et_number.getText().toString()));
						batch.setSubmit_date(getCurrentTime());
						batch.setIsBackup(0);
						batch.setIsDelete(0);
						batch.setUid(100);
						batch.setCreate_time(getCurrentTime());
						batch.setModify_time(getCurrentTime());
						DbManage.manager.save(batch);
						// 只为第一个匹配的商品添加进货单
						break;
					}
				}
				// No stored name matched, so a goods row is saved first and its onlyId links the
				// batch.
				if (isHas==false) {
					TableGoods good = new TableGoods();//添加新的商品名称
					good.setOnlyId(getCurrentTime().getTime() + "" + getRandom()+BaseApplication.str_imei);
					// Stored as typed, without trim, while matching above compares trimmed input.
					good.setName(et_name.getText().toString());
					good.setIsBackup(0);
					good.setIsDelete(0);
					good.setCreate_time(getCurrentTime());
					good.setModify_time(getCurrentTime());
					good.setUid(100);
					DbManage.manager.save(good);
					TableBatch batch = new TableBatch();//进货添加的补货单进入库存
					batch.setOnlyId(getCurrentTime().getTime() + "" + getRandom()+BaseApplication.str_imei);
					batch.setGoods_id(good.getOnlyId());
					if (supplier!=null) {
						batch.setSupplier_id(supplier.getOnlyId());
					}
					batch.setGoodName(good.getName());
					batch.setPurchase_price(Double.parseDouble(et_paid.getText().toString()));
					batch.setSell_price(Double.parseDouble(et_price.getText().toString()));
					batch.setPurchase_totle_price(Double.parseDouble(et_total_price.getText().toString()));
					batch.setPurchase_number(Integer.parseInt(et_number.getText().toString()));
					batch.setStock_number(Integer.parseInt(et_number.getText().toString()));
					batch.setSubmit_date(getCurrentTime());
					batch.setIsBackup(0);
					batch.setIsDelete(0);
					batch.setUid(100);
					batch.setCreate_time(getCurrentTime());
					batch.setModify_time(getCurrentTime());
					DbManage.manager.save(batch);
				
				}
				
				
			} catch (DbException e) {
				// A database failure is only logged. The code below still navigates and finishes.
				e.printStackTrace();
			}
			// A caller that passes isInven true gets control back on finish. Otherwise
			// InventoryActivity is opened first.
			if (!getIntent().getBooleanExtra("isInven", false)) {
				 intent = new Intent(mContext, InventoryActivity.class);
				 startActivity(intent);
			}
			finish();
			break;
			
		default:
			break;
		}
	}


	@Override
	protected void initView() {
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		et_name = (EditText) findViewById(R.id.et_name);
		// et_paid is bound to the et_tel id, which is why onFocusChange tests R.id.et_tel for it.
		et_paid = (EditText) findViewById(R.id.et_tel);
		et_price = (EditText) findViewById(R.id.et_price);
		et_number = (EditText) findViewById(R.id.et_number);
		et_total_price = (EditText) findViewById(R.id.et_total_price);
		
		lv_goods_name = (ListView) findViewById(R.id.lv_goods_name);
		fl_else = (FrameLayout) findViewById(R.id.fl_else);
		tv_next = (TextView) findViewById(R.id.tv_next);
		ll_supplier = (LinearLayout) findViewById(R.id.ll_address);
		tv_supplier = (TextView) findViewById(R.id.tv_supplier);
		
		title_bar_name.setText("进货");
		
		
	}

	@Override
	protected void initEvent() {
		title_bar_back.setOnClickListener(this);
		fl_else.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		et_name.setOnClickListener(this);
		et_name.setOnFocusChangeListener(this);
		et_paid.setOnFocusChangeListener(this);
		et_price.setOnFocusChangeListener(this);
		et_number.setOnFocusChangeListener(this);
		et_total_price.setOnFocusChangeListener(this);
		ll_supplier.setOnClickListener(this);
		
		lv_goods_name.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is read against temp_goods when the filter holds entries, otherwise
				// against the full goods list.
				if (temp_goods.size()==0) {
					et_name.setText(goods.get(position).getName());
				}else{
					et_name.setText(temp_goods.get(position).getName());
				}
				// Moves the cursor to the end of the chosen name.
				et_name.setSelection(et_name.getText().toString().length());
				lv_goods_name.setVisibility(View.GONE);
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp_goods.clear();
				if (goods != null) {
					for (TableGoods good : goods) {
						// Empty goods leave temp_goods empty, and the list is then hidden below.
						flag = false;
						// 首字母0-9 -- A-Z 出现
						if (et_name.getText().toString().trim().length() < 6
								&& Util.getFirstPinYin(good.getName()).contains(Util.getFullPinYin(et_name.getText().toString().trim()))) {
							temp_goods.add(good);
							flag = true;
						}
						// 全名出现
						if (!flag && Util.getFullPinYin(good.getName()).contains(Util.getFullPinYin(et_name.getText().toString().trim()))) {
							temp_goods.add(good);
						}
					}

				}
				// adapter is created in initData after this watcher is registered, but this method
				// fires only on later edits, so adapter is set by then.
				adapter.refush(temp_goods);
				if (temp_goods.size()>0) {
					lv_goods_name.setVisibility(View.VISIBLE);
				}else {
					lv_goods_name.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void initData() {
		characterParser = CharacterParser.getInstance();
		if (goods == null) {
			goods = new ArrayList<TableGoods>();
		}
		// The adapter starts with the full goods list and is handed temp_goods on each text
		// change.
		adapter = new PopWindowAdapter(mContext, goods);
		lv_goods_name.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     switch (keyCode) {
	     case KeyEvent.KEYCODE_BACK:///返回键
	    	 if (lv_goods_name.getVisibility()==View.VISIBLE) {
				 lv_goods_name.setVisibility(View.GONE);
	    	 }else{
	    		 finish();
			 }
	    	break; 
	     }
	     return false;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.et_name) {
			if (hasFocus) {
				if (goods.size()>0) {
					lv_goods_name.setVisibility(View.VISIBLE);
				}else{
					lv_goods_name.setVisibility(View.GONE);
				}
				
				 // The branches are checked in order, so when all three values are present, cost
				 // is recomputed from total and number and the others are left alone.
				 if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
	    			  et_paid.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Integer.parseInt(et_number.getText().toString().trim()) * 100)/100.0+"");
	    		  }else if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_paid.getText().toString().trim())) {
	    			  et_number.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Double.parseDouble(et_paid.getText().toString().trim()) * 100)/100+"");
				}else if (!Util.isEmpty(et_paid.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
					et_total_price.setText(Math.round(Double.parseDouble(et_paid.getText().toString().trim())*Integer.parseInt(et_number.getText().toString().trim()) *100)/100.0+"");
				}
			}else {
				lv_goods_name.setVisibility(View.GONE);
			}
		}else if (v.getId() == R.id.et_tel) {
			if (hasFocus) {
				// Focus on the cost field fills cost only from total and number.
				if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
					et_paid.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Integer.parseInt(et_number.getText().toString().trim()) * 100)/100.0+"");
				}
			}
		}else if (v.getId() == R.id.et_number) {
			if (hasFocus) {
				if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_paid.getText().toString().trim())) {
					// Focus on the number field fills number only from total and cost, with the
					// long division shown in the supplier case.
					et_number.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Double.parseDouble(et_paid.getText().toString().trim()) * 100)/100+"");
				}
			}
		}else if (v.getId() == R.id.et_total_price) {
			if (hasFocus) {
				if (!Util.isEmpty(et_paid.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
					// Focus on the total field fills total only from cost and number.
					et_total_price.setText(Math.round(Double.parseDouble(et_paid.getText().toString().trim())*Integer.parseInt(et_number.getText().toString().trim()) *100)/100.0+"");
				}
			}
		}else if (v.getId() == R.id.et_price) {
			if (hasFocus) {
				 // Focus on the sell-price field runs the same three-way fill as et_name.
				 if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
	    			  et_paid.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Integer.parseInt(et_number.getText().toString().trim()) * 100)/100.0+"");
	    		  }else if (!Util.isEmpty(et_total_price.getText().toString().trim())&&!Util.isEmpty(et_paid.getText().toString().trim())) {
	    			  et_number.setText(Math.round(Double.parseDouble(et_total_price.getText().toString().trim())/Double.parseDouble(et_paid.getText().toString().trim()) * 100)/100+"");
				}else if (!Util.isEmpty(et_paid.getText().toString().trim())&&!Util.isEmpty(et_number.getText().toString().trim())) {
					et_total_price.setText(Math.round(Double.parseDouble(et_paid.getText().toString().trim())*Integer.parseInt(et_number.getText().toString().trim()) *100)/100.0+"");
				}
				
				
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 1 is handled. The "supplier" extra is then kept for
		// the next save and its name is shown.
		if (requestCode == 1 && resultCode == 1) {
			supplier = (TableSupplier) data.getSerializableExtra("supplier");
			tv_supplier.setText(supplier.getName());
		}
	}
}
