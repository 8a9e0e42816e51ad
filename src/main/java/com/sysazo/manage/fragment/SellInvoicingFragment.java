/*
 * Page showing sold goods. The TableOrderGoods list arrives through the constructor and is bound
 * in onCreateView through a SellInvoicingAdapter. It reuses the stock page's layout and ListView
 * id; only the adapter differs.
 */
package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.R;
import com.sysazo.manage.adapter.SellInvoicingAdapter;
import com.sysazo.manage.sqlite.TableOrderGoods;

import java.util.List;

/**
 * 销售记录：列出进销记录页传入的全部已售商品。
 */
public class SellInvoicingFragment extends Fragment {

    /**
     * Held as passed; the fragment never reloads it.
     */
    private List<TableOrderGoods> orderGoodses;

    public SellInvoicingFragment(List<TableOrderGoods> orderGoodses) {
        this.orderGoodses = orderGoodses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_invoicing, null);
        ((ListView) view.findViewById(R.id.lv_stock_invoicing)).setAdapter(new SellInvoicingAdapter(getActivity(), orderGoodses));
        return view;
    }
}
