/*
 * Adds and removes tip overlays on the current activity's content FrameLayout, and opens the app's
 * own package when app control allows it. addClickViewTips checks the ad config and the ad's own
 * package name. It then posts a delayed task that inflates a tagged tip view with a Lottie
 * animation, adds it at the bottom centre, reports the event and calls loadOwnAppStatus. That call
 * may chain to openOwnApp, which launches the package or reports that it is not installed.
 * removeClickViewTips later hides the tagged view, addRewardViewTips adds an untagged tip near the
 * top, and removeFromParent detaches any view from its ViewGroup parent.
 */
package com.lannevel.union.sdk.utils;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewUtils {
    //点击激励广告后添加提示视图

    public static void addClickViewTips(AdInfo adInfo) {
        try {
            List<String> pkgList = AdTool.getAdTool().getAdxManager().getOwnPkgList();
            final String tips = AdTool.getAdTool().getAdxManager().getTipsContent();
            // All of these must be present: the own package list, the tips template and the ad's
            // own package name. A null adInfo throws here and is swallowed by the outer catch.
            if (pkgList == null || pkgList.size() == 0 || TextUtils.isEmpty(tips) || TextUtils.isEmpty(adInfo.ownPkgName)) {
                return;
            }

            // The tip is shown only if the ad's package is in the configured list and the ad has
            // showTips set.
            if (!(pkgList.contains(adInfo.ownPkgName) && adInfo.showTips)) {
                return;
            }

            if(UnionActivityUtils.getInstance().getCurrentActivity() == null){
                return;
            }

            // Used as the delay in milliseconds for postDelayed on the decor view below.
            final long showTipTime = AdTool.getAdTool().getAdxManager().getShowTipTime();

            final AdInfo tempAdInfo = adInfo;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The current activity is looked up again when the task runs, so the view
                        // goes into whatever activity is current after the delay; if there is
                        // none, the exception is swallowed and nothing is shown.
                        FrameLayout mContentView = UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);//拿contentview
                        View tipView = View.inflate(UnionActivityUtils.getInstance().getCurrentActivity(), R.layout.union_ad_reward_click_tips, null);
                        TextView tips_tv = tipView.findViewById(R.id.tv_ad_click_tips);
                        // tips is a format string that gets the button text, or a default when
                        // that is empty, before Html.fromHtml renders its markup.
                        tips_tv.setText(Html.fromHtml(String.format(tips, TextUtils.isEmpty(tempAdInfo.btnText) ? "立即下载" : tempAdInfo.btnText)));//按钮文案为空时用默认文案

                        LottieAnimationView animationView = tipView.findViewById(R.id.ad_union_sdk_click_lottie);
                        animationView.setImageAssetsFolder("union_sdk_images");
                        animationView.setAnimation("union_sdk_data.json");
                        animationView.playAnimation();

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM;
                        // 83dp is converted to pixels for the current activity, so the tip sits
                        // that far above the bottom edge, centred horizontally.
                        params.bottomMargin = PxUtils.dpToPx(UnionActivityUtils.getInstance().getCurrentActivity(),83);
                        tipView.setLayoutParams(params);
                        // removeClickViewTips finds the view again by this tag.
                        tipView.setTag("union_sdk_tips_view");

                        mContentView.addView(tipView);
                        ReportHandler.onEvent("ad_click_show_tips", AdReporter.buildParams(tempAdInfo));

                        // Runs only after the view was added and the show event reported; an
                        // exception earlier in this task skips the app-control check.
                        loadOwnAppStatus(tempAdInfo);
                    } catch (Exception e) {
                    }
                }
            };
            UnionActivityUtils.getInstance().getCurrentActivity().getWindow().getDecorView().postDelayed(runnable, showTipTime);

        } catch (Exception e) {
        }
    }

    public static void addRewardViewTips() {

        try {

            // This value only switches the tip on or off: zero skips it, any other value shows it,
            // and it is not used as a delay.
            int showTipTime = AdTool.getAdTool().getAdxManager().getTestNumber();
            if (showTipTime == 0) {
                return;
            }
            if(UnionActivityUtils.getInstance().getCurrentActivity() == null){
                return;
            }

            // Posted with no delay. The view gets no tag, so removeClickViewTips does not affect
            // it.
            UnionActivityUtils.getInstance().getCurrentActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout mContentView = null;
                    try {
                        mContentView = UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
                        View tipView = View.inflate(UnionActivityUtils.getInstance().getCurrentActivity(), R.layout.union_ad_item_reward_tips, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The tip is placed 55dp below the top of the content area, at the default
                        // gravity.
                        params.topMargin = PxUtils.dpToPx(UnionActivityUtils.getInstance().getCurrentActivity(), 55);
                        tipView.setLayoutParams(params);
                        mContentView.addView(tipView);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /*
    * Description：加载自有应用的app状态。
    */
    private static void loadOwnAppStatus(final AdInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.ownPkgName)) {
            // Only a successful result of true launches the app; false or a failure does nothing.
            AdTool.getAdTool().getAdxManager().loadAppControl(adInfo.ownPkgName, new AppControlListener() {
                @Override
                public void onSuccess(boolean control) {
                    if (control) {
                        openOwnApp(adInfo.ownPkgName);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /*
     * Description: 跳转自有APP
     */
    private static void openOwnApp(String pkgName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // for example when it is not installed, which leads to the not-installed report below.
            Intent intent = UnionActivityUtils.getInstance().getCurrentActivity().getPackageManager().getLaunchIntentForPackage(pkgName);
            if (null != intent) {
                Map<String, String> data = new HashMap<>();
                data.put("own_pkg_name", pkgName);
                ReportHandler.onEvent("ad_open_own_app", data);
                UnionActivityUtils.getInstance().getCurrentActivity().startActivity(intent);
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("own_pkg_name", pkgName);
                ReportHandler.onEvent("ad_own_app_not_install", data);
            }

        } catch (Exception e) {
        }
    }

    public static void removeClickViewTips() {
        try {
            FrameLayout contentView = UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
            // Hides rather than removes the view, so it stays in the hierarchy; only the one view
            // findViewWithTag returns is affected.
            View v = contentView.findViewWithTag("union_sdk_tips_view");
            if (v != null ) {
                if(v.getVisibility() == View.VISIBLE){
                    v.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A missing current activity or content view ends up here and is only logged.
            BLogger.d("ViewUtils", "removeClickViewTips error:"+e.getMessage());
        }
    }

    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) parent;
                container.removeView(view);
            }
        }
    }
}
