// Stand-in for the customer-chat SDK's conversation screen: opens the chat service and shows the
// visitor it was given (name and avatar from the client info, the group it is routed to); tells
// the lifecycle callback set in MQConfig of each step.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.Map;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MQManager.getInstance(this).openMeiqiaService();
        @SuppressWarnings("unchecked")
        Map<String, String> client = (Map<String, String>) getIntent().getSerializableExtra(MQIntentBuilder.CLIENT_INFO);
        // Shows only the avatar, visitor name and group, while the SDK's screen is a full chat
        // with an agent.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView avatar = new ImageView(this);
        layout.addView(avatar);
        TextView visitor = new TextView(this);
        visitor.setText(client == null ? "" : client.get("name"));
        layout.addView(visitor);
        String group = getIntent().getStringExtra(MQIntentBuilder.SCHEDULED_GROUP);
        TextView routing = new TextView(this);
        routing.setText(group == null ? "" : group);
        layout.addView(routing);
        setContentView(layout);
        if (client != null && MQImage.getImageLoader() != null) {
            MQImage.getImageLoader().displayImage(avatar, client.get("avatar"));
        }
        MQActivityLifecycleCallback callback = MQConfig.getActivityLifecycleCallback();
        if (callback != null) {
            callback.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MQConfig.getActivityLifecycleCallback() != null) {
            MQConfig.getActivityLifecycleCallback().onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MQConfig.getActivityLifecycleCallback() != null) {
            MQConfig.getActivityLifecycleCallback().onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MQConfig.getActivityLifecycleCallback() != null) {
            MQConfig.getActivityLifecycleCallback().onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MQConfig.getActivityLifecycleCallback() != null) {
            MQConfig.getActivityLifecycleCallback().onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (MQConfig.getActivityLifecycleCallback() != null) {
            MQConfig.getActivityLifecycleCallback().onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MQConfig.getActivityLifecycleCallback() != null) {
            MQConfig.getActivityLifecycleCallback().onActivityDestroyed(this);
        }
    }
}
