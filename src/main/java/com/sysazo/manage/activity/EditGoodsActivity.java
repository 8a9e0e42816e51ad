/*
 * Edits one purchase batch from the "batch" extra: purchase price, sell price, stock count, total
 * purchase cost and supplier. initEvent attaches a watcher to the count field before initData
 * fills the fields, so filling them runs the watcher once. Saving turns the entered stock into a
 * shifted purchase_number, and delete flags the batch and the optional "good" extra with isDelete
 * = 1. The supplier comes from the "supplier" extra or from SupplierActivity through
 * onActivityResult.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.Util;
import com.sysazo.manage.view.AlertDialog;

import org.xutils.ex.DbException;

/**
 * 修改商品
 *
 */
public class EditGoodsActivity extends BaseActivity {

	private ImageView title_bar_back, title_bar_add;
	private TextView title_bar_name, tv_next;
	private TextView et_name,et_batch ,tv_supplier;
	private EditText et_paid, et_price, et_number, et_total_price;
	
	private TableSupplier supplier;
	/**
	 * Loaded in initData and changed in place; the watcher, save and delete paths all read it.
	 */
	private TableBatch batch;
	private TableGoods good;
	private Double total_price;// 进货总价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_goods);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.tv_supplier:
			Intent intent=new Intent(mContext, SupplierActivity.class);
			// Request code 1 is checked in onActivityResult together with result code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.title_bar_add:
			new AlertDialog(mContext).builder().setMsg("您是否确定删除该条记录？")
			.setNegativeButton("取消",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			}).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						batch.setIsDelete(1);
						batch.setModify_time(getCurrentTime());
						DbManage.manager.saveOrUpdate(batch);
						
						// The "good" extra is optional, so only the batch is flagged when it is
						// absent.
						if (good!=null) {
							good.setIsDelete(1);
							good.setModify_time(getCurrentTime());
							DbManage.manager.saveOrUpdate(good);
						}
						finish();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		case R.id.tv_next:
			// All four fields must be non-empty, or the message shows and nothing is saved. The
			// count must parse as an integer and the other three as doubles.
			if (Util.isEmpty(et_paid.getText().toString().trim()) || Util.isEmpty(et_price.getText().toString().trim())
					|| Util.isEmpty(et_number.getText().toString().trim()) || Util.isEmpty(et_total_price.getText().toString().trim())) {
				Toast.makeText(mContext, "进价、售价、数量和总价不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			batch.setPurchase_price(Double.parseDouble(et_paid.getText().toString().trim()));
			batch.setSell_price(Double.parseDouble(et_price.getText().toString().trim()));
			// Shifts purchase_number by the same amount the stock changes: entered - stock + old
			// purchase. Example: stock 10, purchase 50, entered 14 gives purchase 54 and stock 14;
			// entered 8 gives 48. It must run before setStock_number, which overwrites the stock
			// read here.
			batch.setPurchase_number(Integer.parseInt(et_number.getText().toString().trim())-batch.getStock_number()+batch.getPurchase_number());
			batch.setStock_number(Integer.parseInt(et_number.getText().toString().trim()));
			
			// The total is taken as typed, or as the watcher last filled it; it is not recomputed
			// here.
			batch.setPurchase_totle_price(Double.parseDouble(et_total_price.getText().toString().trim()));
			
			// The supplier, from the "supplier" extra or from SupplierActivity, is set when known.
			if (supplier!=null) {
				batch.setSupplier_id(supplier.getOnlyId());
			}
			batch.setModify_time(this.getCurrentTime());
			try {
				DbManage.manager.saveOrUpdate(batch);
				finish();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;

		}
	}
	@Override
	protected void initView() {
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		et_name = (TextView) findViewById(R.id.et_name);
		et_paid = (EditText) findViewById(R.id.et_paid);
		et_price = (EditText) findViewById(R.id.et_price);
		et_number = (EditText) findViewById(R.id.et_number);
		et_total_price=(EditText) findViewById(R.id.et_total_price);
		et_batch = (TextView) findViewById(R.id.et_batch);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_supplier = (TextView) findViewById(R.id.tv_supplier);
		title_bar_add=(ImageView) findViewById(R.id.title_bar_add);
		title_bar_add.setVisibility(View.VISIBLE);
		title_bar_add.setImageResource(R.drawable.delete);
		
	}

	@Override
	protected void initEvent() {
		title_bar_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_supplier.setOnClickListener(this);
		title_bar_add.setOnClickListener(this);
		
		title_bar_add.setOnClickListener(this);
		// 进货数量的改变之后修改总金额
		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!Util.isEmpty(et_number.getText().toString().trim())) {
					// Only an increase above current stock adds cost: (entered - stock) * paid +
					// stored total. Example: stock 10, entered 14, paid 2.5, stored 25.0 gives
					// 35.0. Equal, lower or empty input, or an empty paid price, keeps the stored
					// total.
					if (Integer.parseInt(et_number.getText().toString().trim())>batch.getStock_number()
							&& !Util.isEmpty(et_paid.getText().toString().trim())) {
						// Builds on the stored batch total, not the field's current text, so a
						// hand-typed total is replaced each time the count changes. Editing the
						// paid price alone does not rerun this.
						total_price = (Integer.parseInt(et_number.getText()
								.toString().trim())-batch.getStock_number())
								* Double.parseDouble(et_paid.getText()
										.toString().trim()) +batch.getPurchase_totle_price();
					}else {
						total_price=batch.getPurchase_totle_price();
					}
				}else {
					total_price=batch.getPurchase_totle_price();
				}
				// Writing the total field does not retrigger this watcher, which listens on
				// et_number only.
				et_total_price.setText(String.valueOf(total_price));
			}
		});

	}

	@Override
	protected void initData() {
		title_bar_name.setText("修改商品");
		batch=(TableBatch) getIntent().getSerializableExtra("batch");
		supplier=(TableSupplier) getIntent().getSerializableExtra("supplier");
		good=(TableGoods) getIntent().getSerializableExtra("good");
		
		// With no batch the fields stay empty and the watcher is not fired from here.
		if (batch==null) {
			return;
		}
		
		// Batch number and goods name are set as hints, not text.
		et_batch.setHint(getIntent().getStringExtra("batch_num"));
		et_name.setHint(batch.getGoodName());
		
		et_paid.setText(""+batch.getPurchase_price());
		et_price.setText(""+batch.getSell_price());
		// This fires the watcher; because the text equals the stock, it takes the stored-total
		// branch and sets et_total_price to the value the next line sets again.
		et_number.setText(""+batch.getStock_number());
		et_total_price.setText(""+batch.getPurchase_totle_price());
		
		if (supplier!=null) {
			tv_supplier.setText(supplier.getName());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code keeps the current supplier and label.
		if (requestCode==1&&resultCode==1) {
			supplier=(TableSupplier) data.getSerializableExtra("supplier");
			tv_supplier.setText(supplier.getName());
		}
	}
}
