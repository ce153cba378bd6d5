/*
 * Holds small integers as static fields, each named after its value, e.g. VALUE_1024 holds 1024.
 */
package com.heytap.clientid;

class IntConstants {

    static int VALUE_768 = 768;
    static int VALUE_2 = 2;
    static int VALUE_1 = 1;
    static int VALUE_256 = 256;
    static int VALUE_65536 = 65536;
    static int VALUE_4 = 4;
    static int VALUE_512 = 512;
    static int VALUE_131072 = 131072;
    static int VALUE_1024 = 1024;
    static int VALUE_1280 = 1280;
    static int VALUE_3 = 3;

}
