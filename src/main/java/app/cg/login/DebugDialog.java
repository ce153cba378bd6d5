/*
 * Shows a full-screen debug dialog built from a layout looked up by resource name. Runtime values
 * are appended to the labels already in its TextViews: plugin version, the value from d.k().p(),
 * OkHttp and Okio presence, and the login info fields. The dialog also wires buttons that exit the
 * process, close it, hide the floating window, send a test game event and start dynamic OkHttp
 * loading. onCreate fixes the order: the window style is applied before content is set,
 * full-screen flags after, and views are bound last.
 */
package app.cg.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.d;

import app.debug.DebugHelper;
import app.pritedor.PriteDorUserApiImpl;
import app.view.ResourceIds;
import app.storage.Logger2;

public class DebugDialog extends Dialog {
	/**
	 * May be null; the four login-related labels then keep only their layout text.
	 */
	private CgDebugInfo loginInfo;

	public DebugDialog(Context context, CgDebugInfo loginInfo) {
		super(context);
		if (context instanceof Activity) {
			// The owner activity is set only when an Activity context is passed in.
			setOwnerActivity((Activity) context);
		}
		this.loginInfo = loginInfo;
	}
	/**
	 * 设置窗体的大小和显示效果
	 */
	private void applyWindowStyle() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFAAAAAA")));
			// requestFeature must run before content is added, which is why onCreate calls this
			// method before setContentView; calling it later throws AndroidRuntimeException.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setAttributes(layoutParams);
			window.setGravity(Gravity.CENTER);
		}
	}
	/**
	 * 绑定view的监听器
	 */
	private void bindViews() {
		try {

			TextView pluginVersion = findViewById(ResourceIds.getId("com_tencent_ysdk_plugin_version"));
			// Each label keeps its layout text as a prefix with the value appended, so binding the
			// same views twice would append values twice.
			String pluginV = pluginVersion.getText().toString() + PluginManager.getInstance().getLoadedPluginVersion();
			pluginVersion.setText(pluginV);

			//显示相关调试信息
			TextView guid = findViewById(ResourceIds.getId("com_tencent_ysdk_yyb_guid"));

			TextView deviceId = findViewById(ResourceIds.getId("com_tencent_ysdk_device_id"));
			TextView openId = findViewById(ResourceIds.getId("com_tencent_ysdk_open_id"));
			TextView extraData = findViewById(ResourceIds.getId("com_tencent_ysdk_extra_data"));

			TextView version = findViewById(ResourceIds.getId("com_tencent_ysdk_version"));
			String ysdkVersion = version.getText().toString() + d.k().p();
			version.setText(ysdkVersion);
			// The flags are refreshed just before they are read, so the labels show current class
			// loader state rather than the result of an earlier prepareOkhttp run.
			BiddingStatistics.checkOkhttp();
			TextView okhttp = findViewById(ResourceIds.getId("com_tencent_game_okhttp"));
			String okhttpExists = okhttp.getText().toString() +  BiddingStatistics.okhttpExists;
			okhttp.setText(okhttpExists);

			TextView okio = findViewById(ResourceIds.getId("com_tencent_game_okio"));
			String okioExists = okio.getText().toString() +  BiddingStatistics.okioExists;
			okio.setText(okioExists);
			// These four views are looked up unconditionally but filled only when login info was
			// given.
			if (loginInfo != null) {
				guid.setText(guid.getText().toString() + loginInfo.getGuid());
				deviceId.setText(deviceId.getText().toString() + loginInfo.getDeviceId());
				openId.setText(openId.getText().toString() + loginInfo.getOpenId());
				extraData.setText(extraData.getText().toString() + loginInfo.getExtraData());
			}

			findViewById(ResourceIds.getId("com_tencent_ysdk_exit_game")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ends the whole process, not just the dialog.
					System.exit(0);
				}
			});

			View closeView = findViewById(ResourceIds.getId("com_tencent_ysdk_icon_confirm_close"));
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			findViewById(ResourceIds.getId("com_tencent_ysdk_open_debug_ball")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DebugHelper.getInstance().hideFloatingWindow();
				}
			});

			findViewById(ResourceIds.getId("com_tencent_send_msg_2_yyb")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PriteDorUserApiImpl.getInstance().sendGameEvent("testGameEvent");
				}
			});

			findViewById(ResourceIds.getId("com_tencent_dynamic_load_okhhtp")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs on the UI thread and ignores the return code; prepareOkhttp's own toast
					// reports the outcome, and the okhttp and okio labels are not refreshed
					// afterwards.
					BiddingStatistics.prepareOkhttp();
				}
			});


		} catch (Exception e) {
			// A missing view id makes findViewById return null, and the resulting exception skips
			// the rest of binding, so any listeners after that point stay unset.
			Logger2.error("YSDK", e.getMessage());
		}
	}
	/**
	 * 强制全屏显示
	 */
	private void applyFullScreen() {
		try {
			Window window = getWindow();
			if (window != null) {
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
						.LayoutParams.FLAG_FULLSCREEN);
				// Zero decor padding lets the content reach the screen edges.
				window.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				if (Build.VERSION.SDK_INT >= 28) {
					final WindowManager.LayoutParams attributes = window.getAttributes();
					// On API 28 and later, short-edges mode lets the window draw into the display
					// cutout area.
					attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					window.setAttributes(attributes);
					// These flags lay content out as if the system bars were hidden, so the layout
					// does not shift when they change.
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重新设置窗口大小
		applyWindowStyle();

		// A null root means the layout's own root params are dropped, so centered wrap-content
		// params are passed to setContentView instead.
		View view = LayoutInflater.from(d.k().m()).inflate(ResourceIds.getLayout("com_tencent_ysdk_cg_debug_view"), null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		setContentView(view, layoutParams);
		applyFullScreen();
		bindViews();
	}
}
