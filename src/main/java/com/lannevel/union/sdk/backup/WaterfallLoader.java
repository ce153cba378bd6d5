package com.lannevel.union.sdk.backup;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Contract for loading backup ads one SDK at a time; each implementation decides what list it
 * consumes and when it reports exhaustion through isExhausted.
 */
public interface WaterfallLoader {

    /**
     * 取列表中的下一个sdk串行加载
     * @param extra 平台相关的数据
     */
    void loadNextSdk(String extra);

    /**
     * 用指定的sdk加载补余广告
     * @param sdkType 补余用的sdk类型
     * @param extra 平台相关的数据
     */
    void loadSdk(String sdkType, String extra);

    /**
     * 设置自售补余
     * @param sdkList 补余sdk列表
     * @param ad 自售广告
     */
    void setBackupAds(List<String> sdkList, UnionRewardVideoAd ad);

    /**
     *
     * @return true：没有用来加载广告的sdk
     */
    boolean isExhausted();

    /**
     * The current layer loaded (its ad went to the listener, or was already cached): the
     * loader's round goes on or ends.
     */
    void release();

    /**
     * 用列表中的下一个sdk重新加载
     * @param sdkType 广告平台名称
     */
    void retry(String sdkType);
}
