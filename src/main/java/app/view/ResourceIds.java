/*
 * Finds resource ids by name and type in the package of the context from d.k().m(). Every lookup
 * goes through getIdentifier, which returns 0 for an unknown name, so a result of 0 means nothing
 * was found.
 */
package app.view;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.d;

/** The ids of the SDK's resources, looked up by name in the app's package. */
public class ResourceIds {

    private static int id(String name, String type) {
        Context context = d.k().m();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return id(name, "layout");
    }

    /**
     * getLayout and getId only forward to getLayoutId and getViewId.
     */
    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int getViewId(String name) {
        return id(name, "id");
    }

    public static int getId(String name) {
        return getViewId(name);
    }

    public static int getDrawableId(String name) {
        return id(name, "drawable");
    }

    /** The id of a view by name in the given resources and package. */
    public static int getResourceId(Resources resources, String name, String packageName) {
        // Unlike the other lookups, this searches the given resources and package instead of the
        // context's own.
        return resources.getIdentifier(name, "id", packageName);
    }
}
