/*
 * Shows a full-window confirmation dialog for removing the floating icon and records the choice
 * per login open_id. onCreate sets up the window, inflates and sets the content, forces
 * full-screen and then wires the views. The confirm and keep-using buttons each send a close
 * report built from buildReportParams; only confirm increments the stored close count. A
 * no-more-tips toggle is shown once that count reaches 3. Its state lives in noTipsChecked and is
 * written to storage only when one of the two buttons is pressed, and showTips reads the stored
 * flag back.
 */
package app.bubble.view.widget;

import app.bubble.view.BubbleLifecycle;
import app.bubble.view.BubblePrefs;
import app.icon.impl.IconWindowManager;
import app.floatmenu.MenuConfig;
import app.storage.Logger2;
import app.stat.StatReporter;
import app.user.UserApi;
import app.view.ResourceIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

public class CloseIconDialog extends Dialog {
    private BubbleLifecycle lifecycle;
    /**
     * Flipped by taps on the no-tips row. When either button is pressed, a true value writes the
     * no-more-tips flag.
     */
    private boolean noTipsChecked;
    private ImageView checkBoxIcon;
    private TextView checkBoxText;
    private View noTipsLayout;
    /**
     * Icon and text-colour pairs for the two toggle states are resolved once here and applied by
     * updateNoTipsState.
     */
    private int checkedIconRes;
    private int uncheckedIconRes;
    private int uncheckedTextColor;
    private int checkedTextColor;

    public CloseIconDialog(Context context, BubbleLifecycle bubbleLifecycle) {
        super(context);
        this.noTipsChecked = false;
        // The owner activity is set only when the context is an Activity; any other context leaves
        // it unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.lifecycle = bubbleLifecycle;
        this.checkedIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
        this.uncheckedIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");
        this.uncheckedTextColor = Color.parseColor("#a6ffffff");
        this.checkedTextColor = Color.parseColor("#ffffffff");
    }

    /**
     * closeCount is the count as stored before any increment. At 3 or more the toggle row was
     * visible, so chooseNoTips is "false"; below 3 it is "null". For example, a count of 2 gives
     * showNoTipsBox "false" and chooseNoTips "null". Callers add closeResult afterwards.
     */
    private Map buildReportParams(int closeCount) {
        HashMap hashMap = new HashMap();
        if (closeCount >= 3) {
            hashMap.put("showNoTipsBox", "true");
            hashMap.put("chooseNoTips", "false");
        } else {
            hashMap.put("showNoTipsBox", "false");
            hashMap.put("chooseNoTips", "null");
        }
        hashMap.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
        return hashMap;
    }

    private void onCloseConfirmed() {
        // The count is read before it is incremented, so the report describes the dialog as it was
        // shown. For example, a stored 2 is reported as showNoTipsBox false and then 3 is saved,
        // which makes the toggle visible the next time.
        int closeCount = BubblePrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
        Map params = buildReportParams(closeCount);
        params.put("closeResult", "close");
        BubblePrefs.setCloseCount(UserApi.getInstance().getLoginRecord().open_id, closeCount + 1);
        // Only a checked box writes the flag; an unchecked box leaves the stored value as it is.
        if (this.noTipsChecked) {
            BubblePrefs.setCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
        }
        StatReporter.report("YSDK_Icon_Close_Window_Close", 0, "icon close window close", params, System.currentTimeMillis(), true);
    }

    /**
     * Requires initViews to have bound checkBoxIcon and checkBoxText first.
     */
    private void updateNoTipsState(boolean checked) {
        if (checked) {
            this.checkBoxIcon.setImageResource(this.checkedIconRes);
            this.checkBoxText.setTextColor(this.checkedTextColor);
            return;
        }
        this.checkBoxIcon.setImageResource(this.uncheckedIconRes);
        this.checkBoxText.setTextColor(this.uncheckedTextColor);
    }

    /**
     * Unlike onCloseConfirmed, this path leaves the close count unchanged and hides the float
     * window through IconWindowManager. Any exception is only logged, and the steps after the
     * failing one are skipped.
     */
    private void onKeepUsing() {
        try {
            if (this.lifecycle != null) {
                this.lifecycle.onDestroy();
            }
            Map params = buildReportParams(BubblePrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id));
            params.put("closeResult", "stillUse");
            IconWindowManager.getInstance().hideFloatWindow();
            if (this.noTipsChecked) {
                BubblePrefs.setCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
            }
            StatReporter.report("YSDK_Icon_Close_Window_Close", 0, "icon close window close", params, System.currentTimeMillis(), true);
        } catch (Exception e) {
            Logger2.error("YSDK.IconCloseDialog", e.getLocalizedMessage());
        }
    }

    /**
     * Must run before setContentView, because Window.requestFeature throws once content has been
     * added.
     */
    private void initWindow() {
        // Back press or an outside tap dismisses the dialog without going through either button,
        // so no close report is sent.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -1;
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d9000000")));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(-1, -1);
            window.setAttributes(attributes);
            window.setGravity(17);
        }
    }

    private void initViews() {
        // Confirm path: onCloseConfirmed saves the incremented count before the dialog is
        // dismissed, and the lifecycle callback runs last.
        findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_confirm_close")).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CloseIconDialog.this.onCloseConfirmed();
                CloseIconDialog.this.dismiss();
                if (CloseIconDialog.this.lifecycle != null) {
                    CloseIconDialog.this.lifecycle.onCreate();
                }
            }
        });
        // Keep-using path: the float window is hidden inside onKeepUsing before the dialog is
        // dismissed.
        findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_cancel_close")).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CloseIconDialog.this.onKeepUsing();
                CloseIconDialog.this.dismiss();
                if (CloseIconDialog.this.lifecycle != null) {
                    CloseIconDialog.this.lifecycle.onDestroy();
                }
            }
        });
        this.checkBoxIcon = (ImageView) findViewById(ResourceIds.getViewId("com_tencent_ysdk_close_icon"));
        this.checkBoxText = (TextView) findViewById(ResourceIds.getViewId("com_tencent_ysdk_close_icon_text"));
        this.noTipsLayout = findViewById(ResourceIds.getViewId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));
        // Flips the toggle and refreshes its look. If reading the count throws, the error is
        // reported through StatReporter.reportError and logged, and the toggle stays flipped.
        this.noTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CloseIconDialog closeIconDialog = CloseIconDialog.this;
                closeIconDialog.noTipsChecked = !closeIconDialog.noTipsChecked;
                CloseIconDialog.this.updateNoTipsState(CloseIconDialog.this.noTipsChecked);
                try {
                    Map params = CloseIconDialog.this.buildReportParams(BubblePrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id));
                    params.put("chooseNoTips", String.valueOf(CloseIconDialog.this.noTipsChecked));
                } catch (Exception e) {
                    StatReporter.reportError(null, e);
                    Logger2.exception("YSDK.IconCloseDialog", e);
                }
            }
        });
        // The row is made visible from the third confirmed close onward; any other visibility
        // comes from the layout.
        if (BubblePrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id) >= 3) {
            this.noTipsLayout.setVisibility(View.VISIBLE);
        }
        // An exposure is reported each time the dialog is created, whichever button is pressed
        // later.
        reportExposure();
    }

    /**
     * Returns false once the current user's flag is 1; any other stored value returns true.
     */
    public static boolean showTips() {
        return BubblePrefs.getCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id) != 1;
    }

    private void reportExposure() {
        HashMap hashMap = new HashMap();
        hashMap.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
        StatReporter.report("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", hashMap, System.currentTimeMillis(), true);
    }

    /**
     * Runs after setContentView, so the decor view already exists when its padding is cleared.
     * Failures are ignored, and the dialog then keeps its non-fullscreen layout.
     */
    private void applyFullScreen() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Display cutout mode only exists from API 28. The window extends into the
                // short-edge cutout area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams cutoutAttributes = window.getAttributes();
                    cutoutAttributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(cutoutAttributes);
                    // These flags let the content lay out under the system bars while keeping
                    // insets stable when the bars change.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override  // android.app.Dialog
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initWindow();
        // Inflates with the context from d.k().m() and no parent. The wrap-content params passed
        // to setContentView then size the content, centred in the full-size window.
        View contentView = LayoutInflater.from(d.k().m()).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-2, -2);
        contentParams.gravity = 17;
        setContentView(contentView, contentParams);
        // initViews comes after setContentView because findViewById needs the inflated content.
        applyFullScreen();
        initViews();
    }
}
