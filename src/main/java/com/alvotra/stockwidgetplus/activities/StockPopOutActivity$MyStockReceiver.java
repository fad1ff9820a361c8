package com.alvotra.stockwidgetplus.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.alvotra.stockwidgetplus.R;

public class StockPopOutActivity$MyStockReceiver extends BroadcastReceiver
{

	final StockPopOutActivity activity;

	public StockPopOutActivity$MyStockReceiver(StockPopOutActivity popOutActivity)
	{
		super();
		activity = popOutActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Alarm broadcasts carry no "refresh" extra, so they re-query the current codes without
		// rereading the group.
		if (action.equals("com.alvotra.stockwidgetpro.REFRESH_STOCK")) {
			boolean refresh = intent.getBooleanExtra("refresh", false);
			StockPopOutActivity.callRefreshGroup(activity, refresh, activity.group);
		} else if (action.equals("com.alvotra.stockwidgetpro.ADD_STOCK")) {
			boolean refresh = intent.getBooleanExtra("refresh", false);
			StockPopOutActivity.callRefreshGroup(activity, refresh, activity.group);
		} else if (action.equals("com.alvotra.stockwidgetpro.CHANGE_GROUP_NAME")) {
			activity.groupNameText.setText(activity.groupManager.getGroupName(activity.group));
		} else if (intent.getExtras() != null) {
			NetworkInfo networkInfo = (NetworkInfo)intent.getExtras().get("networkInfo");
			if (networkInfo != null && networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
				activity.networkUp = true;
				// On reconnect, the group is refreshed only when networkChecked is false.
				if (!activity.networkChecked) {
					StockPopOutActivity.callRefreshGroup(activity, true, activity.group);
				}
			} else {
				activity.networkUp = false;
				com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "Ooops ! \u7db2\u8def\u72c0\u614b\u4f3c\u4e4e\u6709\u9ede\u554f\u984c", R.style.MyGreenToast).show();
			}
		}
	}
}
