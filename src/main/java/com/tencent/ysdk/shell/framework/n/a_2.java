/*
 * Each static method records a named checkpoint through pass, except b, which tries to load a
 * native library by its absolute path and records only a success.
 */
package com.tencent.ysdk.shell.framework.n;

import android.content.Context;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.d;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's self-check ("doctor"): records each checkpoint that the SDK passes and logs it under
 * "YSDK_DOCTOR", so that a missing step shows in the log.
 */
public class a_2 {
    /**
     * Keeps checkpoints in first-pass order without duplicates; guarded by its own lock because
     * the methods are static and unsynchronized.
     */
    private static final Set<String> passed = new LinkedHashSet<>();

    private static void pass(String checkpoint) {
        synchronized (passed) {
            passed.add(checkpoint);
        }
        // Logged on every call, even when the checkpoint is already recorded.
        Logger2.i("YSDK_DOCTOR", "OK-" + checkpoint);
    }

    /** The statistics module started. */
    public static void a() {
        pass("statInit");
    }

    /** Loads a native library from the app's library folder when loading it by name failed. */
    public static void b(String fileName) {
        Context context = d.k().e();
        try {
            // System.load needs the full file name inside nativeLibraryDir, such as "libfoo.so",
            // not the short name that System.loadLibrary takes.
            System.load(context.getApplicationInfo().nativeLibraryDir + "/" + fileName);
            pass("load " + fileName);
        } catch (Throwable t) {
            Logger2.e("YSDK_DOCTOR", "ERROR-load " + fileName + ": " + t);
        }
    }

    /** The game was told a login result. */
    public static void d() {
        pass("notifyLogin");
    }

    /** The pay module was skipped because no offer id is configured. */
    public static void f() {
        pass("payConfigured");
    }

    /** The QQ module was skipped because no QQ app id is configured. */
    public static void g() {
        pass("qqConfigured");
    }

    /** The game was told a profile result. */
    public static void h() {
        pass("notifyRelation");
    }

    /** The WeChat module was skipped because no WeChat app id is configured. */
    public static void j() {
        pass("wxConfigured");
    }

    /** The game was told a launch result. */
    public static void k() {
        pass("notifyWakeup");
    }
}
