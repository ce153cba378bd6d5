/*
 * Keeps two static flags around a native library loaded when the class initializes: isPp holds the
 * latest result of native check h, and isB records whether a native init, g or b, has succeeded.
 * Both entry points first refresh the shared AdConfig list from the ADX manager and the key, and
 * do nothing more when either is empty. verifyIntent needs the config, native check f and the isPp
 * left by the last setup.
 */
package com.lannevel.union.sdk.security;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.AdReporter;

public class AdExposureTracker {
	private static boolean isB = false;
	private static boolean isPp = false;

	static {
		System.loadLibrary("ency");
	}

	/**
	 * 刷新配置并执行原生校验，校验通过且尚未初始化时进行初始化
	 * @param key key
	 */
	public static void setup(String key) {
		// Cleared first so a skipped or failed check keeps verifyIntent false until a later setup
		// passes.
		isPp = false;
		AdConfig.list = AdTool.getAdTool().getAdxManager().getBp();
		AdConfig.mCpk = key;
		if (!TextUtils.isEmpty(AdConfig.list) && !TextUtils.isEmpty(AdConfig.mCpk)) {
			isPp = h(AdConfig.list, AdConfig.mCpk);
			if (!isB) {
				if (isPp) {
					AdReporter.reportInstall(key);
					isB = g(AdConfig.list, AdConfig.mCpk);
				}
			}
		}
	}

	/**
	 * 刷新配置并借助 activity 进行原生初始化，只执行一次
	 * @param activity activity
	 * @param key      key
	 */
	public static void initWithActivity(Activity activity, String key) {
		AdConfig.list = AdTool.getAdTool().getAdxManager().getBp();
		AdConfig.mCpk = key;
		if (!TextUtils.isEmpty(AdConfig.list) && !TextUtils.isEmpty(AdConfig.mCpk)) {
			// Unlike setup, this path runs init b without the h check, and reports install on
			// every call while isB stays false.
			if (!isB) {
				AdReporter.reportInstall(key);
				isB = b(activity, AdConfig.list, AdConfig.mCpk);
			}
		}
	}


	/**
	 * 配置有效、原生校验通过且上次校验结果为真时返回 true
	 *
	 * @param intent intent
	 * @param sign   sign
	 * @param cert   cert
	 * @return true or false
	 */
	public static boolean verifyIntent(Intent intent, String sign, String cert) {
		return !TextUtils.isEmpty(AdConfig.list) && !TextUtils.isEmpty(AdConfig.mCpk) && f(intent, sign, cert) && isPp;
	}

	private static native boolean f(Intent intent, String sign, String cert);

	private static native boolean g(String spRules, String key);

	private static native boolean b(Activity activity, String spRules, String key);

	private static native boolean h(String spRules, String key);
}
