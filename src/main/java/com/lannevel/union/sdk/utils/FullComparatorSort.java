/*
 * Uses ComparatorSort's parsing, so an unreadable cpm counts as 0, and swaps the arguments to
 * Double.compare to get descending order.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * Orders cached full-screen video ads by cpm, highest first.
 */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd first, UnionFullScreenVideoAd second) {
        return Double.compare(ComparatorSort.parse(second.getCpm()), ComparatorSort.parse(first.getCpm()));
    }
}
