/*
 * Marker interface that adds nothing to a_2, letting MsgDisplayer accept typed results.
 */
package app.msgbox2;

import com.tencent.ysdk.shell.framework.j.a_2;

interface MsgBoxResult extends a_2 {

}
