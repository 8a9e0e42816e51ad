package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.R;
import com.sysazo.manage.adapter.GoodsInvenListAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableGoods;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * 商品库存: the goods not deleted, each with its batches through GoodsInvenListAdapter.
 * The list is read again each time the page starts, so coming back to InventoryActivity shows what
 * was added or changed.
 */
public class GoodsInventoryFragment extends Fragment {

    private ListView lv_goods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_inventory, null);
        lv_goods = (ListView) view.findViewById(R.id.lv_goods);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        List<TableGoods> goods = null;
        try {
            goods = DbManage.manager.selector(TableGoods.class).where("isDelete", "=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        lv_goods.setAdapter(new GoodsInvenListAdapter(getActivity(), goods));
    }
}
