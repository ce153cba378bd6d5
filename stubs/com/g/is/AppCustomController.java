// Stand-in for the report engine SDK's custom controller (outside analytics SDK): the values the
// app hands the engine at report time.
package com.g.is;

public abstract class AppCustomController {
    public abstract String getOaid();

    public abstract String getSmId();

    public abstract UserInfo getUserInfo();
}
