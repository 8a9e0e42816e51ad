package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.BaseFragment;
import com.sysazo.manage.R;
import com.sysazo.manage.adapter.SupplierAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableSupplier;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 供应商库存: the suppliers not deleted, through SupplierAdapter with the edit icon shown. The list
 * is read again each time the page starts.
 */
public class SupplierInventoryFragment extends BaseFragment {

    private View view;

    private ListView lv_supplier;

    private List<TableSupplier> suppliers;

    private SupplierAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_custom_inventory, null);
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
        lv_supplier = (ListView) view.findViewById(R.id.lv_supplier);
    }

    @Override
    protected void initEvent() {
        // Rows handle their own taps in the adapter; the page itself has no listener to set.
    }

    @Override
    protected void initData() {
        try {
            suppliers = DbManage.manager.selector(TableSupplier.class)
                    .where("isDelete", "=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter = new SupplierAdapter(getActivity(), suppliers, false);
        lv_supplier.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // No view of this page is given this fragment as its click listener.
    }
}
