// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeExpressAD: requests express feed ads: loadAD answers once as standin.AdNetworks says for "gdt".
package com.qq.e.ads.nativ;

import android.content.Context;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import java.util.ArrayList;
import java.util.List;
import standin.AdNetworks;

public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        default void onADClicked(NativeExpressADView p0) { }
        default void onADClosed(NativeExpressADView p0) { }
        default void onADExposure(NativeExpressADView p0) { }
        default void onADLeftApplication(NativeExpressADView p0) { }
        default void onADLoaded(List<NativeExpressADView> p0) { }
        default void onNoAD(AdError p0) { }
        default void onRenderFail(NativeExpressADView p0) { }
        default void onRenderSuccess(NativeExpressADView p0) { }
    }

    public NativeExpressAD(Context context, ADSize size, String unitId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The option is ignored here; the real ad plays its video as set.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        AdNetworks.answer("gdt", () -> {
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(views);
        }, () -> listener.onNoAD(new AdError(AdNetworks.NO_FILL, "no fill")));
    }
}
