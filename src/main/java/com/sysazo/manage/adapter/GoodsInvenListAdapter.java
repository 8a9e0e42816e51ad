/*
 * Binds each goods entry to an inventory row whose content depends on how many undeleted batches
 * the local database holds for it. getView looks up the batches by the goods' onlyId. With exactly
 * one batch, the row shows that batch's prices, stock and supplier, and a tap opens
 * EditGoodsActivity. Otherwise the row shows total stock and quantity-weighted average prices, and
 * it fills a nested batch list that the row or its arrow expands and collapses. The arrow's tag
 * carries the expanded state that both click handlers read and flip.
 */
package com.sysazo.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.manage.R;
import com.sysazo.manage.activity.EditGoodsActivity;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableBatch;
import com.sysazo.manage.sqlite.TableGoods;
import com.sysazo.manage.sqlite.TableSupplier;
import com.sysazo.manage.util.ViewHorldUtil;
import com.sysazo.manage.view.NoScrollListview;

import java.util.List;

import org.xutils.ex.DbException;

public class GoodsInvenListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TableGoods> goods;

	public GoodsInvenListAdapter(Context mContext, List<TableGoods> goods) {
		this.mContext = mContext;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// A null list yields no rows rather than an exception.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object or stable id; the click handlers read the goods list by the
		// captured position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled, so every visibility and text below is set
		// again on each bind, in both branches.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_inven_list_item, null);
		}
		final TextView tv_name = ViewHorldUtil.get(convertView, R.id.tv_name);
		final TextView tv_purchas_price = ViewHorldUtil.get(convertView,
				R.id.tv_purchas_price);
		final TextView tv_inventory = ViewHorldUtil.get(convertView,
				R.id.tv_inventory);
		final TextView tv_price = ViewHorldUtil.get(convertView, R.id.tv_price);
		final TextView tv_supplier = ViewHorldUtil.get(convertView, R.id.tv_supplier);
		final NoScrollListview lv_batch = ViewHorldUtil.get(convertView, R.id.lv_batch);
		final LinearLayout ll_batch = ViewHorldUtil.get(convertView, R.id.ll_batch);
		final ImageView iv_down = ViewHorldUtil.get(convertView, R.id.iv_down);
		final LinearLayout ll_main = ViewHorldUtil.get(convertView, R.id.ll_main);
		final ImageView iv_edit = ViewHorldUtil.get(convertView, R.id.iv_edit);
		// The tag holds the collapsed state: true means the next tap expands. It, the arrow and the
		// batch list are reset on every bind, so a recycled row starts from the collapsed state.
		iv_down.setTag(true);
		iv_down.setImageResource(R.drawable.down);
		ll_batch.setVisibility(View.GONE);
		tv_name.setText(goods.get(position).getName());
		try {
			// Only batches with isDelete 0 count, so the layout follows the number of live
			// batches. The batch list and the supplier list are captured by this bind's click
			// listeners.
			final List<TableBatch> batchs= DbManage.manager.selector(TableBatch.class)
					.where("goods_id", "=", goods.get(position).getOnlyId()).and("isDelete", "=", 0).findAll();
			//-------------------如果只有一个批次的情况起用的布局------------------------------------------------
			if(batchs.size()==1){
				// This is the single-batch branch. Any other count, including zero, takes the
				// averaging branch.
				tv_purchas_price.setText("进价：¥ " + batchs.get(0).getPurchase_price());
				tv_inventory
				.setText("库存量：" + batchs.get(0).getStock_number()+"件");
				tv_price.setText("售价：¥ " + batchs.get(0).getSell_price());
				// The supplier is looked up by the batch's supplier_id. A null or empty result
				// shows 无.
				final List<TableSupplier> suppliers =DbManage.manager.selector(TableSupplier.class).where("onlyId", "=", batchs.get(0).getSupplier_id()).findAll();
				if(suppliers!=null&&suppliers.size()>0){
					tv_supplier.setText("供应商："+suppliers.get(0).getName());
				}else{
					tv_supplier.setText("供应商："+"无");
				}
				iv_down.setVisibility(View.GONE);
				iv_edit.setVisibility(View.VISIBLE);
				tv_supplier.setVisibility(View.VISIBLE);
				// Tapping a single-batch row opens the editor with the batch, the goods and, when
				// one was found, its supplier. batch_num is always the fixed string 01 here.
				ll_main.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, EditGoodsActivity.class);
						intent.putExtra("batch", batchs.get(0));
						intent.putExtra("batch_num", "01");
						intent.putExtra("good", goods.get(position));
						if(suppliers!=null&&suppliers.size()>0){
							intent.putExtra("supplier", suppliers.get(0));
						}
						mContext.startActivity(intent);
					}
				});
			}else{
				iv_edit.setVisibility(View.GONE);
				iv_down.setVisibility(View.VISIBLE);
				//--------------------------多个批次展开，只能看批次的情况------------------------------------
				//--------------------计算均价---------------------------------------------------
				tv_supplier.setVisibility(View.GONE);
				// Averages are weighted by purchase quantity, not stock. For example, batches of
				// 10 and 5 units with purchase totals 100 and 60 and sell prices 12 and 15 give
				// 160/15 → 10.67 purchase and 195/15 → 13.0 sell, while stock shows the plain sum
				// of stock numbers.
				double totle_purchas_price=0;
				double totle_sell_price=0;
				int totle_number=0;
				int totle_stock=0;
				for(TableBatch tableBatch:batchs){
					totle_number=totle_number+tableBatch.getPurchase_number();
					totle_stock=totle_stock+tableBatch.getStock_number();
					totle_purchas_price=totle_purchas_price+tableBatch.getPurchase_totle_price();
					totle_sell_price=totle_sell_price+tableBatch.getSell_price()*tableBatch.getPurchase_number();
				}
				tv_inventory
				.setText("库存量：" + totle_stock+"件");
				// Multiplying by 100, rounding and dividing by 100.00 keeps two decimal places.
				tv_purchas_price.setText("进价均价：¥ " + Math.round(totle_purchas_price/totle_number*100)/100.00);
				tv_price.setText("售价均价：¥ " + Math.round(totle_sell_price/totle_number*100)/100.00);
				// A new BatchListAdapter is set on every bind, so a recycled row never shows
				// another goods' batches.
				lv_batch.setAdapter(new BatchListAdapter(mContext, batchs));
				// The whole row flips the same tag as the arrow, so either control keeps the
				// expanded state consistent.
				ll_main.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(((Boolean)iv_down.getTag())){
							iv_down.setTag(false);
							iv_down.setImageResource(R.drawable.top);
							ll_batch.setVisibility(View.VISIBLE);
							
						}else{
							iv_down.setTag(true);
							iv_down.setImageResource(R.drawable.down);
							ll_batch.setVisibility(View.GONE);
						}
					}
				});
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// This is set outside the try, so the arrow toggles even when the batch query throws. In
		// the single-batch case the arrow is hidden and cannot be tapped.
		iv_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((Boolean)iv_down.getTag())){
					iv_down.setTag(false);
					iv_down.setImageResource(R.drawable.top);
					ll_batch.setVisibility(View.VISIBLE);
					
				}else{
					iv_down.setTag(true);
					iv_down.setImageResource(R.drawable.down);
					ll_batch.setVisibility(View.GONE);
				}
			}
		});
		return convertView;
	}
}
