/*
 * Lets BuglyApi hand a crash listener to the bugly module.
 */
package app.module.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyDelegate {

    void setListener(BuglyListener l);

}
