// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeUnifiedAD: requests self-rendered feed ads: loadData answers once as standin.AdNetworks says for "gdt".
package com.qq.e.ads.nativ;

import android.content.Context;
import com.qq.e.comm.util.AdError;
import java.util.ArrayList;
import java.util.List;
import standin.AdNetworks;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String unitId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(final int count) {
        AdNetworks.answer("gdt", () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(ads);
        }, () -> listener.onNoAD(new AdError(AdNetworks.NO_FILL, "no fill")));
    }
}
