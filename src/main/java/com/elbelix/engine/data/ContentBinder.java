/*
 * Reads one binder element of a layout, keeping the query's uri, columns, where and order and, for
 * each Variable child, a name, a column and a row. It then joins the host's binder list and
 * queries at once. Each query copies the chosen cell of each variable into the host's variable
 * store. A content observer runs the query again whenever content under the uri changes. register
 * and unregister switch that observer, and the host calls them at its start and stop. parse must
 * succeed first, since it sets the uri that they use.
 */
package com.elbelix.engine.data;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A ContentProviderBinder: queries uri (columns, where, order) and puts the value of each
 * Variable child's column (at row, 0 by default) into that variable, again whenever the content
 * changes while the host runs.
 */
public class ContentBinder {

    private AppContext host;
    private Uri uri;
    private String[] columns;
    private String where;
    private String order;
    /**
     * Each entry is {variable name, column name, row index as text}; the row is "0" when the
     * attribute is missing or empty.
     */
    private ArrayList<String[]> variables = new ArrayList<String[]>();
    /**
     * Keeps the observer registered at most once; a repeated register or unregister does nothing.
     */
    private boolean registered;
    private final ContentObserver observer;

    public ContentBinder(AppContext host) {
        this.host = host;
        // Callbacks are posted to host.handler, which runs on the main looper, so re-queries
        // happen on that thread.
        observer = new ContentObserver(host.handler) {
            @Override
            public void onChange(boolean selfChange) {
                query();
            }
        };
    }

    public boolean parse(XmlPullParser parser, String endName) {
        String u = parser.getAttributeValue(null, "uri");
        if (u == null) {
            return false;
        }
        uri = Uri.parse(u);
        String c = parser.getAttributeValue(null, "columns");
        // Split on bare commas without trimming: "title, _id" gives the column " _id". A null
        // projection asks the provider for every column.
        columns = c == null ? null : c.split(",");
        where = parser.getAttributeValue(null, "where");
        order = parser.getAttributeValue(null, "order");
        try {
            int event;
            // Skips every tag but Variable until the end tag named endName; if the document ends
            // first, the binder is not added to the host and false is returned.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Variable")) {
                    String row = parser.getAttributeValue(null, "row");
                    variables.add(new String[]{parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "column"), TextUtils.isEmpty(row) ? "0" : row});
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(endName)) {
                    // Only a complete element joins the host, so only complete binders are
                    // re-registered at each start.
                    host.contentBinders.add(this);
                    register();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Queries and watches the content; the host does this again when it starts, after it stopped
     * watching at its stop.
     */
    public void register() {
        if (!registered) {
            registered = true;
            query();
            // Passing true also reports changes to uris beneath this one.
            host.hostContext.getContentResolver().registerContentObserver(uri, true, observer);
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            host.hostContext.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private void query() {
        Cursor cursor = null;
        try {
            // No selection arguments are passed, so any values must be written into where itself.
            cursor = host.hostContext.getContentResolver().query(uri, columns, where, null, order);
            if (cursor == null) {
                return;
            }
            for (String[] v : variables) {
                // An unknown column gives -1, and that variable is left as it was.
                int column = cursor.getColumnIndex(v[1]);
                // A row past the end makes moveToPosition return false and skips the variable. A
                // non-numeric row throws, and the catch below then ends the loop for all later
                // variables.
                if (v[0] != null && column >= 0 && cursor.moveToPosition(Integer.parseInt(v[2]))) {
                    host.variableStore.setValue(v[0], cursor.getString(column));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
