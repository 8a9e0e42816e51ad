package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.BaseFragment;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.GoodsInvenListAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableGoods;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 商品库存: the goods not deleted, each with its batches through GoodsInvenListAdapter. The list
 * is read again each time the page starts.
 */
public class GoodsInventoryFragment extends BaseFragment {

    private View view;

    private ListView lv_goods;

    private List<TableGoods> goods;

    private GoodsInvenListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_inventory, null);
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreateView makes the page show what was added or
        // changed when the user comes back to InventoryActivity.
        initData();
    }

    @Override
    protected void initView() {
        lv_goods = (ListView) view.findViewById(R.id.lv_goods);
    }

    @Override
    protected void initEvent() {
        // Rows handle their own taps in the adapter; the page itself has no listener to set.
    }

    @Override
    protected void initData() {
        try {
            goods = DbManage.manager.selector(TableGoods.class)
                    .where("isDelete", "=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter = new GoodsInvenListAdapter(getActivity(), goods);
        lv_goods.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // No view of this page is given this fragment as its click listener.
    }
}
