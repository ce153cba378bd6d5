/*
 * Pairs a result string with an integer code; toString prints both.
 */
package com.heytap.clientid;

class IdResult {
    int flags;
    String result = "";

    IdResult(String result, int code) {
        this.result = result;
        this.flags = code;
    }

    @Override
    public String toString() {
        return "IDResult{" +
                "mResult='" + result + '\'' +
                ", mCode=" + flags +
                '}';
    }
}
