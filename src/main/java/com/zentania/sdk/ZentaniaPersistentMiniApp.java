package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Mini app that by default cannot be dismissed by the user.
 */
public final class ZentaniaPersistentMiniApp extends ZentaniaMiniApp {
		
	/**
	 * @param ctx Context
	 * @param contentIntent The content intent of the mini app.
	 */
	public ZentaniaPersistentMiniApp(Context ctx, Intent contentIntent) {
		super(ctx, contentIntent, 3); 
		userDismissible = false;
	}
	
	public ZentaniaPersistentMiniApp(Context ctx, String className) {
		super(ctx, className, 3); 
		userDismissible = false;
	}

	/**
	 * @param ctx Context.
	 * @param cls The activity class we wish to open.
	 */
	public ZentaniaPersistentMiniApp(Context ctx, Class<?> cls) {
		super(ctx, cls, 3); 
		userDismissible = false;
	}
	
	ZentaniaPersistentMiniApp() {
		super();
	}
	
	/**
	 * Deep copy constructor.
	 * @param m The mini app we want to copy and and store inside.
	 */
	ZentaniaPersistentMiniApp(ZentaniaMiniApp m) {
		super(m); // Deep copy
	}

	/**
	 * Stores a copy of the given application filter list.
	 * @param filterList The application filter list.
	 */
	public void setFilterList(ZentaniaApplicationFilterList filterList) {
		try {
			filter = filterList.getClass().newInstance();
			filter.listType = filterList.listType;
			for (String s : filterList.filters)
				filter.filters.add(s);
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
	}

	/**
	 * @return Is whether there is an active filter in here.
	 */
	public boolean hasFilter() {
		return (filter != null && filter.filters != null && !filter.filters.isEmpty());
	}
	/**
	 * Whether the user should be able to dismiss the mini app. 
	 * @param userDismissible Should user be able to dismiss the mini app popup or not.
	 */
	public void allowUserToDismiss(boolean userDismissible) {
		this.userDismissible = userDismissible;
	}
}
