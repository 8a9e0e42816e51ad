package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.BaseFragment;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.StockInvoicingAdapter;
import com.sysazo.manage.sqlite.TableBatch;

import java.util.List;

/**
 * 进货记录：列出进销记录页传入的全部进货批次。
 */
public class StockInvoicingFragment extends BaseFragment {

    private View view;
    private ListView lv_stock_invoicing;
    private List<TableBatch> batchs;
    private StockInvoicingAdapter adapter;

    public StockInvoicingFragment(List<TableBatch> batchs) {
        this.batchs = batchs;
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
        adapter = new StockInvoicingAdapter(getActivity(), batchs);
        lv_stock_invoicing.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // 本页没有设置点击监听的控件
    }
}
