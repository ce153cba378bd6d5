/*
 * Checks whether OkHttp and Okio classes can be loaded and, if either cannot, loads it from a dex
 * file in the app cache directory by merging that dex into the application class loader.
 * prepareOkhttp drives the flow. classExists probes each class, then injectDexFile builds a
 * DexClassLoader for each missing library. The reflection helpers read both loaders' pathList and
 * dexElements, concatArrays joins the two element arrays, and writeField stores the result back.
 * The public static exists flags are shared state: checkOkhttp and prepareOkhttp write them, and
 * the debug dialog reads them.
 */
package app.cg.login;

import android.content.Context;
import android.widget.Toast;

import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.shell.framework.d;

import app.storage.Logger2;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class BiddingStatistics {
    /**
     * Tag used by every log line written from this class.
     */
    private static final String LOG_TAG = "YSDK_CG_LOGIN";

    /**
     * Written by both checkOkhttp and prepareOkhttp from a Class.forName probe; stays false until
     * one of them has run.
     */
    public static boolean okhttpExists;
    public static boolean okhttpLoaded;
    public static boolean okioLoaded;
    public static boolean okioExists;

    /**
     * 反射获取BaseDexClassLoader的pathList
     *
     * @param baseDexClassLoader BaseDexClassLoader
     * @return pathList成员变量
     * @throws ClassNotFoundException 类未找到异常
     * @throws IllegalAccessException 类访问异常
     * @throws NoSuchFieldException   无法找到字段异常
     */
    private static Object getPathList(Object baseDexClassLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // The field is looked up on BaseDexClassLoader itself because getDeclaredField does not
        // search superclasses, and the loaders passed in are subclasses of it.
        return readField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * 反射读取指定字段
     *
     * @param instance  当前实例
     * @param cls       声明该字段的类
     * @param fieldName 字段名
     * @return 字段值
     * @throws IllegalAccessException 类访问异常
     * @throws NoSuchFieldException   无法找到字段异常
     */
    private static Object readField(Object instance, Class<?> cls, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        // Only fields declared directly on cls are found, so cls must be the declaring class;
        // otherwise NoSuchFieldException goes to the caller.
        Field f = cls.getDeclaredField(fieldName);
        // These fields are private, so without this call f.get throws IllegalAccessException.
        f.setAccessible(true);
        return f.get(instance);
    }


    /**
     * 将arr2添加到arr1的末尾生成新的数组返回
     *
     * @param arr1 源数组
     * @param arr2 追加的数组
     * @return 新数组
     */
    private static Object concatArrays(Object arr1, Object arr2) {
        // 获得class
        Class<?> localClass = arr1.getClass().getComponentType();
        // 获得源数组的长度
        int arr1Len = Array.getLength(arr1);
        // 获得追加的数组长度
        int arr2Len = Array.getLength(arr2);
        // 新长度
        int newLen = arr1Len + arr2Len;
        // 生成结果数组
        Object newArr = Array.newInstance(localClass, newLen);
        //填充结果数组
        for (int i = 0; i < newLen; i++) {
            // Indices below arr1Len copy from arr1 and the rest from arr2 shifted by arr1Len; with
            // lengths 2 and 3, newLen is 5 and index 3 reads arr2[1]. The new array takes arr1's
            // component type, so arr2's elements must be assignable to it or Array.set throws
            // IllegalArgumentException.
            Array.set(newArr, i, i < arr1Len ? Array.get(arr1, i) : Array.get(arr2, i - arr1Len));
        }
        // A fresh array is returned and neither input array is modified.
        return newArr;
    }

    /**
     * Only refreshes the two exists flags and logs them; nothing is loaded, and exceptions are
     * logged as warnings instead of thrown.
     */
    public static void checkOkhttp() {
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");
            Logger2.info(LOG_TAG, "checkOkhttp isOkhttpExists= " + okhttpExists + " , isOkioExists= " + okioExists);
        } catch (Exception e) {
            Logger2.warn(LOG_TAG, "checkOkhttp " + e.getMessage());
        }
    }

    /**
     * Each call wraps one dex file in its own loader whose parent is the app loader, then replaces
     * the app loader's dexElements with the new elements followed by the old ones. Reflection
     * failures propagate to prepareOkhttp's catch.
     */
    private static void injectDexFile(File dexFile) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Context context = d.k().e();
        ClassLoader appClassLoader = context.getClassLoader();
        // The null arguments are the optimized directory and the native library search path.
        DexClassLoader dexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(), null, null, appClassLoader);
        Object dexClassLoaderPathList = BiddingStatistics.getPathList(dexClassLoader);
        Object appClassLoaderPathList = getPathList(appClassLoader);
        // 获得dexElements
        Object newDexElements = concatArrays(getDexElements(dexClassLoaderPathList), getDexElements(appClassLoaderPathList));
        // This reads the same pathList object again; dexElements is then looked up on its runtime
        // class, which must declare that field itself.
        Object dexPathList = getPathList(appClassLoader);
        // 赋值给新合成的dexElements
        writeField(dexPathList, dexPathList.getClass(), "dexElements", newDexElements);
    }


    /**
     * 反射写入指定字段
     *
     * @param instance  当前实例
     * @param cls       声明该字段的类
     * @param fieldName 字段名
     * @throws IllegalAccessException 类访问异常
     * @throws NoSuchFieldException   无法找到字段异常
     */
    private static void writeField(Object instance, Class<?> cls, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field f = cls.getDeclaredField(fieldName);
        f.setAccessible(true);
        f.set(instance, value);
    }

    /**
     * Any Exception from Class.forName, normally ClassNotFoundException, maps to false; when the
     * class is found, it is also initialized.
     */
    private static boolean classExists(String className) {
        boolean exists = true;
        try {
            Class.forName(className);
        } catch (Exception e) {
            exists = false;
        }
        return exists;
    }


    /**
     * okhttp 动态加载
     *
     * @return 0 加载成功 其他错误
     */
    public static int prepareOkhttp() {
        // Both classes are probed again here instead of reusing earlier flag values, so this call
        // also refreshes the shared flags.
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");
            // When both libraries already resolve, nothing is injected and 103115 is returned
            // instead of 0.
            if (okhttpExists && okioExists) {
                Logger2.info(LOG_TAG, "prepareOkhttpIfNeed isOkhttpExists true isOkIoExists true");
                return 103115;
            }

            Context context = d.k().e();
            String packageName = context.getPackageName();
            // The cache path is built from the package name rather than asked from the context;
            // both dex files must already be at these names.
            String cachePath = "/data/data/" + packageName + "/cache";
            Logger2.info(LOG_TAG, "prepareOkhttpIfNeed cachePath= " + cachePath);
            File okhttpDexFile = new File(cachePath, "okhttp-3.10.0.dex");
            File okioDexFile = new File(cachePath, "okio-1.14.0.dex");

            // Both file checks run before any injection, so a missing Okio file returns 103117
            // before OkHttp is injected.
            if (!okhttpExists && !okhttpDexFile.exists()) {
                Logger2.info(LOG_TAG, "okhttpDexFile not exists " + okhttpDexFile.toString());
                return 103116;
            }
            if (!okioExists && !okioDexFile.exists()) {
                Logger2.info(LOG_TAG, "okioDexFile not exists " + okioDexFile.toString());
                return 103117;
            }
            if (!okhttpExists) {
                Logger2.info(LOG_TAG, "fill okhttpDexFile");
                injectDexFile(okhttpDexFile);
            }

            // Okio is injected after OkHttp, and each injection prepends, so Okio's elements end
            // up ahead of OkHttp's.
            if (!okioExists) {
                Logger2.info(LOG_TAG, "fill okioDexFile");
                injectDexFile(okioDexFile);
            }
            // The static call to userAgent on okhttp3.internal.Version confirms that OkHttp
            // classes now load; if it fails, the catch below returns 103118.
            Reflect version = Reflect.on("okhttp3.internal.Version").call("userAgent");
            String okHttpVersion = (String) version.get();
            Logger2.info(LOG_TAG, "okHttpVersion= " + okHttpVersion);
            // The success and failure paths both show a toast, which needs a thread with a Looper;
            // the debug dialog calls this from a click listener.
            Toast.makeText(d.k().b(), "finish load!" + "okhttpVersion= " + okHttpVersion, Toast.LENGTH_LONG).show();
            return 0;
        } catch (Exception e) {
            Toast.makeText(d.k().b(), "finish fail!" + e.getMessage(), Toast.LENGTH_LONG).show();
            Logger2.info(LOG_TAG, "prepareOkhttpIfNeed exception= " + e.getMessage());
            return 103118;
        }
    }

    /**
     * 反射链表获取DexElements
     *
     * @param dexPathList DexPathList
     * @return DexPathList中的DexElements
     * @throws IllegalAccessException 类访问异常
     * @throws NoSuchFieldException   无法找到字段异常
     */
    private static Object getDexElements(Object dexPathList) throws IllegalAccessException, NoSuchFieldException {
        // dexElements is looked up on the runtime class of the path list object, not on a named
        // class as pathList is.
        return readField(dexPathList, dexPathList.getClass(), "dexElements");
    }

}
