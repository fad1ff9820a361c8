/*
 * Shows one watch-list group as a drag-sortable list of "name (code)" rows and saves the resulting
 * order. loadStocks splits the stored comma list into two parallel lists, codes and display
 * strings, and leaves out the TAIEX marker. nameAdapter shows the display strings and orderAdapter
 * wraps the codes. The drag, remove and drop listeners are handed this activity, and done writes
 * orderAdapter's current order back as "TAIEX," followed by each code and a comma.
 */
package com.alvotra.stockwidgetplus.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.swipelistview.DragListener;
import com.alvotra.stockwidgetplus.swipelistview.DragSortListView;
import com.alvotra.stockwidgetplus.swipelistview.DropListener;
import com.alvotra.stockwidgetplus.swipelistview.RemoveListener;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

// 調整自選股排列
public class StockListSortActivity extends ListActivity {

    private StockDatabaseHelper groupStore;
    private TextView groupNameView;
    private int groupName;
    /**
     * Parallel to stockCodes: the same index always refers to the same stock, because loadStocks
     * appends to both lists together.
     */
    private ArrayList<String> displayNames = new ArrayList<String>();
    private ArrayList<String> stockCodes = new ArrayList<String>(); // 股票代碼名單: 存在storage中

    ArrayAdapter<String> orderAdapter;
    ArrayAdapter<String> nameAdapter;

    private HashMap<String, String> nameMap = new HashMap<String, String>();

    /**
     * Created during field initialisation with this activity, before onCreate runs.
     */
    private DragListener dragListener = new StockSortMoveListener(this);
    private RemoveListener removeListener = new StockSortDismissListener(this);
    private DropListener dropListener = new StockSwipeSpeedCalculator(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_list);
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        }catch (Exception ignored){}

        groupStore = StockDatabaseHelper.getInstance(getApplicationContext());
        groupName = getIntent().getIntExtra("group_name", 1);
        groupNameView = (TextView) findViewById(R.id.group_name);
        groupNameView.setText(groupStore.getGroupName(groupName));
        // 动画
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.slide);
        // The cast requires the animator resource's root to be a set; any other root throws
        // ClassCastException.
        AnimatorSet set = (AnimatorSet) animator;
        set.setTarget(groupNameView);
        set.start();

        getActionBar().setTitle("群組排序");

        DragSortListView listView = (DragSortListView) getListView();
        listView.setDragListener(dragListener);
        listView.setRemoveListener(removeListener);
        listView.setDropListener(dropListener);
        // Both lists are filled here, before the adapters below wrap them.
        loadStocks(getApplicationContext(),groupName);

        nameAdapter = new ArrayAdapter<String>(this,
                R.layout.adapter_sort_list_item, R.id.text, displayNames);
        orderAdapter = new ArrayAdapter<String>(this,
                R.layout.adapter_sort_list_item, R.id.text, stockCodes);

        setListAdapter(nameAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sort_list, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_done) {
            // Codes 2330 and 2882 give "TAIEX,2330,2882,", the same format
            // StockListManageActivity.saveGroupOrder builds.
            String order ="TAIEX,";
            String name;
            for(int i=0; i<orderAdapter.getCount(); i++){
                name = orderAdapter.getItem(i);
                order += name+",";
            }
            groupStore.setStockList(groupName,order);
            finish();
        } else if (id == R.id.menu_cancel) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }
    /**
     * Splits on commas. String.split drops trailing empty strings, so "TAIEX,2330,2317," gives
     * three parts, and 2330 and 2317 are kept. An entry is skipped if its display string contains
     * "TAIEX" anywhere, which includes a stock whose name contains it.
     */
    public void loadStocks(Context context,int groupName){ //讀取股票代碼
        String savedResult = groupStore.getStockList(groupName);

        if(savedResult != null){
            String[] stockResult = savedResult.split(",");
            int size = stockResult.length;
            if(size >= 1) {
                for (int i =0; i<size; i++) {
                    String name = groupStore.getStockName(stockResult[i]);

                    String displayName = name+"  ("+stockResult[i]+") ";
                    if(!displayName.contains("TAIEX")) {
                        stockCodes.add(stockResult[i]);
                        displayNames.add(displayName);
                    }
                }
            }
        }
    }


}
