package com.sysazo.manage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysazo.manage.R;
import com.sysazo.manage.adapter.SupplierAdapter;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableSupplier;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * 供应商库存: the suppliers not deleted, through SupplierAdapter with the edit icon shown.
 * The list is read again each time the page starts, so coming back to InventoryActivity shows what
 * was added or changed.
 */
public class SupplierInventoryFragment extends Fragment {

    private ListView lv_supplier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_inventory, null);
        lv_supplier = (ListView) view.findViewById(R.id.lv_supplier);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        List<TableSupplier> suppliers = null;
        try {
            suppliers = DbManage.manager.selector(TableSupplier.class).where("isDelete", "=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        lv_supplier.setAdapter(new SupplierAdapter(getActivity(), suppliers, false));
    }
}
