/*
 * Builds a new PorterDuffXfermode on every call from the mode it looks up.
 */
package com.media.core.graphics;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * Makes the transfer mode of a mask from its name, a PorterDuff mode in any case ("dst_in",
 * "src_over", ...); dst_in (keep the image where the mask is opaque) when none or unknown.
 */
public class XfermodeFactory {
    public static Xfermode createXfermode(String name) {
        PorterDuff.Mode mode = PorterDuff.Mode.DST_IN;
        if (name != null) {
            try {
                // valueOf needs an exact enum name after upper-casing: "src_over" becomes
                // SRC_OVER, while "srcover" throws and the default is kept.
                mode = PorterDuff.Mode.valueOf(name.toUpperCase());
            } catch (IllegalArgumentException e) {
                // keeps dst_in
            }
        }
        return new PorterDuffXfermode(mode);
    }
}
