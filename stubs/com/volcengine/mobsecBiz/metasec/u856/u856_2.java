// Stand-in for the device-security SDK's token callback (obfuscated names kept as the app calls
// them): told the device token once the SDK has it.
package com.volcengine.mobsecBiz.metasec.u856;

public interface u856_2 {
    void ࡖ(String token);
}
