/*
 * Builds and shows modal dialogs on top of activities: permission prompts, a full-screen notice, a
 * two-button confirm dialog, anti-addiction notices, the privacy consent dialog and a web-view
 * dialog for rule pages. Each method creates or reuses a Dialog, inflates a layout, fills its
 * views from the arguments or app config, wires the button clicks and shows it. The permission
 * description and privacy dialogs share one static Dialog that is matched to its owner activity,
 * while the other methods build a new Dialog on each call. The privacy dialog's links open
 * showPrivacyContentDialog, and several clicks record events through ReportUtils or
 * MultiProcessBoxTracker.
 */
package com.android.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.BaseApplication;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.ReportUtils;
import com.android.utils.appsize.MarketJumpUtils;
import com.android.web.WebViewDialog;
import com.appbox.baseutils.PrefsUtils;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only; every method must run on the UI thread because each one touches views and
 * calls Dialog.show.
 */
public class DialogHelper {

    /**
     * Shared by showPermissionDesDialog and showPrivacyDialog, so both reuse one Dialog instance.
     * showPrivacyDialog builds it anew for each activity, so that a relaunched activity does not
     * show it on the window of one that has finished.
     */
    private static Dialog dialog;

    /**
     * Passes null content, so the message in the layout stays as it is.
     */
    public static Dialog showPermissionTipsDialog(Context context) {
        return showPermissionTipsDialog(context, null);
    }


    /**
     * Builds a new non-cancelable dialog on each call; back presses and outside taps do not close
     * it, so only the two buttons dismiss it.
     */
    public static Dialog showPermissionTipsDialog(Context context, String content) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);

        TextView tvContent =  dialog.findViewById(R.id.tv_permisstion_content);
        TextView btnClose = dialog.findViewById(R.id.btn_close);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);

        // Replaces the layout's message only for non-empty text; null or "" keeps the default
        // message.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's permission settings page before dismissing, so the prompt is
                // gone when the user returns.
                MarketJumpUtils.jumpAppPermissionPage(context);
                dialog.dismiss();
            }

        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a non-closable full-screen notice that either closes itself after delayTime seconds or
     * offers a close icon that ends the app.
     */
    public static void showNoticeContentDialg(final UnityPlayerActivity activity, String content, long delayTime) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The notice covers the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        // Returning true consumes every key, including Back, so the notice cannot be left by keys.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        ImageView view = dialog.findViewById(R.id.dialog_exist);
        TextView tv_notice = dialog.findViewById(R.id.tv_notice);

        tv_notice.setText(content);

        // A positive delay hides the close icon and schedules an automatic dismiss; zero or a
        // negative value shows the icon instead.
        if (delayTime > 0) {
            view.setVisibility(View.GONE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
                        // devices dismiss without that check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed()) {
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }, delayTime * 1000);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed()) {
                                activity.finish();
                            }
                        } else {
                            activity.finish();
                        }
                        // Runs after finish and ends the whole process, so the close icon quits
                        // the app instead of returning to the game.
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Two-button confirm dialog; empty content or desc hides that text view, and the icon shows
     * only for a real resource id.
     */
    public static Dialog showLeftAndRightBtnDialog(Context context, String content, String desc, String leftBtnText, String rightBtnText,
                                                   int iconId, OnDismissListener dismissListener,
                                                   final DialogBtnClickListener callback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView contentText = dialog.findViewById(R.id.content_text);
        TextView leftBtn = dialog.findViewById(R.id.btn_left);
        TextView rightBtn = dialog.findViewById(R.id.btn_right);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);

        TextView descText = dialog.findViewById(R.id.desc);

        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
        }

        ImageView icon = dialog.findViewById(R.id.icon);

        // Both -1 and 0 mean no icon, so callers can pass either value to hide it.
        if (iconId != -1 && iconId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconId);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The listener runs on every dismiss, including the one each button click performs.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses before calling back, so the callback sees the dialog already closed
                // and the dismiss listener has been triggered.
                dialog.dismiss();
                if (callback != null) {
                    callback.clickLeftBtn();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.clickRightBtn();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Returns false without showing anything when no activity is current, so the caller can tell
     * whether the notice appeared.
     */
    public static boolean showATDialog(AntiAddictRet antiAddictRet) {
        Activity activity1 = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity1 == null) {
            return false;
        }
        // The dialog is tied to whatever activity is current at the moment of the call.
        final Dialog dialog = new Dialog(activity1, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.title);
        title.setText(antiAddictRet.title);

        TextView desc = dialog.findViewById(R.id.tv_desc);
        desc.setText(antiAddictRet.content);
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only type 2 forces a logout; for any other type the button just closes the
                // notice.
                if (antiAddictRet.type == 2) {
                    MultiProcessBoxTracker.onEvent("u_close_app", null);
                    Intent intent = new Intent("logout");
                    // Sends a local "logout" broadcast inside this app process, so only receivers
                    // registered with LocalBroadcastManager get it.
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
                }
            }
        });
        dialog.show();

        return true;
    }

    /**
     * Fixed-text variant of the anti-addiction notice; its button always records the close event
     * and broadcasts logout.
     */
    public static boolean showATDialog() {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.title);
        // Title and message are fixed here instead of coming from an AntiAddictRet.
        title.setText("游戏温馨提示");

        TextView desc = dialog.findViewById(R.id.tv_desc);
        desc.setText("根据国家防沉迷通知的相关要求，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录游戏");
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MultiProcessBoxTracker.onEvent("u_close_app", null);

                Intent intent = new Intent("logout");
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
            }
        });
        dialog.show();
        return true;
    }


    /**
     * Null title and content keep the texts given in the layout.
     */
    public static Dialog showPermissionDesDialog(Context context) {
        return showPermissionDesDialog(context, null, null);
    }

    public static Dialog showPermissionDesDialog(Context context, String title, String content) {
        // The shared dialog is created here when none exists yet or when it belongs to another
        // context, so a finished activity's window is never reused.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            dialog = new Dialog(context, R.style.BaseDialog);
            // For a context that is not an Activity, the owner stays null, so the check above
            // builds a new Dialog on every such call.
            if (context instanceof Activity) {
                dialog.setOwnerActivity((Activity) context);
            }
        }

        // If the shared dialog is already on screen, it is returned unchanged and the new title
        // and content are ignored.
        if (dialog.isShowing()) {
            return dialog;
        }

        dialog.setContentView(R.layout.dialog_permission_desc);
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the full width, takes
        // only the height it needs and sits at the top of the screen.
        lp.width = -1;
        lp.height = -2;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.TOP);

        TextView tvTitile =  dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitile.setText(title);
        }

        TextView tvContent =  dialog.findViewById(R.id.tv_permission_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Consent dialog that reuses the shared Dialog when it already belongs to this activity;
     * setContentView below inflates new views each time, so earlier text and spans are not carried
     * over.
     */
    public static Dialog showPrivacyDialog(final Activity activity, final OnPrivacyBtnClickListener listener) {
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new Dialog(activity, R.style.BaseDialog);
            dialog.setOwnerActivity(activity);
        }
        dialog.setContentView(R.layout.activity_privacy);
        dialog.setCancelable(false);

        TextView txtPrivacy = dialog.findViewById(R.id.txt_privacy);
        TextView txtDisagree = dialog.findViewById(R.id.txt_disagree);
        TextView txtAgree = dialog.findViewById(R.id.txt_agree);
        TextView tvCommon = dialog.findViewById(R.id.txt_common);
        TextView tvCommonTwo = dialog.findViewById(R.id.txt_common_two);

        // The first body paragraph is built from the app name by getPrivacyTxt.
        tvCommonTwo.setText(activity.getString(R.string.privacy_txt2));
        tvCommon.setText(getPrivacyTxt(activity));
        // The link line is built in order: txt_yd, privacy link, txt_he, agreement link, txt_lj;
        // setText first resets the text so the appends start from the prefix.
        txtPrivacy.setText(activity.getString(R.string.txt_yd));


        SpannableString privacyClick = new SpannableString(activity.getString(R.string.click_privacy));
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPrivacyContentDialog(activity, activity.getString(R.string.dialog_privacy_title), AppConfigManager.getInstance().getUrlPrivacy(),0);

                if (listener != null) {
                    listener.onClickPrivacy();
                }
            }

            // Recolors the link text and removes the default underline that ClickableSpan draws.
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(activity.getResources().getColor(R.color.privacy_click));
                ds.setUnderlineText(false);
            }
        };

        // The span covers the whole string, from 0 to its length, so any tap on the link text
        // triggers it.
        privacyClick.setSpan(privacyClickableSpan, 0, privacyClick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPrivacy.append(privacyClick);
        txtPrivacy.append(activity.getString(R.string.txt_he));

        SpannableString chegName = new SpannableString(activity.getString(R.string.click_deal));
        ClickableSpan agreeClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = AppConfigManager.getInstance().getUrlDeal();
                // Flag 1 marks the agreement page, which showPrivacyContentDialog reports as
                // "agreement".
                showPrivacyContentDialog(activity, activity.getString(R.string.dialog_deal_title), url,1);
                if (listener != null) {
                    listener.onClickUserRule();
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.privacy_click));
                ds.setUnderlineText(false);
            }
        };
        chegName.setSpan(agreeClickableSpan, 0, chegName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPrivacy.append(chegName);
        txtPrivacy.append(activity.getString(R.string.txt_lj));
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the links would not respond.
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        txtDisagree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUtils.onEvent("b_click_cancel", null);
                // The listener is told before the dismiss, and it runs only on disagree; agreeing
                // does not call it.
                if (listener != null) {
                    listener.onSingleBtnClick();
                }

                dialog.dismiss();
            }
        });

        txtAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportUtils.onEvent("b_click_enter", null);
                // Stores that the user has agreed, under the is_first_enter flag, before closing.
                PrefsUtils.putBoolean("is_first_enter", false);
                dialog.dismiss();
            }
        });

        // The show event is recorded only when the dialog actually goes from hidden to shown.
        if (dialog != null && !dialog.isShowing()) {
            ReportUtils.onEvent("b_provicy_show", null);
            dialog.show();
        }
        return dialog;
    }


    /**
     * Joins a prefix string, the configured app name and a suffix string into one paragraph.
     */
    private static String getPrivacyTxt(Activity activity) {
        return activity.getString(R.string.privacy_txt_hy) + AppConfigManager.getInstance().getAppName() + activity.getString(R.string.privacy_txt);
    }

    /**
     * Opens a WebViewDialog for a rule page; flag picks the event: 0 privacy, 1 agreement, 2 help
     * center, and any other value records nothing.
     */
    public static Dialog showPrivacyContentDialog(Activity activity, String title, String content, int flag) {
        if (flag == 0) {
            Map<String,String> map = new HashMap<>();
            map.put("rule_type","privacy");
            ReportUtils.onEvent("u_watch_rule", map);
        } else if (flag == 1) {
            Map<String,String> map = new HashMap<>();
            map.put("rule_type","agreement");
            ReportUtils.onEvent("u_watch_rule", map);
        } else if (flag == 2) {
            ReportUtils.onEvent("b_show_help_center", null);
        }
        WebViewDialog dialog = new WebViewDialog(activity);
        // The flag is also handed to the WebViewDialog along with the title and URL.
        dialog.setData(title, content, flag);
        dialog.show();
        return dialog;
    }

    /**
     * Callbacks from the privacy dialog: onSingleBtnClick for disagree, onClickUserRule for the
     * agreement link, onClickPrivacy for the privacy link.
     */
    public interface OnPrivacyBtnClickListener {
        void onSingleBtnClick();

        void onClickUserRule();

        void onClickPrivacy();
    }

    /**
     * Called by showLeftAndRightBtnDialog after it has dismissed the dialog.
     */
    public interface DialogBtnClickListener {
        void clickLeftBtn();

        void clickRightBtn();
    }

}
