/*
 * Singleton list of floating-window items; every post goes through the synchronized a(d).
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import app.storage.Logger2;

import java.util.ArrayList;
import java.util.List;

/** The floating window's items, in the order they were posted, at most one of each type. */
public class c {
    private static final c INSTANCE = new c();

    private final List<d> items = new ArrayList<>();

    public static c a() {
        return INSTANCE;
    }

    /** Posts an item; it replaces the waiting item of its type. */
    public synchronized void a(d item) {
        // Walks backwards so that removing an index does not skip the next one. Types [1, 2] plus
        // a new type-1 item become [2, 1], with the new item last. item must not be null.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).a() == item.a()) {
                items.remove(i);
            }
        }
        items.add(item);
        Logger2.i("YSDK_FLOAT", "floating window item of type " + item.a() + ", " + items.size() + " waiting");
    }
}
