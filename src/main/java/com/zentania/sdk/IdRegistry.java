package com.zentania.sdk;

import android.view.View;

import java.util.HashMap;

/** View ids for the SDK's code-built layouts, one per name, so views can be found by name. */
final class IdRegistry {
    static final HashMap<String, Integer> ids = new HashMap<String, Integer>();

    private IdRegistry() {
    }

    static synchronized int idFor(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = View.generateViewId();
            ids.put(name, id);
        }
        return id;
    }

    /** Gives view the id of name and returns it. */
    static <T extends View> T named(T view, String name) {
        view.setId(idFor(name));
        return view;
    }

    /** The view of that name under root; null for a name never given an id. */
    static View find(View root, String name) {
        Integer id = ids.get(name);
        return id != null ? root.findViewById(id) : null;
    }
}
