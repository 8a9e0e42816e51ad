/*
 * Page showing purchase batches. The TableBatch list given to the constructor is bound in
 * onCreateView to lv_stock_invoicing through a StockInvoicingAdapter. It shares its layout with
 * the sales page.
 */
package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.R;
import com.sysazo.manage.adapter.StockInvoicingAdapter;
import com.sysazo.manage.sqlite.TableBatch;

import java.util.List;

/**
 * 进货记录：列出进销记录页传入的全部进货批次。
 */
public class StockInvoicingFragment extends Fragment {

    /**
     * Kept as passed; nothing here queries the database.
     */
    private List<TableBatch> batchs;

    public StockInvoicingFragment(List<TableBatch> batchs) {
        this.batchs = batchs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_invoicing, null);
        ((ListView) view.findViewById(R.id.lv_stock_invoicing)).setAdapter(new StockInvoicingAdapter(getActivity(), batchs));
        return view;
    }
}
