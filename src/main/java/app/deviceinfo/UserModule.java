/*
 * Asks UserManager for the serial number of the user this process runs as and adds it to the
 * register header.
 */
package app.deviceinfo;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The device user the app runs as (its serial number; 0 is the owner). */
final class UserModule extends Device {
    private final Context context;

    UserModule(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        UserManager users = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (users == null) {
            return false;
        }
        // The serial number is a long kept by UserManager for that user, separate from the user
        // id.
        header.put("user_serial", users.getSerialNumberForUser(Process.myUserHandle()));
        return true;
    }
}
