// Stand-in for the other id source of the device-register SDK (outside SDK, obfuscated names kept as
// the code calls them).
package com.bytedance.bdinstall;

public interface u14ed {
    long ᑀ();

    String ङ();

    String ᅺ();

    long ഐ();

    String €();

    String ࡖ();

    long ڊ();

    long ᤗ();
}
