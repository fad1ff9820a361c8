package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.adapters.FaqAdapter;
import com.alvotra.stockwidgetplus.faq.FaqData;
import com.alvotra.stockwidgetplus.iab.ConsumeFinishedListener;
import com.alvotra.stockwidgetplus.iab.IabHelper;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

/**
 * The FAQ screen: the questions by section, each answer opened by a tap, and the premium upgrade
 * (the pro badge instead once bought).
 */
public class StockFaqActivity extends AppCompatActivity {
    static final boolean DEBUG = Log.isLoggable("StockFaqActivity", Log.DEBUG);
    static final int REQUEST_PURCHASE = 10001;
    /** While set, the inventory query consumes an owned premium item (see InventoryQueryListener2). */
    static boolean isPurchaseRunning = false;

    StockDatabaseHelper preferences;
    IabHelper iabHelper;
    ConsumeFinishedListener consumeListener;
    boolean isProUser;
    View proBadge;
    View upgradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        preferences = StockDatabaseHelper.getInstance(getApplicationContext());
        isProUser = preferences.getModifyTime(6).equals(StockBackupActivity.payload(this));

        proBadge = findViewById(R.id.pro_badge);
        upgradeButton = findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(new FaqClickListener(this));
        proBadge.setVisibility(isProUser ? View.VISIBLE : View.GONE);
        upgradeButton.setVisibility(isProUser ? View.GONE : View.VISIBLE);

        RecyclerView faqList = findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        faqList.setAdapter(new FaqAdapter(FaqData.Companion.getDefaultFaqs()));

        consumeListener = new ConsumeResultListener(this);
        iabHelper = new IabHelper(this, new InventoryQueryListener2(this));
        iabHelper.startSetup(new SetupResultListener(this));
    }

    @Override
    protected void onDestroy() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        super.onDestroy();
    }

    boolean isPurchaseValid(Purchase purchase) {
        return StockBackupActivity.checkPayload(this, purchase);
    }

    void launchPurchase() {
        if (iabHelper != null) {
            iabHelper.launchPurchaseFlow(this, "premium", REQUEST_PURCHASE, new PurchaseResultListener(this), StockBackupActivity.payload(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
