/*
 * Shows one client from the "client" extra as editable name, phone, WeChat and Alipay fields,
 * along with that client's saved addresses and orders from the local database. onCreate binds
 * views and listeners once. onStart calls initData on every return, so the address and order lists
 * are requeried after ClientAddressAddActivity closes. Leaving by the title back button or the
 * back key compares the trimmed field text with the client object and asks before writing any
 * change. Delete flags the client and its addresses with isDelete = 1 rather than removing rows.
 */
package com.sysazo.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.BaseActivity;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.ClientAddressAdapter;
import com.sysazo.manage.adapter.ClientOrderAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableAddress;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.sqlite.TableOrder;
import com.sysazo.manage.view.AlertDialog;
import com.sysazo.manage.view.NoScrollListview;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 客户详情
 *
 */
public class ClientDetailActivity extends BaseActivity {
	private TextView title_bar_name;
	private ImageView title_bar_back, title_bar_add;
	private EditText tv_name, tv_tel,tv_weChat,tv_alipay;
	private LinearLayout ll_add_address,ll_record;
	private NoScrollListview lv_address,lv_record;
	
	/**
	 * Taken from the intent and changed in place on save or delete; every handler reads
	 * getOnlyId() from it, so it must be non-null by onStart.
	 */
	private TableClient client;
	/**
	 * Rebuilt by initData on each start; the address item listener indexes it by list position,
	 * which lines up because the adapter is built from this same list.
	 */
	private List<TableAddress> addresses;
	private List<TableOrder> orders;
	/** The edit fields are filled from client on the first load only, so edits outlast a return. */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_detail);
		client=(TableClient) getIntent().getSerializableExtra("client");
		initView();
		initEvent();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Querying here rather than in onCreate means addresses added or edited on the pushed
		// screen show up on return.
		initData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			// Finishes at once only when all four trimmed fields equal the stored values; one
			// differing field brings up the save prompt. Example: stored tel "123" and typed " 123
			// " count as equal after trim.
			if (client.getName().equals(tv_name.getText().toString().trim())
					&& client.getTel().equals(tv_tel.getText().toString().trim())
					&& client.getAlipay().equals(tv_alipay.getText().toString().trim())
					&& client.getWeChat().equals(tv_weChat.getText().toString().trim())) {
				finish();
			}else{
				new AlertDialog(mContext)
				.builder()
				.setMsg("本条记录已被修改，是否立即保存？")
				.setNegativeButton("取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						})
				.setPositiveButton("确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									// Copies the trimmed fields into client, stamps modify_time
									// and writes it; finish() is inside the try, so a DbException
									// leaves the screen open with the edits still shown.
									try {
										client.setName(tv_name.getText().toString().trim());
										client.setTel(tv_tel.getText().toString().trim());
										client.setAlipay(tv_alipay.getText().toString().trim());
										client.setWeChat(tv_weChat.getText().toString().trim());
										client.setModify_time(getCurrentTime());
										DbManage.manager.saveOrUpdate(client);
										finish();
									} catch (DbException e) {
										e.printStackTrace();
									}
							}
						}).show();
			}
			break;
		case R.id.ll_add_address:
			Intent intent=new Intent(mContext, ClientAddressAddActivity.class);
			// A new address is linked by passing the client's onlyId as customId, the same column
			// initData filters addresses on.
			intent.putExtra("customId", client.getOnlyId());
			startActivity(intent);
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
						// Selects by customId alone, so addresses already flagged are stamped
						// again; each is flagged and saved one by one, and the client is flagged
						// last.
						List<TableAddress> ads = DbManage.manager.selector(TableAddress.class).where("customId", "=", client.getOnlyId()).findAll();
						for (TableAddress tableAddress : ads) {
							tableAddress.setIsDelete(1);
							tableAddress.setModify_time(getCurrentTime());
							DbManage.manager.saveOrUpdate(tableAddress);
						}
						client.setIsDelete(1);
						client.setModify_time(getCurrentTime());
						DbManage.manager.saveOrUpdate(client);
						finish();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		}
	}

	@Override
	protected void initView() {
		title_bar_name=(TextView) findViewById(R.id.title_bar_name);
		title_bar_back=(ImageView) findViewById(R.id.title_bar_back);
		title_bar_add=(ImageView) findViewById(R.id.title_bar_add);
		
		tv_name=(EditText) findViewById(R.id.tv_name);
		tv_tel=(EditText) findViewById(R.id.tv_tel);
		tv_weChat=(EditText) findViewById(R.id.tv_weChat);
		tv_alipay=(EditText) findViewById(R.id.tv_alipay);
		lv_address=(NoScrollListview) findViewById(R.id.lv_address);
		ll_add_address=(LinearLayout) findViewById(R.id.ll_add_address);
		ll_record=(LinearLayout) findViewById(R.id.ll_record);
		lv_record=(NoScrollListview) findViewById(R.id.lv_record);
	}

	@Override
	protected void initEvent() {
		title_bar_back.setOnClickListener(this);
		title_bar_add.setOnClickListener(this);
		ll_add_address.setOnClickListener(this);
		
		// Opens the same add screen as ll_add_address, but passes the tapped address under
		// "address" instead of a customId.
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(mContext, ClientAddressAddActivity.class);
				intent.putExtra("address", addresses.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		title_bar_name.setText("客户详情");
		title_bar_add.setImageResource(R.drawable.delete);
		title_bar_add.setVisibility(View.VISIBLE);
		
		if (isFirst) {
			isFirst = false;
			tv_name.setText(client.getName());
			tv_tel.setText(client.getTel());
			tv_weChat.setText(client.getWeChat());
			tv_alipay.setText(client.getAlipay());
		}
		

		try {
			// Only live addresses (isDelete 0) for this client, in descending create_time order.
			addresses=DbManage.manager.selector(TableAddress.class).where("isDelete", "=", 0).and("customId", "=",client.getOnlyId())
					.orderBy("create_time",true).findAll();
			// Orders match on custom_id with no isDelete filter. If either query throws, the
			// fields keep the lists from the previous start (null on the first), and the adapters
			// below are built from those.
			orders = DbManage.manager.selector(TableOrder.class).where("custom_id", "=", client.getOnlyId()).orderBy("create_time", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}

		// A null or empty address list hides only the list, while no orders hides the whole
		// ll_record section.
		if (addresses!=null&&addresses.size()!=0) {
			lv_address.setVisibility(View.VISIBLE);
		} else {
			lv_address.setVisibility(View.GONE);
		}
		lv_address.setAdapter(new ClientAddressAdapter(mContext,addresses));
		lv_record.setAdapter(new ClientOrderAdapter(mContext, orders));
		
		if (orders!=null&&orders.size()>0) {
			ll_record.setVisibility(View.VISIBLE);
		} else {
			ll_record.setVisibility(View.GONE);
		}
	}
	/**
	 * Handles the back key and consumes it by returning true; other keys go on as usual. It
	 * repeats the back-button save check.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (client.getName().equals(tv_name.getText().toString().trim())
				&& client.getTel().equals(tv_tel.getText().toString().trim())
				&& client.getAlipay().equals(tv_alipay.getText().toString().trim())
				&& client.getWeChat().equals(tv_weChat.getText().toString().trim())) {
			finish();
		} else {
			
			new AlertDialog(mContext)
			.builder()
			.setMsg("本条记录已被修改，是否立即保存？")
			.setNegativeButton("取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					})
			.setPositiveButton("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								client.setName(tv_name.getText().toString().trim());
								client.setTel(tv_tel.getText().toString().trim());
								client.setAlipay(tv_alipay.getText().toString().trim());
								client.setWeChat(tv_weChat.getText().toString().trim());
								client.setModify_time(getCurrentTime());
								DbManage.manager.saveOrUpdate(client);
								finish();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}).show();
		}
		// Returning true here also covers the dialog case, so the activity only finishes from the
		// matching branch or a dialog button.
		return true;
	}
}
