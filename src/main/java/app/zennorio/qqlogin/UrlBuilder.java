/*
 * Maps a command name to its endpoint URL ending in "?", picking the host by d.k().v().
 */
package app.zennorio.qqlogin;

import com.tencent.ysdk.shell.framework.d;

public class UrlBuilder {

    public static String buildUrl(String cmd) {
        if(d.k().v())
            return String.format("http://api-test.example/cmd/%s?", cmd);
        return String.format("https://api.example/cmd/%s?", cmd);
    }
}
