/*
 * Full-screen FrameLayout overlay. On construction it builds an AdController, loads the given URL
 * with "close/" appended, adds the controller's view as its child and attaches itself to the given
 * parent. Its listener ignores every event except "anim_end", which runs the Runnable set by
 * setAnimEndRunable once. Leaving the window destroys the controller.
 */
package com.velrovan;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrenix.adengine.lk_interfaces.AdInteractionListener;

import java.util.Map;

public class CloseableAdView extends FrameLayout {

    protected AdController config;
    protected View contentView = null;
    protected Context context;
    protected String closeUrl=null;
    private View parentView;
    private Runnable animEndRunnable;

    public CloseableAdView(Context context, View v, String url) {
        super(context);
        this.context = context;
        try {
            // Normalises the trailing slash, so both "a/b" and "a/b/" become "a/b/close/". A null
            // url throws here; the exception is printed, and init() never runs.
            if (!url.endsWith("/")) {
                closeUrl = url + "/close/";
            } else {
                closeUrl = url + "close/";
            }
            parentView = v;
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins the content to the top-left corner at its measured size, whatever bounds this layout
     * received.
     */
    @Override
    protected void onLayout(boolean changed,int l,int t,int r,int b){
        super.onLayout(changed,l,t,r,b);
        if(contentView!=null) {
            contentView.layout(0,0,contentView.getMeasuredWidth(),contentView.getMeasuredHeight());
        }
    }


    /**
     * Measures the content and each of its direct children with this overlay's own specs. A
     * content view that is not a ViewGroup throws ClassCastException, which is caught and printed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        try {
            if(contentView!=null){
                contentView.measure(widthMeasureSpec,heightMeasureSpec);
                ViewGroup group = (ViewGroup)contentView;
                for(int i=0;i<group.getChildCount();i++){
                    View child = group.getChildAt(i);
                    child.measure(widthMeasureSpec,heightMeasureSpec);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The overlay is discarded with its window, and its controller's bitmaps, sounds and player
     * are released with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (config != null) {
            config.destroy();
        }
    }

    /**
     * Must be set before the "anim_end" event arrives, since the listener reads the field only at
     * that moment.
     */
    public void setAnimEndRunable(Runnable run){
        animEndRunnable = run;
    }

    /**
     * Passed to the controller in show(); every callback here is empty except onEventWithValue.
     */
    protected AdInteractionListener listener = new AdInteractionListener() {

        @Override
        public void onStop(){

        }
        @Override
        public void onStart() {

        }

        @Override
        public void onTouchDown(MotionEvent e,int x,int y) {

        }

        @Override
        public void onTouchMove(MotionEvent e,int x,int y) {
        }

        @Override
        public void onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY) {

        }

        @Override
        public void onViewEvent(View control, Map params) {

        }

        @Override
        public void onMessage(String message) {

        }

        // runs the pending end action once, when the close animation reports its end
        @Override
        public void onEventWithValue(String eventName, int count, String str) {
            if(eventName!=null && eventName.equals("anim_end") && animEndRunnable!=null){
                animEndRunnable.run();
                // Cleared after running, so a repeated "anim_end" does not run the action twice.
                animEndRunnable = null;
            }
        }

        @Override
        public void onEventWithParams(String eventName, int count, int xPos, int yPos, Map params) {

        }

        @Override
        public void onEventLogged(String eventName, int count, int xPos, int yPos, Map params) {

        }

        @Override
        public void onEventWithCount(String eventName, int actionType, int count, Map params) {

        }

        @Override
        public void onEventSent(String eventName, int count, int xPos, int yPos, Map params) {

        }

    };

    public void init() {
        show();
    }

    /**
     * Does nothing until show() has created the controller.
     */
    public synchronized void resume() {
        if (config == null) {
            return;
        }
        config.resume();
    }

    public void resumeAd(){
        resume();
    }

    /**
     * The controller is created once, with frame 1 and a 0x0 size so it measures the screen. The
     * getParent check keeps the same content view from being added twice.
     */
    public synchronized void show() {
        try{
        if (config == null) {
            config = new AdController(context, 1, 0, 0);
        }
        contentView = config.createView(closeUrl, listener);
        if (contentView != null && contentView.getParent() == null) {
            this.addView(contentView);
            invalidate();
        }
        if (parentView != null) {
            ViewGroup group = (ViewGroup) parentView;
            group.addView(this);
        }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
