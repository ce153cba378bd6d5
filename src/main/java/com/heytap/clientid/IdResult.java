package com.heytap.clientid;

class IdResult {
    int code;
    /**
     * The constructor always overwrites this initial value, possibly with null.
     */
    String result = "";

    IdResult(String result, int code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public String toString() {
        return "IDResult{" +
                "mResult='" + result + '\'' +
                ", mCode=" + code +
                '}';
    }
}
