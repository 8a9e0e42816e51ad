package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.BaseFragment;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.SellInvoicingAdapter;
import com.sysazo.manage.sqlite.TableOrderGoods;

import java.util.List;

/**
 * 销售记录：列出进销记录页传入的全部已售商品。
 */
public class SellInvoicingFragment extends BaseFragment {

    private View view;
    private ListView lv_stock_invoicing;
    private List<TableOrderGoods> orderGoodses;
    private SellInvoicingAdapter adapter;

    public SellInvoicingFragment(List<TableOrderGoods> orderGoodses) {
        this.orderGoodses = orderGoodses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stock_invoicing, null);
        initView();
        initEvent();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        lv_stock_invoicing = (ListView) view.findViewById(R.id.lv_stock_invoicing);
    }

    @Override
    protected void initEvent() {
        // 记录只供查看，列表没有点击事件
    }

    @Override
    protected void initData() {
        adapter = new SellInvoicingAdapter(getActivity(), orderGoodses);
        lv_stock_invoicing.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // 本页没有设置点击监听的控件
    }
}
