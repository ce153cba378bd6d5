/*
 * Keeps a drop counter per ad unit id and a map from each original unit id to the replacement id
 * in use. Both are persisted as JSON strings in shared preferences. Once a unit's counter reaches
 * a configured threshold, the unit is switched to the next id in a backup list. Callers raise
 * counters with incrementDropCount, clear them with resetDropCount, ask resolveUnitId which id to
 * request, and flush memory to storage with saveDropState. saveDropState marks memory as stale, so
 * the next resolveUnitId reloads it through loadDropCounts. While the ADX drop switch is off, the
 * public methods do nothing or return the given id.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class AdDropManager {
    //存放drop次数的Map
    public static Map<String, Integer> dropCounts = new HashMap<>();
    //存放drop次数的key
    private static String dropCountKey = "drop_msg_key";
    //存放转换后的源id
    private static String dropUnitKey = "drop_unity_key";
    //过期的drop信息
    private static boolean dropDataStale = false;
    //替换源id位置
    public static Map<String, Integer> replaceIndexes = new HashMap<String, Integer>();
    //源广告位id
    public static Map<String, String> replaceUnitIds = new HashMap<>();

    /**
     * Reads the counters stored by saveDropState and reports the raw JSON as an
     * "ad_drop_count_info" event. It merges the counters into dropCounts, where a stored value
     * overwrites the in-memory value for the same unit, then empties the stored string so the same
     * counts are not merged twice. The replacement ids are loaded afterwards, and the stale flag
     * is cleared even when the switch is off or parsing fails.
     */
    public static void loadDropCounts() {
        try {
            if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropCountKey, "");
                if(!TextUtils.isEmpty(dropString)){
                    BLogger.d("UAD_DROP_LOG", "initAdDropCount dropString -->" + dropString);
                    try {
                        BLogger.d("UAD_LOG", "reportAdDropCountInfo：dropString=" +dropString);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("dropCountInfo", dropString);
                        ReportHandler.onEvent("ad_drop_count_info", params);
                    } catch (Exception ex) {
                    }

                    // If parsing or getInt throws, the outer catch skips the clearing below, so
                    // the stored string is read again on the next call; keys merged before the
                    // failing one stay in the map.
                    JSONObject jsonObject = new JSONObject(dropString);
                    Iterator<String> keysIterator = jsonObject.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        int value = jsonObject.getInt(key);
                        dropCounts.put(key, value);
                    }
                    SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropCountKey, "");
                }
            }
        } catch (Exception e) {
        }
        loadDropUnits();
        dropDataStale = false;
    }

    /**
     * Calls loadDropCounts on every call, so stored counters are merged before the increment. An
     * unseen unit starts at 1. Null or empty ids are ignored.
     */
    public static void incrementDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch())
            return;
        if (TextUtils.isEmpty(unitId))
            return;
        loadDropCounts();
        int dropCount = 0;
        if (dropCounts.containsKey(unitId)) {
            dropCount = dropCounts.get(unitId);
        }
        dropCounts.put(unitId, ++dropCount);
        BLogger.d("UAD_DROP_LOG", "handleDropCount unitId -->" + unitId + " drop次数：" + (dropCount));
    }


    /**
     * Picks the id to request for unitId. It follows replaceUnitIds to the id currently in use and
     * adds one to that id's counter to get a prospective count. Below the config's getDpCnt
     * threshold, the id in use is returned; at or above it, the next backup is chosen. Example
     * with getSil=[A,B] and threshold 3: U stored at 2 gives 3, and U is not in the list, so index
     * 0 maps U to A. Later A is found at 0, giving index 1, so B is chosen. B then gives index 2,
     * which equals the list size, so the fallback getSi is used.
     */
    public static String resolveUnitId(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch())
            return unitId;
        AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (dropReplaceID == null)
            return unitId;
        // saveDropState empties both maps, so they must be reloaded from storage before they are
        // read.
        if (dropDataStale) {
            loadDropCounts();
        }

        String realUnitId = unitId;
        int dropCount = 0;

        //获取减量处理后的广告位ID
        if (replaceUnitIds.containsKey(unitId)) {
            realUnitId = replaceUnitIds.get(unitId);
        }

        if (dropCounts.containsKey(realUnitId)) {
            dropCount = dropCounts.get(realUnitId);
        }
        // The increment is local only and is used just for the threshold test; the stored counter
        // is unchanged here.
        ++dropCount;

        if (dropCount >= 5){
            BLogger.d("UAD_DROP_LOG", "getUnitId=" + unitId+ " drop次数="+dropCount+ " realUnitId="+realUnitId);
        }


        boolean isSwitch = false;
        AdSetting.Data.As.DropReplaceID dropReplaceID1 = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if ( dropReplaceID1 != null){
            int dropCountNew = dropReplaceID1.getDpCnt();
            if (dropCount >= dropCountNew){
                isSwitch = true;
            }
        }

        if (isSwitch) {
            // Each non-matching position writes 0 and a match writes i+1 and breaks. The loop
            // therefore ends with the position after the current id if the id is in the backup
            // list, and 0 otherwise.
            for (int i = 0; i < dropReplaceID.getSil().size(); i++) {
                //遍历所有备用广告位，找出当前id在备用广告id中的位置
                if(!TextUtils.isEmpty(realUnitId)){
                    if (!realUnitId.equals(dropReplaceID.getSil().get(i))) {
                        //此id不在备用广告位范围内，从第一个广告位id开始轮询
                        replaceIndexes.put(realUnitId, 0);
                    } else if (realUnitId.equals(dropReplaceID.getSil().get(i))) {
                        //位置向后移一位
                        replaceIndexes.put(realUnitId, i + 1);
                        break;
                    }
                }
            }

            // With no backup ids the loop sets nothing: the fallback id (getSi) is used.
            replaceIndexes.putIfAbsent(realUnitId, 0);
            String unit = unitId;

            // Indexes 0 to 2 select the first three backups, and an index equal to the list size
            // selects the fallback. An index matching none of these branches leaves unit as the
            // original unitId.
            if (replaceIndexes.get(realUnitId) == 0 && dropReplaceID.getSil().size() > 0) {
                //替换第一个广告位
                replaceUnitIds.put(unitId, dropReplaceID.getSil().get(0));
                unit = dropReplaceID.getSil().get(0);
            } else if (replaceIndexes.get(realUnitId) == 1 && dropReplaceID.getSil().size() > 1) {
                //替换第二个广告位
                replaceUnitIds.put(unitId, dropReplaceID.getSil().get(1));
                unit = dropReplaceID.getSil().get(1);
            } else if (replaceIndexes.get(realUnitId) == 2 && dropReplaceID.getSil().size() > 2) {
                //替换第三个广告位
                replaceUnitIds.put(unitId, dropReplaceID.getSil().get(2));
                unit = dropReplaceID.getSil().get(2);
            } else if (replaceIndexes.get(realUnitId) == dropReplaceID.getSil().size()) {
                //替换为兜底广告位
                replaceUnitIds.put(unitId, dropReplaceID.getSi());
                unit = dropReplaceID.getSi();
            }
            //重置次数为0
            dropCounts.put(unit, 0);
            BLogger.d("UAD_DROP_LOG", "原始unitId=" + unitId + " 实际unitId=" + unit);
            // The chosen id's counter has been set to 0, so it needs a full threshold of drops
            // before it switches again.
            return unit;
        } else {
            return realUnitId;
        }
    }

    /**
     * Mirrors loadDropCounts for the replacement map: it reports the stored JSON as "ad_drop_info"
     * and reads values with optString. It clears the stored string only after the whole object has
     * been merged.
     */
    private static void loadDropUnits(){
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if(TextUtils.isEmpty(dropString)){
                return;
            }
            try {
                BLogger.d("UAD_LOG", "reportAdDropInfo：dropString=" +dropString);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("dropInfo", dropString);
                ReportHandler.onEvent("ad_drop_info", params);
            } catch (Exception ex) {
            }
            BLogger.d("UAD_DROP_LOG", "initAdDropUnit dropUnit -->" + dropString);
            JSONObject jsonObject = new JSONObject(dropString);
            Iterator<String> keysIterator = jsonObject.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                String value = jsonObject.optString(key);
                replaceUnitIds.put(key, value);
            }
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, "");
        }catch (Exception e){
        }
    }

    /**
     * Writes both maps to shared preferences and then empties them. Values already stored are
     * merged in first and overwrite in-memory entries with the same key. While the switch is off,
     * the early return leaves everything untouched.
     */
    public static void saveDropState() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }

            if (dropCounts.size() != 0) {

                //先把已经存放在sp中的数据合并进来
                String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropCountKey, "");
                if(!TextUtils.isEmpty(dropString)){
                    JSONObject jsonObject = new JSONObject(dropString);
                    Iterator<String> keysIterator = jsonObject.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        int value = jsonObject.getInt(key);
                        dropCounts.put(key, value);
                    }
                }

                JSONObject jsonObject = new JSONObject(dropCounts);
                String dropString2 = jsonObject.toString();
                BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropString2 -->" + dropString2);
                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropCountKey, dropString2);
                dropCounts.clear();
            }
        } catch (Exception ex) {
        }

        try {
            // With no replacement ids, the method returns here, before dropDataStale is set.
            if (replaceUnitIds.size() == 0) {
                return;
            }

            //先把已经存放在sp中的数据合并进来
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if(!TextUtils.isEmpty(dropString)){
                JSONObject jsonObject = new JSONObject(dropString);
                Iterator<String> keysIterator = jsonObject.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    String value = jsonObject.optString(key);
                    replaceUnitIds.put(key, value);
                }
            }

            JSONObject jsonObject = new JSONObject(replaceUnitIds);
            String dropRealUnit = jsonObject.toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropRealUnit -->" + dropRealUnit);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, dropRealUnit);
            replaceUnitIds.clear();
        } catch (Exception ex) {
        }


        dropDataStale = true;
    }


    /**
     * Only resets units already present in dropCounts; unknown ids are not added.
     */
    public static void resetDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        if (dropCounts.containsKey(unitId)) {
            dropCounts.put(unitId, 0);
            BLogger.d("UAD_DROP_LOG", "resetDropCount unitId -->" + unitId + " drop次数：0");
        }
    }
}
