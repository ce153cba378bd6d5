/*
 * Query holder that a_2 reads through its package-private fields, and every part left unset stays
 * null. a(String) and a(String[]) clash when called with a bare null, so that argument needs a
 * cast.
 */
package com.tencent.ysdk.shell.framework.h;

/** A query: its table, selection and arguments, order and limit. */
public class c {
    String table;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    public void d(String table) {
        this.table = table;
    }

    public void c(String selection) {
        this.selection = selection;
    }

    public void a(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void b(String orderBy) {
        this.orderBy = orderBy;
    }

    public void a(String limit) {
        this.limit = limit;
    }
}
