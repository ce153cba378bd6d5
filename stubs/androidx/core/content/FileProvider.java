// Stand-in for AndroidX's FileProvider (an AAR, not usable from Maven): a content provider that
// names the app's files by content URIs under its authority, using the roots of its
// android.support.FILE_PROVIDER_PATHS meta-data (the app's: external-cache-path), and opens the
// file that such a URI names, read-only, for the app it was granted to (the installer).
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    /** The content URI of the file: content://authority/root-name/path-below-the-root. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
                if (path.startsWith(root.getValue().getPath() + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                            .appendEncodedPath(Uri.encode(path.substring(root.getValue().getPath().length() + 1), "/")).build();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to find configured root for " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    /** The roots of the provider's paths meta-data, by name. */
    private static Map<String, File> roots(Context context, String authority) throws Exception {
        Map<String, File> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser paths = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        for (int type = paths.next(); type != XmlResourceParser.END_DOCUMENT; type = paths.next()) {
            File base = type == XmlResourceParser.START_TAG ? base(context, paths.getName()) : null;
            if (base != null) {
                String sub = paths.getAttributeValue(null, "path");
                roots.put(paths.getAttributeValue(null, "name"), new File(base, sub == null ? "" : sub).getCanonicalFile());
            }
        }
        return roots;
    }

    /** The file that a URI of getUriForFile names, under its root. */
    private File file(Uri uri) throws FileNotFoundException {
        try {
            File root = roots(getContext(), uri.getAuthority()).get(uri.getPathSegments().get(0));
            File file = new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2)).getCanonicalFile();
            if (file.getPath().startsWith(root.getPath() + File.separator)) {
                return file;
            }
        } catch (Exception e) {
            throw (FileNotFoundException) new FileNotFoundException("No root for " + uri).initCause(e);
        }
        throw new FileNotFoundException(uri + " is outside its root");
    }

    /** The named file, read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and the file always opens read-only, while AndroidX opens
        // it in the mode that was asked for.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Only external-cache-path gives a root, while AndroidX also reads files-path, cache-path,
     * external-path, external-files-path and its other path tags.
     */
    private static File base(Context context, String tag) {
        return "external-cache-path".equals(tag) ? context.getExternalCacheDir() : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null, while AndroidX returns a cursor with the file's display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws, while AndroidX deletes the named file.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
