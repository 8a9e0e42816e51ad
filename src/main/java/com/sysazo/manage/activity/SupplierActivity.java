/*
 * Supplier picker screen backed by the supplier table. onCreate sets the layout first, then calls
 * initView, initEvent and initData in that order, because the later steps use the views that
 * initView looks up. The suppliers field is read once in initData and is the same list the adapter
 * shows, so a tapped position indexes it directly. The back arrow finishes without setting any
 * result.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.SupplierAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableSupplier;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 选择供应商
 * A tapped supplier, or one created through SupplierAddActivity, goes back to the caller with
 * result code 1 under the "supplier" extra.
 */
public class SupplierActivity extends BaseActivity {

	private ImageView title_bar_back, title_bar_add;
	private TextView title_bar_name;
	private ListView lv_supplier;
	private List<TableSupplier> suppliers;
	private SupplierAdapter adapter;
	/**
	 * Reused both for launching SupplierAddActivity and for the result Intent built when a row is
	 * tapped.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier);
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
		case R.id.title_bar_add:/*新建供应商*/
			intent = new Intent(mContext, SupplierAddActivity.class);
			// Request code 1 is the value onActivityResult checks before forwarding the new
			// supplier.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void initView() {
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		title_bar_name = (TextView) findViewById(R.id.title_bar_name);
		title_bar_add = (ImageView) findViewById(R.id.title_bar_add);
		lv_supplier = (ListView) findViewById(R.id.lv_supplier);
	}

	@Override
	protected void initEvent() {
		title_bar_back.setOnClickListener(this);
		title_bar_add.setOnClickListener(this);
		lv_supplier.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent();
				// The entity travels as a Serializable extra, which BaseTable provides.
				intent.putExtra("supplier", suppliers.get(position));
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		title_bar_name.setText("选择供应商");
		title_bar_add.setVisibility(View.VISIBLE);
		try {
			// 只列出未删除的供应商
			suppliers = DbManage.manager.selector(TableSupplier.class).where("isDelete", "=", 0).findAll();
		} catch (DbException e) {
			// On a query error suppliers stays null, and that null is what the adapter receives.
			e.printStackTrace();
		}
		// true: choosing mode, the edit icon stays hidden.
		adapter = new SupplierAdapter(mContext, suppliers, true);
		lv_supplier.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SupplierAddActivity answers result code 1 with the saved supplier under "supplier"; it
		// is handed on to the caller the same way.
		if (requestCode == 1 && resultCode == 1) {
			// Passing data on unchanged keeps the same extra that the caller reads.
			setResult(1, data);
			finish();
		}
	}
}
