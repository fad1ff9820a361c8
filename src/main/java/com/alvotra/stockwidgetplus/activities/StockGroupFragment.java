/*
 * A list page in the management pager that shows one stock group in a drag-sort list view. Each
 * instance carries its group number in the "section_number" argument, which onCreate reads.
 * onCreateView then loads that group's comma-separated symbol string and builds parallel symbols
 * and display-name lists, and only the names list is shown. The group string comes from the
 * activity's groupOrders when the shared "my_data_changed" value is positive, and from the stock
 * database otherwise.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.swipelistview.DragListener;
import com.alvotra.stockwidgetplus.swipelistview.DragSortListView;
import com.alvotra.stockwidgetplus.swipelistview.DropListener;
import com.alvotra.stockwidgetplus.swipelistview.RemoveListener;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class StockGroupFragment extends ListFragment {
    /**
     * The field is static and reassigned on every onCreateView, so all instances share the latest
     * handle; loadStocks reads it, so onCreateView must run first.
     */
    static SharedPreferences groupPrefs = null;
    StockListManageActivity activity;
    private HashMap<String, String> nameMap = new HashMap();
    /**
     * Display labels, kept index-aligned with symbols.
     */
    private ArrayList<String> names = new ArrayList();
    ArrayAdapter<String> namesAdapter;
    int section;
    /**
     * Stock codes from the group string, in the same order and of the same size as names.
     */
    private ArrayList<String> symbols = new ArrayList();
    ArrayAdapter<String> symbolsAdapter;
    private DragListener dragListener;

    private RemoveListener removeListener;

    private DropListener dropListener;
    private StockDatabaseHelper store = StockDatabaseHelper.getInstance(getActivity());

    /**
     * The no-argument constructor leaves activity null until onAttach sets it.
     */
    public StockGroupFragment() {
        this(null);
    }

    public StockGroupFragment(StockListManageActivity stockGroupFragment) {
        // Each of the three list callbacks receives this fragment.
        this.dragListener = new SortMoveListener(this);
        this.removeListener = new SortDismissListener(this);
        this.dropListener = new SwipeSpeedCalculator(this);
        this.activity = stockGroupFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This overrides any activity passed to the constructor, and the cast throws
        // ClassCastException unless the host is a StockListManageActivity.
        this.activity = (StockListManageActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This needs the arguments that newInstance sets, because getArguments() returns null
        // without them.
        this.section = getArguments().getInt("section_number");
    }

    /**
     * Factory that puts the group number i into the fragment's arguments and passes the activity
     * for use before onAttach runs.
     */
    public static StockGroupFragment newInstance(int i, StockListManageActivity stockListManageActivity) {
        StockGroupFragment stockGroupFragment = new StockGroupFragment(stockListManageActivity);
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", i);
        stockGroupFragment.setArguments(bundle);
        return stockGroupFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // groupPrefs is refreshed here because loadStocks, called below, reads it.
        groupPrefs = getActivity().getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        View inflate = layoutInflater.inflate(R.layout.fragment_sort_list, viewGroup, false);
        DragSortListView dragSortListView = (DragSortListView) inflate.findViewById(android.R.id.list);
        dragSortListView.setDragListener(this.dragListener);
        dragSortListView.setRemoveListener(this.removeListener);
        dragSortListView.setDropListener(this.dropListener);
        // Filling the lists before the adapters wrap them means both adapters start out with the
        // loaded contents.
        loadStocks(getActivity(), this.section);
        // Both adapters wrap the live lists, but only namesAdapter is attached, so the rows show
        // the labels.
        this.namesAdapter = new ArrayAdapter(getActivity(), R.layout.adapter_sort_list_item, R.id.text, this.names);
        this.symbolsAdapter = new ArrayAdapter(getActivity(), R.layout.adapter_sort_list_item, R.id.text, this.symbols);
        setListAdapter(this.namesAdapter);
        return inflate;
    }

    public void loadStocks(Context context, int i) {
        int i2 = 0;
        // A positive "my_data_changed" value makes the activity's groupOrders win over the copy
        // stored in the database.
        String str = StockGroupFragment.groupPrefs.getInt("my_data_changed", 0) > 0 ? this.activity.getGroupOrders().get(Integer.valueOf(i)) : this.store.getStockList(i);
        // Clearing both lists keeps them aligned for the newly loaded group; the size checks only
        // skip the clear when a list is already empty.
        if (this.symbols != null && this.symbols.size() > 0) {
            this.symbols.clear();
        }
        if (this.names != null && this.names.size() > 0) {
            this.names.clear();
        }
        if (str != null) {
            String[] split = str.split(",");
            if (split.length >= 1) {
                while (i2 < split.length) {
                    // The label is the name, two spaces, the code in parentheses and a trailing
                    // space; for code 2330 that gives "X  (2330) ", where X is the looked-up name.
                    String str2 = this.store.getStockName(split[i2]) + "  (" + split[i2] + ") ";
                    // Entries containing TAIEX and empty entries are skipped, so "TAIEX,A,,B"
                    // yields the symbols A and B.
                    if (!split[i2].contains("TAIEX") && !split[i2].equals("")) {
                        this.symbols.add(split[i2]);
                        this.names.add(str2);
                    }
                    i2++;
                }
            }
        }
    }
}
