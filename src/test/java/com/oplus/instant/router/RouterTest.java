/*
 * Covers the instant-router helpers: building and parsing oaps uris, flattening a cursor into a
 * map, a content observer that answers one uri change, and choosing a string by the package's
 * version code. The observer test registers ValuesProvider under "router.test", whose query echoes
 * the uri's path back as a one-column row. That lets the observer's answer be checked against the
 * uri it watched.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oplus.instant.router.observer.CallbackObserver;
import com.oplus.instant.router.parser.UriUtils;
import com.oplus.instant.router.util.CursorUtil;
import com.oplus.instant.router.util.VersionDispatcher;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void aUriIsBuiltAndParsedBack() {
        Map<String, Object> request = new HashMap<>();
        request.put("scheme", "oaps");
        request.put("host", "instant");
        request.put("path", "/app");
        // The id holds a space and an ampersand, so a clean round trip shows that query values are
        // encoded and decoded.
        request.put("id", "a b&c");
        String url = UriUtils.buildUrl(request);

        assertTrue(url, url.startsWith("oaps://instant/app?id="));
        // Parsing yields the same four entries that built the uri, and the size check shows
        // buildUrl did not add to the request map.
        assertEquals(request, UriUtils.parseUrl(url));
        assertEquals(4, request.size());
        // Without a path there is no uri, and a uri without one parses to nothing.
        request.remove("path");
        assertEquals("", UriUtils.buildUrl(request));
        assertTrue(UriUtils.parseUrl("oaps://instant").isEmpty());
    }

    @Test
    public void aCursorIsReadIntoOneMapAndClosed() {
        // Two rows and an all-null column: the map keeps the last row's values, leaves out the
        // null column, and reads the integer column as a Long.
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "count", "score", "none"});
        cursor.addRow(new Object[]{"first", 1, 0.5, null});
        cursor.addRow(new Object[]{"last", 2, 1.5, null});
        Map<String, Object> values = CursorUtil.readCursor(cursor);

        assertEquals("last", values.get("name"));
        assertEquals(2L, values.get("count"));
        assertEquals(1.5, values.get("score"));
        assertEquals(3, values.size());
        assertTrue(cursor.isClosed());
        // The cursor is already closed, so reading it again returns null rather than an empty map.
        assertNull(CursorUtil.readCursor(cursor));
    }

    /**
     * Every query returns one row whose "path" column holds the queried uri's path, for example
     * "/result".
     */
    public static class ValuesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"path"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theObserverAnswersTheFirstChangeOfItsUriOnly() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ValuesProvider.class, "router.test");
        Uri uri = Uri.parse("content://router.test/result");
        List<Map<String, Object>> answers = Collections.synchronizedList(new ArrayList<>());
        Map<String, Object> params = new HashMap<>();
        // The callback must receive the same params map the observer was built with, together with
        // the row read back for the uri.
        CallbackObserver observer = new CallbackObserver(context, params, (p, response) -> {
            assertEquals(params, p);
            answers.add(response);
        }, uri);
        context.getContentResolver().registerContentObserver(uri, false, observer);

        // A change on another uri of the same authority is ignored.
        observer.onChange(false, Uri.parse("content://router.test/other"));
        assertTrue(answers.isEmpty());
        context.getContentResolver().notifyChange(uri, null);
        // The observer answers and unregisters on its own thread.
        Waits.until("the answer", () -> !answers.isEmpty()
                && shadowOf(context.getContentResolver()).getContentObservers(uri).isEmpty());
        // The answer is the provider's row for the observed uri, so its path is "/result".
        assertEquals("/result", answers.get(0).get("path"));
    }

    @Test
    public void theVersionPicksTheStringForm() {
        Context context = RuntimeEnvironment.getApplication();
        // This package's version (1) is below 4.1: the legacy form.
        assertEquals("legacy", VersionDispatcher.resolveString(context, "current", "legacy"));
        // A versionCode of 40100 is enough for the current form.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 40100;
        assertEquals("current", VersionDispatcher.resolveString(context, "current", "legacy"));
    }
}
