// Stand-in for one of the device-register SDK's id sources (outside SDK, obfuscated names kept as
// the code calls them): the app hands in an implementation.
package com.bytedance.bdinstall;

public interface ub5f {
    long ᤗ();

    String Ἧ();

    String ᶲ();

    long ڊ();

    String ഐ();

    String ᅘ();

    long ᘾ();

    int ࡖ();
}
