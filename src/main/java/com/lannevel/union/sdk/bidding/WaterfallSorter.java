/*
 * Sorting works on a new Vector, so the caller's list keeps its order. The Vector stored in
 * AdCacheStore.wfSoLists is the same object that is returned, so later changes to the result also
 * show in the stored waterfall.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Puts a slot's waterfall layers in request order (by their position; a tie goes to the higher
 * cpm) and keeps the ordered copy as the slot's waterfall (AdCacheStore.wfSoLists).
 */
public final class WaterfallSorter {

    private WaterfallSorter() {
    }

    public static Vector<AdSetting.Data.As.Wf.So> sort(long slotId, List<AdSetting.Data.As.Wf.So> layers) {
        Vector<AdSetting.Data.As.Wf.So> sorted = new Vector<>(layers);
        // Example: layers (pos 1, cpm "5"), (pos 1, cpm "8") and (pos 0, cpm "2") end up ordered
        // as pos 0, then pos 1 cpm 8, then pos 1 cpm 5.
        Collections.sort(sorted, (first, second) -> first.getPos() != second.getPos()
                ? Integer.compare(first.getPos(), second.getPos())
                : Double.compare(cpm(second), cpm(first)));
        AdCacheStore.wfSoLists.put(slotId, sorted);
        return sorted;
    }

    /**
     * Same as the other overload, with the arguments in the opposite order.
     */
    public static List<AdSetting.Data.As.Wf.So> sort(List<AdSetting.Data.As.Wf.So> layers, long slotId) {
        return sort(slotId, layers);
    }

    /**
     * A null or unparsable cpm counts as 0, so such a layer sorts after the priced layers of the
     * same position.
     */
    private static double cpm(AdSetting.Data.As.Wf.So layer) {
        try {
            return Double.parseDouble(layer.getCpm());
        } catch (Exception e) {
            return 0;
        }
    }
}
