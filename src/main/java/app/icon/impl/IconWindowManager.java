/*
 * Shows a draggable floating icon and a side menu as app sub-windows through the WindowManager,
 * from a lazily built singleton. initIconView builds the icon view, its drag handler and its
 * animators once, and they all share the single icon LayoutParams object from getIconLayoutParams,
 * whose position starts from values saved per openid. During a drag the icon follows the finger
 * and a full-width removal target is attached. On release, overlapping that target hides the icon
 * and may post a close dialog; otherwise the icon stays at the drop point. onViewDropped, logged
 * and reported as a click, swaps the icon for the float menu, and closeAllView detaches every
 * window and clears the singleton.
 */
package app.icon.impl;

import app.bubble.view.BubbleDragHandler;
import app.bubble.view.BubbleEventListener;
import app.bubble.view.BubbleFactory;
import app.bubble.view.BubbleLifecycle;
import app.bubble.view.BubblePrefs;
import app.bubble.view.IconView;
import app.bubble.view.IconView2;
import app.bubble.view.ShowBubbleAnimator;
import app.bubble.view.widget.CloseIconDialog;
import app.bubble.view.widget.DockSequenceAnimator;
import app.bubble.view.widget.EdgeStickAnimator;
import app.bubble.view2.BubbleView;
import app.event.EventBus;
import app.floatmenu.FloatMenuView;
import app.floatmenu.MenuConfig;
import app.floatmenu.MenuItem;
import app.floatmenu.RemoveTargetView;
import app.icon.util.IconPositionHelper;
import app.stat.ClickType;
import app.stat.ReportChannel;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.user.UserApi;
import app.view.ViewUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 管理icon的悬浮按钮。
 */
public class IconWindowManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object;
     * closeAllView sets it back to null.
     */
    private static volatile IconWindowManager instance;
    private Context context;
    private BubbleEventListener iconPresenter;
    private BubbleDragHandler dragHelper;
    /**
     * Snapshot of the icon position, taken at drag start and in showMessage. reportIconMove treats
     * it as the previous position, and bubbleLifecycle.onDestroy moves the icon back to it.
     */
    private Point iconPosition = new Point();
    /**
     * Guards initIconView so setup runs once; only closeAllView clears it, together with iconView.
     */
    private boolean initialized;
    private FloatMenuView floatMenuView;
    private View contentView;
    private ThreadManager executor;
    private WindowManager windowManager;
    /**
     * One instance shared by reference with the drag handler and the animators built in
     * initIconView, so writes to its x and y here are what they see.
     */
    private WindowManager.LayoutParams iconLayoutParams;
    /**
     * Full-width window attached during a drag; if the icon overlaps it on release, the icon is
     * hidden.
     */
    private RemoveTargetView floatMenuContainer;
    private IconView iconView;
    /**
     * Static, so it outlives closeAllView. It starts from the API level in the constructor, is
     * overridden by setNotchSupported or by the stored status in initIconView, and is passed to
     * the drag handler.
     */
    private static boolean notchSupported;

    /**
     * Resolved on first use and cached for the life of this instance.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            Context appContext = d.k().b();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Adds or removes the view using the LayoutParams already set on it, so callers must set them
     * first. A non-null parent counts as attached, which makes repeated calls no-ops; exceptions
     * from the WindowManager are logged, not thrown.
     */
    public void setViewAttached(View view, boolean attached) {
        if (view == null) {
            return;
        }

        try {
            if (attached) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception exception) {
            Logger2.error("YSDK MyWindowManager", exception);
        }
    }

    /**
     * Drag callbacks for the icon. onDragStart records the starting position, which reportIconMove
     * compares with the final one and bubbleLifecycle.onDestroy restores.
     */
    private BubbleDragHandler.DragListener dragListener = new BubbleDragHandler.DragListener() {
        @Override
        public void onDragStart() {
            // 拖动开始，记录窗口的位置，拖动结束时候用于比较位置变化，上报数据。
            if (null != iconView) {
                // Read through the shared params, so the snapshot is the window position at the
                // moment the drag starts.
                WindowManager.LayoutParams layoutParams = getIconLayoutParams();
                iconPosition.x = layoutParams.x;
                iconPosition.y = layoutParams.y;
            }
        }

        // Each move repositions the icon without saving it, then attaches the removal target and
        // updates its focus state from the overlap.
        @Override
        public void onDragMove(int rawX, int rawY) {
            if (null != iconView) {
                // 拖动中优化处理
                iconView.onDetached();
            }
            moveIconTo(rawX, rawY);
            showFloatMenuAt(rawX, rawY);
        }

        @Override
        public void onDragTo(int rawX, int rawY, int edge) {
            if (iconView == null) {
                return;
            }
            iconView.dismiss();
            iconView.beginMove();
            // The overlap test must run before the removal target is detached at the end of this
            // method.
            if (floatMenuContainer.overlapsView(iconView.getIconView())) {
                hideIconWindow();
                checkPermission();
            } else {
                moveIconTo(rawX, rawY);
                iconView.setIconOffset(edge);
                iconView.setPairedIcon(false, iconView);
            }
            // Reported on both branches; compares the onDragStart snapshot with the current
            // params.
            reportIconMove();

            setViewAttached(floatMenuContainer, false);
        }

        // A tap is ignored while the view's animation is running. Otherwise the presenter gets the
        // click, the icon is resized, the icon window is hidden, the float menu opens and a click
        // event is reported.
        @Override
        public void onViewDropped(View clickedView) {
            Logger2.debug("YSDK MyWindowManager", "onClick");
            if (clickedView.getAnimation() != null && clickedView.getAnimation().hasStarted()) {
                return;
            }
            if (iconView != null) {
                iconPresenter.onContentClick(iconView.getIconView());
            }

            // Does nothing while getIconHeight is 0.
            updateIconSize();
            hideIconWindow();
            showFloatWindow();
            if (iconView != null) {
                Map<String, String> params = new HashMap<>();
                params.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
                IconReporter.report("YSDK_Icon_CLICK_ICON", 0, "onClick", params, ClickType.Click, "icon");
            }
        }

        // Detaches the removal target that onDragMove attached.
        @Override
        public void onDragEnd() {
            if (iconView != null) {
                iconView.beginMove();
            }

            setViewAttached(floatMenuContainer, false);
        }
    };
    /**
     * Handed to CloseIconDialog by checkPermission. onCreate hides the icon and makes it GONE;
     * onDestroy brings it back.
     */
    private BubbleLifecycle bubbleLifecycle = new BubbleLifecycle() {
        @Override
        public void onCreate() {
            hideIconWindow();
            if (null != iconView) {
                iconView.getIconView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onDestroy() {
            Logger2.debug("YSDK MyWindowManager", "onNoCloseClick");
            if (iconView == null) {
                return;
            }
            // 还原icon尺寸 为普通icon
            iconView.endMove();
            iconView.beginMove();
            // Must come before moveIcon, which returns early unless the icon is VISIBLE.
            iconView.getIconView().setVisibility(View.VISIBLE);
            // Moves the icon back to the drag-start snapshot and saves that position to prefs.
            moveIcon(iconPosition.x, iconPosition.y, true, false);
            iconView.setPairedIcon(false, iconView);
        }
    };

    /**
     * Builds only the menu view and the removal target; the icon view waits for initIconView.
     */
    private IconWindowManager() {
        ViewUtil.dpToPx(d.k().m(), 44);
        context = d.k().m();
        d.k().e();

        executor = ThreadManager.getInstance();
        floatMenuView = new FloatMenuView(context);
        floatMenuContainer = new RemoveTargetView(context);
        // On API 28 and above notch support starts on; initIconView or setNotchSupported may
        // change it.
        notchSupported = Build.VERSION.SDK_INT >= 28;
    }

    public static IconWindowManager getInstance() {
        if (instance == null) {
            synchronized (IconWindowManager.class) {
                if (instance == null) {
                    instance = new IconWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * The result is passed to animateSidebar in showFloatWindow.
     */
    private boolean isActivityAllowed(Activity activity) {
        return floatMenuView.isLandscapeOrientation(activity);
    }

    /**
     * Repeat calls only re-show the attached icon. The full setup below runs until the icon is
     * attached (a red-point change may have built it earlier), and initIconView creates it unless
     * initialized is already set.
     */
    public synchronized void showIconWindow(String iconUrl) {
        Logger2.debug("YSDK MyWindowManager", "showIconWindow");
        // Fast path for an icon that is already attached to a window.
        if (iconView != null && iconView.getIconView().getParent() != null) {
            iconView.show();
            return;
        }
        // Runs before the config checks, so the icon view is built even when config blocks the
        // icon.
        initIconView();

        if (!MenuConfig.getInstance().isShown()) {
            Logger2.debug("YSDK MyWindowManager", "icon can't be showed by config ");
            return;
        }

        if (!MenuConfig.getInstance().isEnabled()) {
            Logger2.debug("YSDK MyWindowManager", "icon can't be showed by sandbox config ");
            return;
        }

        //提前初始化一下,否则第一次获取高度宽度会出错
        floatMenuView.show();
        //初始化窗口的globallayyouparam
        WindowManager.LayoutParams layoutParams = createIconParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = 0xFFFFFFFF;//全屏
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatMenuContainer.setLayoutParams(layoutParams);

        // Set before the container is ever attached by showFloatMenuAt.
        floatMenuContainer.hovering = true;

        WindowManager.LayoutParams iconLayoutParams = getIconLayoutParams();
        // Computed from the stored position, before correctIconLocation moves it.
        int iconEdge = IconPositionHelper.calcIconEdge(iconView.getIconView(), iconLayoutParams.x, iconLayoutParams.y, dragHelper.getBounds());
        iconView.setIconOffset(iconEdge);

        Point point = new Point(iconLayoutParams.x, iconLayoutParams.y);
        // Rewrites one coordinate for the icon's edge value, then copies the point back into the
        // shared params.
        correctIconLocation(point);
        iconLayoutParams.x = point.x;
        iconLayoutParams.y = point.y;

        // The View gets the same params object too, so later updates through the view use the
        // shared instance.
        iconView.getIconView().setLayoutParams(iconLayoutParams);
        if (iconView.getIconView().getParent() != null) {
            getWindowManager().updateViewLayout(iconView.getIconView(), iconLayoutParams);
        } else {
            getWindowManager().addView(iconView.getIconView(), iconLayoutParams);
        }

        // The image loads asynchronously, so the icon is shown before its bitmap arrives.
        loadIconImage(iconUrl);
        //初始化icon上的小红点判定
        boolean showRedPoint = MenuConfig.getInstance().hasVisibleItems();
        iconView.setDraggable(showRedPoint);
        iconView.getIconView().setVisibility(View.VISIBLE);
        iconView.onAttached();

        Map<String, String> params = new HashMap<>();
        params.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
        IconReporter.report("YSDK_Icon_SHOW_ICON", 0, "showIconWindow", params, ClickType.Show, "icon");
    }

    /**
     * Builds the icon view first if needed, then sets the menu's web flag whether or not the icon
     * is shown.
     */
    public void updateRedPoint(boolean show) {
        initIconView();
        floatMenuView.setWebVisible(show);
    }

    /**
     * Recycles the icon view but keeps the reference. The remove event is reported even when there
     * is no icon.
     */
    public void hideIconWindow() {
        Logger2.debug("YSDK MyWindowManager", "hideIconWindow");
        if (iconView != null) {
            iconView.recycle();

        }

        Map<String, String> params = new HashMap<>();
        params.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
        IconReporter.report("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", params, ClickType.Click, "icon");
    }


    /**
     * Opens the menu beside the icon under the same two config gates as showIconWindow. The drag
     * handler fills a spacer offset from the icon, and the menu sizes its spacer from that offset.
     * The window is laid out from the start edge, vertically centred, with FLAG_NOT_TOUCH_MODAL so
     * touches outside it reach the windows behind.
     */
    public void showFloatWindow() {
        Logger2.debug("YSDK MyWindowManager", "showFloatWindow");
        if (!MenuConfig.getInstance().isShown()) {
            Logger2.debug("YSDK MyWindowManager", "float menu can't be showed by config ");
            return;
        }

        if (!MenuConfig.getInstance().isEnabled()) {
            Logger2.debug("YSDK MyWindowManager", "float menu can't be showed by sandbox config ");
            return;
        }

        // The drag handler must exist before fillPosition below.
        initIconView();

        //提前初始化一下,否则第一次获取高度宽度会出错
        floatMenuView.initData();

        WindowManager.LayoutParams menuParams = createIconParams();

        Point spacerOffset = new Point(0, 0);
        dragHelper.fillPosition(floatMenuView, spacerOffset);
        Logger2.debug("YSDK MyWindowManager", spacerOffset.toString());
        floatMenuView.adjustSpacer(menuParams, spacerOffset);

        // 弹框样式，覆盖屏幕，适应刘海屏
        menuParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        floatMenuView.setLayoutParams(menuParams);
        floatMenuView.animateSidebar(isActivityAllowed(d.k().b()));
        long currentTime = System.currentTimeMillis();
        floatMenuView.running = true;
        setViewAttached(floatMenuView, true);
        // A random UUID without dashes (32 hex characters) tags this show event.
        String sourceTag = UUID.randomUUID().toString().replace("-", ""); // 生成唯一标识
        // 上报使用
        IconReporter.ReportRequest showReport = new IconReporter.ReportRequest();
        showReport.setEventName("YSDK_Icon_FLOAT_SHOW");
        showReport.setEventCode(0);
        showReport.setOpenId("showFloatWindow");
        showReport.setChannel(ReportChannel.FloatWindow);
        showReport.setPageName("1");
        showReport.setSourceTag(sourceTag);
        showReport.setReportType(ClickType.Show);
        showReport.setTabName("floatWindow");
        List<MenuItem> menuItems = MenuConfig.getInstance().getMenuItems();
        // Tab extras come only from the first menu item; a null or empty list sends no extras.
        if (menuItems != null && menuItems.size() > 0) {
            MenuItem tabMenuItem = menuItems.get(0);
            Map<String, String> tabExt = new HashMap<>();
            tabExt.put("iconName", tabMenuItem.getTitle());
            tabExt.put("tab_source", String.valueOf(tabMenuItem.getPicUrlSource()));
            showReport.setExtras(tabExt);
        }
        IconReporter.report(showReport);
    }

    /**
     * Called on every drag move. Repeat attaches are no-ops through setViewAttached, and the
     * target is focused while the icon overlaps it.
     */
    private void showFloatMenuAt(int rawX, int rawY) {
        if (floatMenuContainer == null) {
            return;
        }

        setViewAttached(floatMenuContainer, true);

        WindowManager.LayoutParams layoutParams = getIconLayoutParams();
        floatMenuContainer.setFocused(floatMenuContainer.overlapsView(iconView.getIconView()));

        setViewAttached(contentView, true);
    }

    /**
     * Writes the position into the shared icon params, pushes it to the window and recomputes the
     * edge offset from the new spot. notxBelow picks between two flag values. With updatePrefs
     * set, the position is saved under the current openid.
     */
    private void moveIcon(int targetX, int targetY, boolean updatePrefs, boolean notxBelow) {
        if (iconView == null || iconView.getIconView().getVisibility() != View.VISIBLE) {
            return;
        }

        WindowManager.LayoutParams layoutParams = getIconLayoutParams();
        layoutParams.x = targetX;
        layoutParams.y = targetY;
        layoutParams.flags = notxBelow ? 552 : 40;

        int calcIconEdge = IconPositionHelper.calcIconEdge(iconView.getIconView(), layoutParams.x, layoutParams.y, dragHelper.getBounds());
        getWindowManager().updateViewLayout(iconView.getIconView(), layoutParams);
        iconView.setIconOffset(calcIconEdge);

        if (updatePrefs) {
            String openId = UserApi.getInstance().getLoginRecord().open_id;
            BubblePrefs.saveViewPosition(openId, layoutParams.x, layoutParams.y);
        }
    }

    /**
     * Drag-time move; the position is not saved.
     */
    private void moveIconTo(int targetX, int targetY) {
        moveIcon(targetX, targetY, false, false);
    }

    /**
     * Fixes one coordinate according to getIconX: value 1 and the default branch set x, 2 and 3
     * set y. The drag handler then adjusts the point, and half the icon size is added or
     * subtracted. For example, with a collapsed height of 44, the default branch gives x = 0 - 22
     * = -22 if the handler leaves x at 0. The float result of += and -= is narrowed back to int,
     * so a height of 45 gives -22 after truncation, not -22.5.
     */
    private void correctIconLocation(Point point) {
        int screenWidth = ViewUtil.getScreenWidth(d.k().b());
        int screenHeight = ViewUtil.getScreenHeight(d.k().b());
        int navHeight = ViewUtil.getNavigationBarHeight(d.k().b());
        int edge = this.iconView.getIconX();
        Logger2.debug("YSDK MyWindowManager", "iconViewLocationInitCorrect edge = " + edge);
        switch (edge) {
            case 1:
                // With screen width 1080, collapsed height 44 and no navigation bar, x becomes
                // 1036, then 1058 after the half-size shift.
                point.x = screenWidth - this.iconView.getCollapsedHeight() - navHeight;
                adjustViewPosition(this.iconView.getIconView(), point);
                point.x += this.iconView.getCollapsedHeight() / 2f;
                break;
            case 2:
                point.y = 0;
                adjustViewPosition(this.iconView.getIconView(), point);
                point.y -= this.iconView.getIconWidth() / 2f;
                break;
            case 3:
                point.y = screenHeight - this.iconView.getIconWidth();
                adjustViewPosition(this.iconView.getIconView(), point);
                point.y += this.iconView.getIconWidth() / 2f;
                break;
            default:
                point.x = 0;
                adjustViewPosition(this.iconView.getIconView(), point);
                point.x -= this.iconView.getCollapsedHeight() / 2f;
                break;
        }
        Logger2.debug("YSDK MyWindowManager", "iconViewLocationInitCorrect location = " + point.toString());
    }

    /**
     * Does nothing until initIconView has created the drag handler.
     */
    private void adjustViewPosition(View targetView, Point location) {
        if (dragHelper != null) {
            dragHelper.updatePosition(targetView, location);
        }
    }

    /**
     * Downloads and decodes the image on the executor thread, then hands the bitmap to the icon
     * view. An empty URL returns before any work, and a null bitmap or an exception only logs.
     * iconView is read again on the worker thread, so if closeAllView runs first the bitmap is
     * dropped.
     */
    private void loadIconImage(String iconUr) {
        if (TextUtils.isEmpty(iconUr)) {
            Logger2.error("YSDK MyWindowManager", "Icon URL is Empty can`t update");
            return;
        }
        initIconView();

        final String iconPr = iconUr;
        if (!TextUtils.isEmpty(iconUr)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL e = new URL(iconPr);
                        Bitmap map = BitmapFactory.decodeStream(e.openStream());
                        if (map != null && iconView != null) {
                            iconView.setIconImage(map);
                        }
                    } catch (Exception exception) {
                        Logger2.error("YSDK MyWindowManager", exception);
                    }
                }
            });
        }
    }

    /**
     * Copies the last snapshot into the shared params; iconLayoutParams must already exist.
     */
    public void resetPosition() {
        iconLayoutParams.x = iconPosition.x;
        iconLayoutParams.y = iconPosition.y;
        loadIconImage(null);
    }

    /**
     * Also reaches the drag handler if it exists. If set before initIconView, a stored status of
     * "1" or "2" still overrides it.
     */
    public void setNotchSupported(boolean notchSupported) {
        IconWindowManager.notchSupported = notchSupported;
        if (dragHelper != null) {
            dragHelper.setDragEnabled(notchSupported);
        }
    }

    /**
     * Created lazily and needs a non-null iconView for its sizes, so the first call must follow
     * the iconView assignment in initIconView. A stored y of 0 or less is replaced by a 92 dp
     * default; the stored x is used as is.
     */
    private WindowManager.LayoutParams getIconLayoutParams() {
        //返回悬浮按钮的位置
        if (iconLayoutParams != null) {
            return iconLayoutParams;
        }
        //先初始化一个
        iconLayoutParams = createIconParams();
        iconLayoutParams.width = iconView.getCollapsedHeight();
        iconLayoutParams.height = iconView.getIconWidth();
        int locationXFromStorage = BubblePrefs.getViewX(UserApi.getInstance().getLoginRecord().open_id);
        int locationYFromStorage = BubblePrefs.getViewY(UserApi.getInstance().getLoginRecord().open_id);

        if(locationYFromStorage <= 0){
            locationYFromStorage = ViewUtil.dpToPx(d.k().m(), 92);
        }
        Point point = new Point(locationXFromStorage, locationYFromStorage);

        iconLayoutParams.x = point.x;
        iconLayoutParams.y = point.y;
        Logger2.debug("YSDK MyWindowManager", "init x : " + point.x + " , y : " + point.y + " , locationXFromStorage : " + locationXFromStorage + " , locationYFromStorage : " + locationYFromStorage);
        iconLayoutParams.flags = 552;
        return iconLayoutParams;
    }

    private void reportIconMove() {
        StatReporter.report("YSDK_Icon_Move_Icon", 0, "icon move", buildIconReportParams(), System.currentTimeMillis(), true);
    }

    /**
     * Both positions are formatted as "{x,y}" strings.
     */
    private Map buildIconReportParams() {
        Map params = new HashMap();
        params.put("iconPrePosition", "{" + iconPosition.x + "," + iconPosition.y + "}");
        WindowManager.LayoutParams layoutParams = getIconLayoutParams();

        params.put("iconAftPosition", "{" + layoutParams.x + "," + layoutParams.y + "}");
        params.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
        return params;
    }

    /**
     * One-time setup, where order matters. The drag handler comes first because IconView2 and the
     * animators take it. iconView is assigned before the first getIconLayoutParams call, which
     * reads its sizes. Every collaborator gets the same LayoutParams instance.
     */
    private void initIconView() {
        if (initialized) {
            return;
        }

        dragHelper = BubbleFactory.create(d.k(), dragListener);
        // "1" forces notch support on and "2" forces it off; any other value keeps the current
        // static value.
        String notchSupportStatus = a_2.a("YSDK_ICON_NOTCH_SUPPORT_STATUS", "0");
        if ("1".equals(notchSupportStatus)) {
            notchSupported = true;
        } else if ("2".equals(notchSupportStatus)) {
            notchSupported = false;
        }
        //没有传递过来就按照sdk读取的来
        dragHelper.setDragEnabled(notchSupported);

        iconView = new IconView2(context, dragHelper);
        // The icon starts at 35% opacity.
        iconView.getIconView().setAlpha(0.35f);
        if (iconView instanceof BubbleView) {
            //显示icon 需要的管理器设置
            ShowBubbleAnimator showAnimationManager = new ShowBubbleAnimator(getIconLayoutParams());
            ((BubbleView) iconView).attachManager(showAnimationManager);
        }
        iconPresenter = new EdgeStickAnimator(dragHelper, getIconLayoutParams(), getWindowManager());

        final DockSequenceAnimator stateCallback = new DockSequenceAnimator(getIconLayoutParams(), getWindowManager(), dragHelper);
        iconView.setStateCallback(stateCallback);

        iconView.setIconListener(iconPresenter);
        // The drag handler gets the same shared params, so the positions it reports match the
        // window.
        dragHelper.updateLayoutParams(getIconLayoutParams());
        initialized = true;
    }

    /**
     * Only BubbleView icons show messages; the position snapshot taken first needs
     * iconLayoutParams to exist.
     */
    public void showMessage(MsgItem msgItem) {
        if (iconView instanceof BubbleView) {
            iconPosition.x = iconLayoutParams.x;
            iconPosition.y = iconLayoutParams.y;
            ((BubbleView) iconView).showMessage(msgItem);
        }
    }

    /**
     * When CloseIconDialog.showTips() is false the icon is only made GONE. Otherwise a dialog
     * carrying bubbleLifecycle is posted on the event bus, and its callbacks decide whether the
     * icon returns.
     */
    private void checkPermission() {
        if (!CloseIconDialog.showTips()) {
            if (null != iconView) {
                iconView.getIconView().setVisibility(View.GONE);
            }
            return;
        }
        CloseIconDialog closeIconDialog = new CloseIconDialog(d.k().b(), bubbleLifecycle);
        EventBus.post(closeIconDialog);
    }

    /**
     * Applies the collapsed size to both the window params and the View's own params, then pushes
     * the window update. Returns false, changing nothing, while getIconHeight is 0.
     */
    private boolean updateIconSize() {
        if (iconView.getIconHeight() == 0) {
            return false;
        }
        WindowManager.LayoutParams layoutParams = getIconLayoutParams();
        layoutParams.width = iconView.getCollapsedHeight();
        layoutParams.height = iconView.getIconWidth();
        ViewGroup.LayoutParams layoutParams1 = iconView.getIconView().getLayoutParams();
        layoutParams1.width = iconView.getCollapsedHeight();
        layoutParams1.height = iconView.getIconWidth();
        iconView.getIconView().setLayoutParams(layoutParams1);
        getWindowManager().updateViewLayout(iconView.getIconView(), layoutParams);
        return true;
    }

    public WindowManager.LayoutParams createIconParams() {
        // The first sub-window type, so these windows are attached to the app's window rather
        // than being system overlays.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        // Cutout mode is set only above API 28.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // x and y are offsets from the top-left corner.
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * 通知icon 状态的改变，比如小红点。
     */
    public void notifyStateChange() {
        // Ensures the view exists so the draggable flag can be applied before the icon is first
        // shown.
        initIconView();
        if (iconView != null) {
            Log.d(RedPointManager.TAG, "Icon notifyStateChange updateViewRed point");
            boolean showRedPoint = MenuConfig.getInstance().hasVisibleItems();
            iconView.setDraggable(showRedPoint);
        } else {
            Log.d(RedPointManager.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }


    /**
     * Detaches only; the view is kept for the next showFloatWindow.
     */
    public void hideFloatWindow() {
        Logger2.debug("YSDK MyWindowManager", "hideFloatWindow");
        if (floatMenuView != null) {
            setViewAttached(floatMenuView, false);
        }
    }

    /**
     * Tears down all three windows, ignoring removal exceptions, and drops the singleton. The
     * static notchSupported is not reset, and the next getInstance call creates new views.
     */
    public void closeAllView() {
        Logger2.debug("YSDK MyWindowManager", "closeAllView");
        if (iconView != null) {
            iconView.getIconView().setVisibility(View.GONE);
            iconView.beginMove();
            try {
                getWindowManager().removeView(iconView.getIconView());
            } catch (Exception ignored) {
            }
            // Cleared together with initialized so that initIconView can rebuild.
            iconView = null;
            initialized = false;
        }

        if (floatMenuView != null) {
            floatMenuView.setVisibility(View.GONE);
            floatMenuView.release();
            try {
                getWindowManager().removeView(floatMenuView);
            } catch (Exception ignored) {

            }
            floatMenuView = null;
        }

        if (floatMenuContainer != null) {
            floatMenuContainer.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(floatMenuContainer);
            } catch (Exception ignored) {

            }
            floatMenuContainer = null;
        }
        instance = null;
    }
}
