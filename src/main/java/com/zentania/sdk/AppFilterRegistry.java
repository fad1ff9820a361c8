package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The context-filter rules of mini apps. The host side sends filtered apps to
 * ZentaniaContextService (601 register, 602 unregister, 603 all); that side matches the
 * foreground app and browser URL against each app's rules and tells the host through
 * ZENTANIA_ACTION broadcasts (tcc1 match, tcc2 no match, tcc3 re-send all).
 */
final class AppFilterRegistry {
    static final String BROWSER_APPLICATION = "Browser Application";

    private AppFilterRegistry() {
    }

    static boolean hasFilter(MiniAppHolder holder) {
        AllowAllFilter filter = holder.miniApp.filter;
        return filter != null && filter.filters != null && !filter.filters.isEmpty();
    }

    /** A filter of type 1 to 4 with entries: such apps show only as their context allows. */
    static boolean isFilterable(MiniAppHolder holder) {
        return hasFilter(holder) && holder.miniApp.filter.listType >= 1 && holder.miniApp.filter.listType <= 4;
    }

    /** An app without a context filter may start at once; a filtered one waits for a match. */
    static boolean isAllowed(Context context, MiniAppHolder holder) {
        return !isFilterable(holder);
    }

    static void dispatch(Context context, int command) {
        dispatch(context, command, new Bundle());
    }

    static void dispatch(Context context, int command, Bundle data) {
        Intent intent = new Intent(context, ZentaniaContextService.class);
        intent.putExtras(data);
        intent.putExtra("com.zentania.sdk.p42", command);
        context.startService(intent);
    }

    /** One rule per entry: '*' matches any run of characters, the rest literally. */
    static void refreshRules(Context context, MiniAppHolder holder) {
        ArrayList<UrlRule> rules = new ArrayList<UrlRule>();
        if (isFilterable(holder)) {
            for (String entry : holder.miniApp.filter.filters) {
                UrlRule rule = new UrlRule();
                rule.kind = holder.miniApp.filter.listType;
                rule.source = entry;
                rule.ruleId = holder.appId;
                rule.patterns.add(Pattern.compile(Pattern.quote(entry).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE));
                rules.add(rule);
            }
        }
        holder.urlRules = rules;
    }

    /**
     * Whether the app should show with packageName in the foreground and url the browser's
     * page: white and custom lists show on a hit, black and exclude lists hide on one. A
     * "Browser Application" entry hits in any browser.
     */
    static boolean matches(Context context, MiniAppHolder holder, String packageName, String url) {
        if (holder.urlRules == null || holder.urlRules.isEmpty()) {
            return true;
        }
        boolean hit = false;
        for (UrlRule rule : holder.urlRules) {
            if (BROWSER_APPLICATION.equals(rule.source)) {
                hit |= isBrowser(context, packageName);
            } else {
                for (Pattern pattern : rule.patterns) {
                    hit |= (packageName != null && pattern.matcher(packageName).matches())
                            || (url != null && pattern.matcher(url).find());
                }
            }
        }
        int type = holder.urlRules.get(0).kind;
        return type == 2 || type == 3 ? !hit : hit;
    }

    private static boolean isBrowser(Context context, String packageName) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://"));
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(view, 0)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    static void notifyMatch(Context context, long appId, String packageName, String url) {
        context.sendBroadcast(action(context, "com.zentania.sdk.tcc1", appId)
                .putExtra("com.zentania.sdk.contextPackage", packageName)
                .putExtra("com.zentania.sdk.contextUrl", url));
    }

    static void notifyNoMatch(Context context, long appId) {
        context.sendBroadcast(action(context, "com.zentania.sdk.tcc2", appId));
    }

    /** Asks the host to send all its mini apps again. */
    static void flush(Context context) {
        context.sendBroadcast(action(context, "com.zentania.sdk.tcc3", 0));
    }

    private static Intent action(Context context, String message, long appId) {
        return new Intent("com.zentania.sdk.ZENTANIA_ACTION").setPackage(context.getPackageName())
                .putExtra("com.zentania.sdk.p28", message).putExtra("com.zentania.sdk.p1", appId);
    }
}
