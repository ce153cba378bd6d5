/*
 * Opens a customer-service conversation screen from the imported SDK on top of the activity
 * ActivityManagerUtils reports as current, and times how long it stays open. Both startMQ
 * overloads log a start event, build client info (name, avatar, device ID, a gender label, and in
 * the second overload a user ID), launch the conversation with the device ID as custom ID, and
 * then register a lifecycle callback that, on destroy, reports the elapsed time and closes the SDK
 * service. That callback is stored globally in MQConfig, so each call replaces the previous one
 * together with its captured start time. getAgeByBirth turns a yyyy-MM-dd string into whole years.
 */
package com.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.g.is.AConfig;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.imageloader.MQGlideImageLoader4;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MQUtils {

    /**
     * Start event "use_mq_time" with type "1"; the destroy callback sends the same event name with
     * type "0" and a duration, so the two records can be paired.
     */
    public static void startMQ(final String scheduledGroup, String name, String avatar, final String gender) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        MultiProcessBoxTracker.onEvent("use_mq_time", map);

        MQImage.setImageLoader(new MQGlideImageLoader4());
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", name);
        clientInfo.put("avatar", avatar);
        clientInfo.put("device_id", AConfig.getDeviceID());
        // Maps "man" to 男 and "woman" to 女; null or any other value, including another case such
        // as "Man", becomes 未知.
        clientInfo.put("gender", "man".equals(gender) ? "男" : (("woman".equals(gender)) ? "女" : "未知"));
        // The device ID is also the custom ID, so every call from one device passes the same
        // custom ID whatever name or avatar is given.
        String customId = AConfig.getDeviceID();

        Intent intent;
        // A null or empty group leaves routing to the SDK default; a non-empty group is passed
        // together with REDIRECT_GROUP.
        if (TextUtils.isEmpty(scheduledGroup)) {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customId)
                    .setClientInfo(clientInfo)
                    .updateClientInfo(clientInfo)
                    .build();
        } else {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customId)
                    .setClientInfo(clientInfo)
                    .updateClientInfo(clientInfo)
                    .setScheduledGroup(scheduledGroup)//分配到「xxx」组
                    .setScheduleRule(MQScheduleRule.REDIRECT_GROUP)
                    .build();
        }
        // getCurrentActivity is called again here instead of reusing the builder's activity; a
        // null result at this point throws NullPointerException.
        ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);

        // Taken after startActivity returns, so the measured duration runs from the launch
        // request, not from when the screen becomes visible.
        final long nowTime = System.currentTimeMillis();

        //监听 MQConversationActivity 的生命周期，并搜取使用时长参数
        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {

            @Override
            public void onActivityCreated(MQConversationActivity activity, Bundle savedInstanceState) {
                MultiProcessBoxTracker.onEvent("use_mq_on_create", null);
            }

            @Override
            public void onActivityStarted(MQConversationActivity activity) {

            }
            @Override
            public void onActivityStopped(MQConversationActivity activity) {

            }
            @Override
            public void onActivityResumed(MQConversationActivity activity) {

            }
            @Override
            public void onActivityPaused(MQConversationActivity activity) {

            }
            @Override
            public void onActivitySaveInstanceState(MQConversationActivity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(MQConversationActivity activity) {
                long destroyTime = System.currentTimeMillis();
                // Wall-clock difference in milliseconds: a start at 1,000,000 and a destroy at
                // 1,090,000 give a duration of "90000". A system clock change while the screen is
                // open shifts the result.
                long useTIme = destroyTime - nowTime;

                HashMap<String, String> tTimeMap = new HashMap<>();
                tTimeMap.put("duration", String.valueOf(useTIme));
                tTimeMap.put("type", "0");
                MultiProcessBoxTracker.onEvent("use_mq_time", tTimeMap);

                // Runs after the duration is reported, each time any conversation screen is
                // destroyed while this callback is registered.
                MQManager.getInstance(activity).closeMeiqiaService();
                MultiProcessBoxTracker.onEvent("use_mq_on_destroy", null);
            }
        });
    }

    /**
     * Same flow as the overload above, with user_id added to the client info; a null userId is
     * stored as a null value in the HashMap.
     */
    public static void startMQ(String scheduledGroup, String name, String avatar, final String gender, String userId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        MultiProcessBoxTracker.onEvent("use_mq_time", map);

        MQImage.setImageLoader(new MQGlideImageLoader4());

        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", name);
        clientInfo.put("avatar", avatar);
        clientInfo.put("user_id", userId);
        clientInfo.put("device_id", AConfig.getDeviceID());
        clientInfo.put("gender", "man".equals(gender) ? "男" : (("woman".equals(gender)) ? "女" : "未知"));
        String customId = AConfig.getDeviceID();

        Intent intent;
        if (TextUtils.isEmpty(scheduledGroup)) {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customId)
                    .setClientInfo(clientInfo)
                    .updateClientInfo(clientInfo)
                    .build();
        } else {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customId)
                    .setClientInfo(clientInfo)
                    .updateClientInfo(clientInfo)
                    .setScheduledGroup(scheduledGroup)//分配到「xxx」组
                    .setScheduleRule(MQScheduleRule.REDIRECT_GROUP)
                    .build();
        }
        ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);

        final long nowTime = System.currentTimeMillis();

        //监听 MQConversationActivity 的生命周期，并搜取使用时长参数
        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {

            @Override
            public void onActivityCreated(MQConversationActivity activity, Bundle savedInstanceState) {
                MultiProcessBoxTracker.onEvent("use_mq_on_create", null);
            }

            @Override
            public void onActivityStarted(MQConversationActivity activity) {

            }

            @Override
            public void onActivityStopped(MQConversationActivity activity) {

            }
            @Override
            public void onActivityResumed(MQConversationActivity activity) {

            }
            @Override
            public void onActivityPaused(MQConversationActivity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(MQConversationActivity activity) {
                long destroyTime = System.currentTimeMillis();
                long useTIme = destroyTime - nowTime;

                HashMap<String, String> tTimeMap = new HashMap<>();
                tTimeMap.put("duration", String.valueOf(useTIme));
                tTimeMap.put("type", "0");
                MultiProcessBoxTracker.onEvent("use_mq_time", tTimeMap);

                MQManager.getInstance(activity).closeMeiqiaService();
                MultiProcessBoxTracker.onEvent("use_mq_on_destroy", null);
            }
        });
    }

    /**
     * Parses the date, returns 0 when the birth date is after now, otherwise takes the difference
     * in calendar years and subtracts one if today's day of year is still before the birth's.
     * Example: a year difference of 20 with today at day 100 and the birth at day 166 gives 19. A
     * null or unparsable string ends in the catch and returns 0.
     */
    private static int getAgeByBirth(String birth) {
        int age = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date birthDate = dateFormat.parse(birth);
            Calendar todayDate = Calendar.getInstance();
            todayDate.setTime(new Date());

            Calendar birthCalender = Calendar.getInstance();
            birthCalender.setTime(birthDate);

            // 出生日期晚于今天，返回 0
            if (birthCalender.after(todayDate)) {
                return 0;
            }
            // Both of these values are calendar years, read with Calendar.YEAR.
            int monthNow = todayDate.get(Calendar.YEAR);
            int monthBirth = birthCalender.get(Calendar.YEAR);
            age = monthNow - monthBirth;

            int dayOfMonthNow = todayDate.get(Calendar.DAY_OF_YEAR);
            int dayOfMonthBrith = birthCalender.get(Calendar.DAY_OF_YEAR);
            // 当前日期在生日之前，年龄减一
            if (dayOfMonthNow < dayOfMonthBrith)
                age--;
        } catch (Exception e) {
        }
        return age;
    }

}
