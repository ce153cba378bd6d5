/*
 * Reads a value from the app's own manifest meta-data into the JSON being collected, and reports
 * success even when the package lookup fails.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyCollector extends Device {
    private Context context;

    AppKeyCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject json) throws JSONException, SecurityException {
       String packageName = context.getPackageName();
       PackageManager packageManager;
       ApplicationInfo appInfo;
       Bundle metaData;
       String appKey;

       try {
           packageManager = context.getPackageManager();
           // Without GET_META_DATA, appInfo.metaData comes back null and nothing would be added.
           appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

           metaData = appInfo.metaData;
           // Stores the UMENG_APPKEY meta-data value under "appkey"
           if (metaData != null) {
               appKey = metaData.getString("UMENG_APPKEY");
               // If the key is missing, getString yields null, and org.json's put with a null
               // value removes "appkey" instead of storing it.
               json.put("appkey", appKey);
           }
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
       return true;
    }
}
