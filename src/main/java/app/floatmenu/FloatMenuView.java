/*
 * Builds and drives a floating menu panel that pairs a tab strip with an embedded web view, a user
 * header, and close controls. The constructor picks a landscape or portrait layout, finds the
 * child views and binds clicks. show() then applies the theme and background and may queue a
 * preload of the first tab. initData() fills the user header and builds the tabs. Tab clicks,
 * close actions and browser callbacks all feed shared selection and timing state, which is sent as
 * report events when a tab changes, the panel is exposed or it is closed.
 */
package app.floatmenu;

import app.bubble.view.BubblePrefs;
import app.device.DeviceInfo2;
import app.icon.IconManager;
import app.icon.impl.IconReporter;
import app.icon.impl.IconWindowManager;
import app.icon.impl.RedPointManager;
import app.stat.ClickType;
import app.stat.ReportChannel;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.user.UserApi;
import app.util.StringUtils;
import app.util.UrlEncoder;
import app.view.ViewUtil;
import app.view.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.e;
import com.tencent.ysdk.shell.framework.web.browser.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FloatMenuView extends RelativeLayout implements View.OnTouchListener{

	/**
	 * X of the latest ACTION_MOVE; onTouch compares it with touchDownX to measure horizontal drag
	 * distance on release.
	 */
	private int lastTouchX;
	/**
	 * Down position in view coordinates. On release it is also tested against the tab container's
	 * global rect to detect a tap outside the tabs.
	 */
	private int touchDownX;
	private int touchDownY;
	private Context context;

	private RelativeLayout menuContainer;

	private LinearLayout emptyArea;

	private ImageView backgroundImage;
	private ImageView closeButton;
	private RoundCornerImageView headIcon;

	private TextView nickNameView;
	private RelativeLayout sidebar;
	private RelativeLayout sidebarBackground;
	private LinearLayout iconContainer;
	private FloatWindowWebView webView;

	/**
	 * Set in setupWebBrowser and needed by loadUrl and setWebVisible; loadUrl returns null while
	 * it is null, and release() clears it.
	 */
	private e browserController;

	private VelocityTracker velocityTracker;
	/**
	 * Horizontal velocity in pixels per second from the last ACTION_MOVE. Negative values mean
	 * movement toward the left.
	 */
	private float velocityX;
	private Button floatCloseButton;

	private View spacerView;
	private boolean landscape;
	/**
	 * True from the start of the slide-out animation until its end. It stops back key and touch
	 * release from starting a second slide-out.
	 */
	private boolean animating;

	/**
	 * Tab index used as the iconName source by the exposure and close reports; updated on each tab
	 * click.
	 */
	private int selectedIndex=0;
	/**
	 * Tab whose selected style is currently applied; -1 means none, so switchTab restores no
	 * previous tab.
	 */
	private int lastSelectedIndex=-1;
	List menuItems;
	List itemViews;
	private boolean hasTabs =false;
	/**
	 * Title of the tab whose display time is being measured. An empty value means no tab is being
	 * timed and no duration report is sent.
	 */
	private String currentTabName ="";
	private long tabShowTime = 0L;
	private boolean needShowFirstIcon =false;
	private boolean darkMode = true;
	/**
	 * Static, so it is shared by every instance: once any instance runs show(), later instances
	 * skip show() until release() clears it.
	 */
	private static boolean initialized = false;
	/**
	 * Set when populateTabs selects tab 0; the idle preload checks it and skips loading when the
	 * real first tab has already been set up.
	 */
	private boolean firstTabSelected = false;
	public volatile boolean running;

	private String currentUrl = "";

	private static final int COLOR_LIGHT_BG = Color.parseColor("#F5F6F9");//白天模式背景色
	private static final int COLOR_DARK_BG = Color.parseColor("#202127");//黑夜模式背景色
	private static final int COLOR_TEXT_DARK = Color.parseColor("#A6000000");//白天模式文字色
	private static final int COLOR_TEXT_LIGHT = Color.parseColor("#A6FFFFFF");//黑夜模式文字色

	/**
	 * landscape must be set by initFromContext before initViews chooses a layout, and the views
	 * must exist before listeners and sizes are applied, so this order is required.
	 */
	public FloatMenuView(Context context) {
		super(context);
		initFromContext(context);
		initViews(context);
		bindClickListeners();
		setupLayout(d.k().b(),landscape);
	}
	/**
	 * isVisible() selects the black variant over the white one. Any resource lookup failure is
	 * logged and leaves the icon unchanged.
	 */
	private void configPortraitCloseIcon() {
		try {
			int imgId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");
			imgId = MenuConfig.getInstance().isVisible()?ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black"):imgId;
			closeButton.setImageResource(imgId);
		} catch (Exception e){
			Logger2.logError("YSDK FloatMenuView","configPortraitFloatingWindowCloseView e= "+e.getMessage());
		}
	}

	/**
	 * Restyles only the two affected tabs. It returns early when the index is unchanged or the
	 * lists are missing. A previousIndex below zero skips the restore step.
	 */
	private void switchTab(MenuItemView clickedView, int newIndex, int previousIndex) {
		// 只有切换到不同页签才更新状态
		if (newIndex == previousIndex) {
			return;
		}
		if (menuItems == null || itemViews == null) {
			return;
		}
		//更新新选中页签样式
		MenuItem menuItem = (MenuItem) menuItems.get(newIndex);
		// 设置选中样式
		menuItem.applyStyle(clickedView, true,darkMode);
		// 处理前一个选中项
		if (previousIndex >= 0) {
			//恢复前一个点击项样式
			menuItem = (MenuItem) menuItems.get(previousIndex);

			// 恢复前一个页签的未选中状态
			MenuItemView previousView = (MenuItemView) this.itemViews.get(previousIndex);
			menuItem.applyStyle(previousView, false,darkMode);
		}
	}

	/**
	 * Portrait only: the web view gets 70% of the activity height minus the sidebar height. For
	 * example, with a 2000 px activity and a 200 px sidebar that gives 1400 − 200 = 1200 px. A
	 * result of zero or less leaves the height as inflated.
	 */
	private void setupLayout(Activity activity,boolean landscape) {
		if (landscape) {
			return;
		}
		int adjustedHeight = (int) (ViewUtil.getActivityHeight(activity) * 0.7)
				- sidebar.getLayoutParams().height;
		if (adjustedHeight > 0) {
			ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
			layoutParams.height = adjustedHeight;
			webView.setLayoutParams(layoutParams);
		}
		if (webView != null) {
			webView.h();
		}
		// Only the portrait layout gets this extra close button; it is dimmed on tap and closeMenu
		// restores its alpha to 1.0.
		floatCloseButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_close_button"));
		floatCloseButton.setVisibility(View.VISIBLE);
		floatCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatCloseButton.setAlpha(0.6F);
				closeMenu("1");
			}
		});
	}

	private void initFromContext(Context context) {
		this.context = context;
		this.landscape = isLandscapeOrientation(d.k().b());
		d.k().e();
	}

	/**
	 * Lazily creates the tracker and feeds it every touch event; recycleVelocityTracker releases
	 * it on ACTION_UP, so the next gesture starts a new one.
	 */
	private void trackVelocity(MotionEvent motionEvent) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(motionEvent);
	}

	private void setupWebBrowser(FloatWindowWebView webView) {
		this.browserController = f.a(1, webView);
		this.browserController.a(false);
		this.browserController.a(e.a_2.FLOAT_MENU);
		// The callback wires browser events back into the panel: one event reports exposure and
		// another closes the menu with a mapped close type.
		this.browserController.a(new e.b() {
			public void a() {
			}

			public void b() {
				reportExposure();
			}
			// Maps the browser's close code to the close type sent in the report: 3 gives "3", 2
			// gives "2", and any other value gives "1".
			public void a(int i) {
				String closeType = "1";
				if (i == 3) {
					closeType = "3";
				} else if (i == 2) {
					closeType = "2";
				}
				closeMenu(closeType);
			}
		});
	}

	/**
	 * Slides the menu out horizontally over 400 ms, then hides the float window and, if asked,
	 * shows the icon window again. Tab clicks are disabled first so nothing fires during the
	 * slide.
	 */
	private void animateOut(final boolean showIconAfter) {

		UserLoginRet record = UserApi.getInstance().getLoginRecord();
		int viewX = BubblePrefs.getViewX(record.open_id);
		int halfScreenWidth = ViewUtil.getScreenWidth(context)/2;
		//悬浮球在左半屏时向左滑出，否则向右滑出
		boolean isRightAnim = viewX < halfScreenWidth;

		for (int i = 0; i < this.iconContainer.getChildCount(); i++) {
			this.iconContainer.getChildAt(i).setClickable(false);
		}

		TranslateAnimation animation = null;
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, isRightAnim ? -1.0F : 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F);

		animation.setDuration(400L);
		animation.setRepeatCount(0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				IconWindowManager.getInstance().hideFloatWindow();
				FloatMenuView.this.animating = false;
				if (showIconAfter) {
					IconWindowManager.getInstance().showIconWindow(null);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				FloatMenuView.this.animating = true;
			}
		});
		this.menuContainer.startAnimation(animation);
	}

	private void configCloseIcon() {
		if (this.landscape) {
			configLandscapeCloseIcon();
		} else {
			configPortraitCloseIcon();
		}
	}

	/**
	 * Units of 1000 give pixels per second, which is the scale of the −100 threshold in onTouch.
	 */
	private int computeVelocityX() {
		this.velocityTracker.computeCurrentVelocity(1000);
		int xVelocity = (int) this.velocityTracker.getXVelocity();
		return xVelocity;
	}

	/**
	 * Rebuilds the tab strip from MenuConfig. Tab 0 is styled as selected, marked as read, and its
	 * URL is stored in currentUrl without being loaded here. Its display timer also starts. A null
	 * item list leaves the strip empty.
	 */
	private void populateTabs() {

		iconContainer = (LinearLayout) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_icon_float_view_vertical_Item"));
		iconContainer.removeAllViews();
		menuItems = MenuConfig.getInstance().getMenuItems();
		itemViews = new ArrayList<>();
		setupWebBrowser(webView);
		if (this.menuItems != null) {
			this.hasTabs = true;
			this.needShowFirstIcon = true;
			for (int i = 0; i < this.menuItems.size(); i++) {
				// Captured as final so each click listener keeps its own tab index and item.
				final int index = i;
				final MenuItem menuItem = (MenuItem) this.menuItems.get(index);

				String title = menuItem.getTitle();
				final MenuItemView itemView = new MenuItemView(context,landscape);
				itemViews.add(itemView);
				itemView.word.setText(title);

				//默认展示第一个
				if (index == 0) {
					this.firstTabSelected = true;
					this.selectedIndex = index;
					this.lastSelectedIndex = index;
					menuItem.applyStyle(itemView, true,darkMode);
					menuItem.setNew(false);
					RedPointManager.updateRedPointState(menuItem.getId(), menuItem.getLastTs());
					//tab 页拼接默认参数
					String jumpUrl = menuItem.getJumpUrl();
					//trim 动作
					if (!TextUtils.isEmpty(jumpUrl)) {
						jumpUrl = jumpUrl.trim();
					}
					// Builds the standard tab query. For example, uniq id 7 gives
					// "isPreloadUrl=0&uniq_id=7&tabName=" followed by the encoded title. The
					// preload in preloadFirstTab sends 1 instead of 0 so the two loads can be told
					// apart.
					String baseParams = new StringBuilder()
							.append("isPreloadUrl").append("=").append(0).append("&")
							.append("uniq_id").append("=").append(menuItem.getUniqId()).append("&")
							.append("tabName").append("=").append(UrlEncoder.encode(menuItem.getTitle())).toString();
					jumpUrl = UrlEncoder.appendParams(jumpUrl, baseParams);
					this.currentUrl = jumpUrl;
					// 记录当前展示的页签
					this.currentTabName = menuItem.getTitle();
					this.tabShowTime = System.currentTimeMillis();

				}else {
					menuItem.applyStyle(itemView, false,darkMode);
				}
				itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// switchTab must run before lastSelectedIndex is updated, because it needs
						// the old index to restore that tab's style.
						selectedIndex = index;
						switchTab(itemView,selectedIndex,lastSelectedIndex);
						lastSelectedIndex = index;
						// 标记已读
						menuItem.setNew(false);
						RedPointManager.updateRedPointState(menuItem.getId(), menuItem.getLastTs());
						//tab 页拼接默认参数
						String jumpUrl = menuItem.getJumpUrl();
						//trim 动作
						if (!TextUtils.isEmpty(jumpUrl)) {
							jumpUrl = jumpUrl.trim();
						}
						String baseParams = new StringBuilder()
								.append("isPreloadUrl").append("=").append(0).append("&")
								.append("uniq_id").append("=").append(menuItem.getUniqId()).append("&")
								.append("tabName").append("=").append(UrlEncoder.encode(menuItem.getTitle())).toString();
						jumpUrl = UrlEncoder.appendParams(jumpUrl, baseParams);
						currentUrl = jumpUrl;
						// loadUrl adds the common version, package, screen and dark-mode
						// parameters on top of the tab parameters.
						loadUrl(jumpUrl);

						// 创建上报请求
						IconReporter.ReportRequest request = new IconReporter.ReportRequest();
						request.setEventName("YSDK_Icon_ITEM_ONCLICK");
						request.setEventCode(0);
						request.setOpenId("click");
						Map extras = new HashMap();
						extras.put("iconName", menuItem.getTitle());
						extras.put("loadH5", String.valueOf(jumpUrl));
						extras.put("tab_source", String.valueOf(menuItem.getPicUrlSource()));
						request.setExtras(extras);
						request.setChannel(ReportChannel.FloatWindow);
						request.setPageName(String.valueOf(index));
						// Each click report gets a fresh 32-character hex tag, which is a UUID
						// with its dashes removed.
						request.setSourceTag(UUID.randomUUID().toString().replace("-", ""));
						request.setReportType(ClickType.Click);
						request.setTabName("floatTab");
						IconReporter.report(request);

						//页签切换发起页签时长上报
						if (!currentTabName.equals(menuItem.getTitle())) {
							resetTabStateDuration();
							currentTabName = menuItem.getTitle();
							tabShowTime = System.currentTimeMillis();
						}
					}
				});
				iconContainer.addView(itemView, index);
			}
		}
	}

	/**
	 * Sent synchronously when the browser signals exposure. Tab details are attached only when
	 * selectedIndex is within the current MenuConfig list.
	 */
	private void reportExposure(){
		IconReporter.ReportRequest request = new IconReporter.ReportRequest();
		request.setEventName("YSDK_Icon_FLOAT_EXPOSURE");
		request.setEventCode(0);
		request.setOpenId("exposureFloatWindow");
		request.setChannel(ReportChannel.FloatWindow);
		request.setPageName("1");
		request.setReportType(ClickType.Show);
		request.setTabName("floatWindow");
		//创建一个Map对象，用于存储扩展参数
		List menuItems = MenuConfig.getInstance().getMenuItems();

		if (menuItems != null){
			//确保selectedIndex在有效范围内
			if (menuItems.size() > selectedIndex){
				MenuItem menuItem = (MenuItem) menuItems.get(selectedIndex);
				Map extras = new HashMap();
				// The map is attached before it is filled; both calls use the same map object, so
				// the entries added next are still sent.
				request.setExtras(extras);
				extras.put("iconName",menuItem.getTitle());
				extras.put("tab_source", String.valueOf(menuItem.getPicUrlSource()));
			}
		}
		IconReporter.report(request);
	}

	//页签展示时长的上报逻辑
	private void resetTabStateDuration() {
		if (!TextUtils.isEmpty(currentTabName)) {
			// 设置页签展示时长上报参数
			HashMap extras = new HashMap();
			extras.put("iconName", currentTabName);
			extras.put("showDuration", String.valueOf(System.currentTimeMillis() - tabShowTime));
			// firstIconName is empty when the menu list is null or has no items.
			extras.put("firstIconName", menuItems != null && menuItems.size() > 0 ? ((MenuItem) menuItems.get(0)).getTitle() : "");
			extras.put("needShowFirstIcon", String.valueOf(needShowFirstIcon));
			extras.put("loadH5", currentUrl);
			// 创建上报请求对象，指定事件名和参数
			IconReporter.report("YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", extras);
		}
	}

	/**
	 * Same tab lookup as reportExposure, plus the close type. Unlike exposure, it is sent on a
	 * ThreadManager worker so closing does not wait on reporting.
	 */
	private void reportCloseEvent(String closeType){
	    //创建一个上报请求对象，用于存储上报数据
		IconReporter.ReportRequest request = new IconReporter.ReportRequest();
		request.setEventName("YSDK_Icon_FLOAT_CLOSE");
		request.setEventCode(0);
		request.setOpenId("closeFloatWindow");
		request.setChannel(ReportChannel.FloatWindow);
		request.setPageName("1");
		request.setReportType(ClickType.Click);
		request.setTabName("floatWindow");
		//创建一个Map对象，用于存储上报的额外参数
		List menuItems = MenuConfig.getInstance().getMenuItems();
		Map extras = new HashMap();
		//确保selectedIndex在有效范围内
		if (menuItems != null){
			if (menuItems.size() > selectedIndex){
				MenuItem menuItem = (MenuItem)menuItems.get(selectedIndex);
				extras.put("iconName",menuItem.getTitle());
				extras.put("tab_source", String.valueOf(menuItem.getPicUrlSource()));
			}
		}
		extras.put("closeType",closeType);
		request.setExtras(extras);
		final IconReporter.ReportRequest requestF = request;
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				IconReporter.report(requestF);
			}
		});
	}

	/**
	 * Applies one background colour to sidebar, spacer and web view, and picks the matching
	 * gradient and text colour. loadBackground may later override the sidebar background.
	 */
	private void applyTheme(boolean  darkMode){
		sidebar.setBackgroundColor(darkMode ? COLOR_DARK_BG : COLOR_LIGHT_BG);
		spacerView.setBackgroundColor(darkMode ? COLOR_DARK_BG : COLOR_LIGHT_BG);
		//更换背景图
		int colorId = darkMode ? ResourceIds.getDrawableId("com_tencent_ysdk_float_window_background_gradient_black"):
				ResourceIds.getDrawableId("com_tencent_ysdk_floating_window_menu_bg");
		sidebarBackground.setBackgroundResource(colorId);
		//更换文字颜色
		nickNameView.setTextColor(darkMode ? COLOR_TEXT_LIGHT : COLOR_TEXT_DARK);
		//更换webview背景色
		webView.b().setBackgroundColor(darkMode ? COLOR_DARK_BG : COLOR_LIGHT_BG);
	}

	private void configLandscapeCloseIcon() {
		try {
			int imgId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_white");
			imgId = MenuConfig.getInstance().isVisible()?ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_black"):imgId;
			closeButton.setImageResource(imgId);
		} catch (Exception e){
			Logger2.logError("YSDK FloatMenuView","configLandscapeFloatingWindowCloseView e= "+e.getMessage());
		}
	}

	/**
	 * Called on every ACTION_UP, so a new tracker is obtained on the next event.
	 */
	private void recycleVelocityTracker() {
		this.velocityTracker.recycle();
		this.velocityTracker = null;
	}

	/**
	 * Queues a single load of tab 0 for when the main looper goes idle. Returning false removes
	 * the handler after one run. If populateTabs already selected tab 0 by then, nothing is
	 * loaded.
	 */
	private void preloadFirstTab() {
		this.menuItems = MenuConfig.getInstance().getMenuItems();
		if (this.menuItems != null && !this.menuItems.isEmpty()) {
			MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					if (FloatMenuView.this.firstTabSelected) {
						return false;
					} else {
						//uniq_id 和tabName标识页面唯一标识和tab名称
						String jumpUrl = UrlEncoder.appendParams(
								((MenuItem)FloatMenuView.this.menuItems.get(0)).getJumpUrl(),
								new StringBuilder()
								.append("isPreloadUrl").append("=").append(1).append("&")
								.append("uniq_id").append("=").append(((MenuItem)FloatMenuView.this.menuItems.get(0)).getUniqId()).append("&")
								.append("tabName").append("=").append(UrlEncoder.encode(((MenuItem)FloatMenuView.this.menuItems.get(0)).getTitle())).toString());
						FloatMenuView.this.loadUrl(jumpUrl);
						return false;
					}
				}
			};
			Looper.myQueue().addIdleHandler(idleHandler);
		}
	}

	/**
	 * The sidebar prefers the image URL from getThirdLine, downloaded on a worker thread. Its
	 * bitmap is applied through post() so the view is changed on the UI thread. The getSecondLine
	 * colour is used only when there is no URL.
	 */
	private void loadBackground() {
		try {
			String url = MenuConfig.getInstance().getFirstLine();
			ViewUtil.loadImage(this.backgroundImage, url);
			//配置侧边栏背景
			final String finalUrl = MenuConfig.getInstance().getThirdLine();
			String color = MenuConfig.getInstance().getSecondLine();

			if(!TextUtils.isEmpty(finalUrl)){
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						//下载图片转化为bitmap
						ViewUtil.downloadBitmap(finalUrl, new ViewUtil.ImageCallback() {
							@Override
							public void onLoaded(final Bitmap bitmap) {
								FloatMenuView.this.sidebarBackground.post(new Runnable() {
									public void run() {
										sidebarBackground.setBackgroundDrawable(
												new BitmapDrawable(d.k().m().getResources(),bitmap));
									}
								});
							}
							@Override
							public void onError() {
							}
						});
					}
				});
			}else if(!TextUtils.isEmpty(color)){
				// Color.parseColor throws on a malformed string; the catch below reports it and
				// leaves the theme colour in place.
				sidebarBackground.setBackgroundColor(Color.parseColor(color));
			}

		} catch (Exception e){
			StatReporter.reportException(null,e );
		}
	}

	private void bindClickListeners() {

		headIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IconReporter.report("YSDK_Icon_HEAD_ONCLICK", 0, "head icon click", null, ClickType.Click, "floatHead");
			}
		});
		// A tap on the empty area outside the panel closes with type "2"; the close button uses
		// "1".
		this.emptyArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeMenu("2");
			}
		});
		if (this.closeButton != null) {
			this.closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeMenu("1");
				}
			});
		}
	}

	/**
	 * A cached nickname for this open id fills the header at once. Otherwise user info is
	 * requested, and RelationCallback fills the header when the answer arrives.
	 */
	private void loadUserInfo() {

		UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
		String nickName = com.tencent.ysdk.shell.framework.c.a().a(loginRecord.open_id);
		if (!StringUtils.isEmpty(nickName)) {
			com.tencent.ysdk.shell.framework.c.a().a(headIcon);
			this.nickNameView.setText(com.tencent.ysdk.shell.framework.c.a().b());
		} else {
			ePlatform platform = ePlatform.getEnum(loginRecord.platform);
			UserApi.getInstance().queryUserInfo(platform, new RelationCallback());
		}
	}

	/**
	 * Both layouts must define every id looked up here; the casts assume the view types shown.
	 */
	private void initViews(Context context) {
		int layoutId;
		if (this.landscape) {
			layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_landscape");
			LayoutInflater.from(context).inflate(layoutId, this);
		} else {
			layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_portrait");
			LayoutInflater.from(context).inflate(layoutId, this);
		}
		this.menuContainer = (RelativeLayout) findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_floatwindow"));
		this.headIcon = (RoundCornerImageView) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_icon_xiaoxi_icon"));
		this.nickNameView = (TextView) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_float_window_nick_name"));
		this.sidebar = (RelativeLayout) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_icon_sidebar"));
		this.sidebarBackground = (RelativeLayout) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_float_window_sidebar_background"));
		this.webView = (FloatWindowWebView) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_icon_web_browser_view"));
		this.closeButton = (ImageView) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_floating_window_close"));
		configCloseIcon();
		setupWebBrowser(this.webView);
		this.backgroundImage = (ImageView) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_float_window_bafu_image"));
		this.emptyArea = (LinearLayout) findViewById(ResourceIds
				.getViewId("com_tencent_ysdk_float_window_empty_area"));
		// 创建一个分隔布局，用于调节界面布局
		spacerView = new View(context);
		LayoutParams layoutParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		spacerView.setLayoutParams(layoutParams);
		spacerView.setVisibility(View.GONE);
		addView(spacerView, 0);
	}

	/**
	 * Closes at once without animation, unlike animateOut. The tab duration is reported and
	 * cleared before the close event is sent.
	 */
	private void closeMenu(String closeType){
		IconWindowManager.getInstance().hideFloatWindow();
		IconWindowManager.getInstance().showIconWindow(null);
		if (floatCloseButton != null){
			floatCloseButton.setAlpha(1.0F);
		}
		//重置时长
		resetTabState();
		reportCloseEvent(closeType);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_UP && !this.animating) {
			animateOut(true);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Rect containerRect = new Rect();
		this.iconContainer.getGlobalVisibleRect(containerRect);
		trackVelocity(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchDownX = (int) event.getX();
				// Returning false leaves the event for the touched view as well.
				touchDownY = (int) event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				lastTouchX = (int) event.getX();
				velocityX = computeVelocityX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Slides out when not animating and either of two things holds. One is a drag over
				// 10 px that ends moving left faster than 100 px/s; for example, a 40 px drag at
				// −300 px/s qualifies. The other is a press that began outside the tab container's
				// visible rect, whatever the movement.
				if (!animating
						&& (Math.abs(this.lastTouchX - this.touchDownX) > 10.0F
						&& this.velocityX < -100.0F || !containerRect.contains(
						this.touchDownX, this.touchDownY))) {
					animateOut(true);
				}
				recycleVelocityTracker();
				break;
			}
		}
		return false;
	}

	/**
	 * Returns null and loads nothing when the URL is empty or no browser controller exists;
	 * otherwise it appends the common parameters, loads the URL and returns the controller.
	 */
	public e loadUrl(String jumpUrl) {
		if (StringUtils.isEmpty(jumpUrl) ||
				this.browserController == null) {
			Logger2.logError("YSDK FloatMenuView", "jumpUrl is null");
			return null;

		}
		String baseParams = new StringBuilder()
				.append("version").append("=").append(IconManager.getInstance().getVersion()).append("&")
				.append("pkgname").append("=").append(d.k().m().getPackageName()).append("&")
				.append("gameScreenDir").append("=").append(d.k().h().a()).append("&")
				.append("scene").append("=").append("20180701").append("&")
				.append("YSDKVersion").append("=").append(d.k().p()).append("&")
				.append("isDarkMode").append("=")
				.append(darkMode ? "1" : "0").toString();
		jumpUrl = UrlEncoder.appendParams(jumpUrl, baseParams);

		Logger2.logInfo("YSDK FloatMenuView", "loadUrlInH5Async" + jumpUrl);
		browserController.a(jumpUrl);

		return browserController;
	}

	/**
	 * Runs at most once until release() resets the static flag. The preload is queued only when
	 * MenuConfig.isFlagged() is true.
	 */
	public void show() {
		//防止重复初始化数据
		if (initialized) {
			return;
		}
		//配置当前主题颜色
		darkMode = MenuConfig.getInstance().isVisible();
		applyTheme(darkMode);
		//加载背景图
		loadBackground();

		if (MenuConfig.getInstance().isFlagged()) {
			preloadFirstTab();
		}
		initialized = true;
	}

	/**
	 * Orientation 2 sets the spacer width to the screen width, 1 sets its height to the screen
	 * height, and any other value leaves the spacer as it was.
	 */
	public void adjustSpacer(WindowManager.LayoutParams layoutParams, Point screenSize) {
		int orientation = DeviceInfo2.getOrientation(getContext());
		if (orientation == 2) {
			spacerView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams spacerParams = spacerView.getLayoutParams();
			spacerParams.width = screenSize.x;
			spacerView.setLayoutParams(spacerParams);
		} else if (orientation == 1) {
			spacerView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams spacerParams = spacerView.getLayoutParams();
			spacerParams.height = screenSize.y;
			spacerView.setLayoutParams(spacerParams);
		}
	}

	public void setWebVisible(boolean visible) {
		this.browserController.b(visible);
	}

	/**
	 * Any orientation value other than 1 counts as landscape, including values that are neither 1
	 * nor 2.
	 */
	public boolean isLandscapeOrientation(Activity activity) {
		int orientation = DeviceInfo2.getOrientation(activity);
		return orientation != 1;
	}

	/**
	 * Drops the browser callback and controller first so callbacks stop, then the web view. Flags
	 * are reset so a later show() and preload run again; the initialized reset affects every
	 * instance because the field is static.
	 */
	public void release() {
		// 1. 清除浏览器回调，避免内存泄漏
		if (this.browserController != null) {
			this.browserController.a((e.b) null);
			this.browserController = null;
		}
		// 2. 释放WebView，避免资源浪费
		if (this.webView != null) {
			this.webView.k();
			this.webView = null;
		}
		// 3. 重置状态变量，以便重新初始化
		this.initialized = false;
		this.firstTabSelected = false;
		this.menuItems = null;
	}

	/**
	 * Clearing the name after reporting means a second close with no new tab selected sends no
	 * extra duration report.
	 */
	public void resetTabState() {
		resetTabStateDuration();
		currentTabName = "";
		tabShowTime = 0L;
	}

	/**
	 * Order matters for tab state: populateTabs sets firstTabSelected and currentUrl, which the
	 * idle preload and animateSidebar read.
	 */
	public void initData(){
		loadUserInfo();
		populateTabs();
	}

	/**
	 * true slides in from the left by the view's own width; false slides up from one view height
	 * below. Both take 300 ms and load currentUrl as the animation starts.
	 */
	public void animateSidebar(boolean motion) {
		TranslateAnimation animation = null;
		if (motion){
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
		}else {
			//从下往上移动
			 animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F
			);
		}
		animation.setDuration(300L);  // 动画持续时间 0.3秒
		animation.setRepeatCount(0);  // 不重复
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				//开始动画后重新加载页面
				FloatMenuView.this.loadUrl(FloatMenuView.this.currentUrl);
			}
		});
		this.menuContainer.startAnimation(animation);
	}

	/**
	 * Fills the header once the user info query answers. Results with a non-zero ret or an info
	 * type other than 1 are logged and ignored. An empty persons list throws from firstElement and
	 * is caught below.
	 */
	private class RelationCallback implements UserRelationListener {

		@Override
		public void OnRelationNotify(UserRelationRet arg0) {

			if(arg0.ret != 0 ||  1 !=arg0.info_type){
				Logger2.logError("query user info is bad");
				return;
			}
			try {
				PersonInfo info = (PersonInfo)arg0.persons.firstElement();
				com.tencent.ysdk.shell.framework.c.a().a(info.openId,info.nickName,info.pictureMiddle);
				com.tencent.ysdk.shell.framework.c.a().a(headIcon);
				nickNameView.setText(info.nickName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
