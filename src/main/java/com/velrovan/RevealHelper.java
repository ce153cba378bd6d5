/*
 * Runs a circular reveal animation on a view and, when it ends, runs an end action. That action
 * dismisses a FloatingAdView and, for the normal type, resets the ad view. show() picks the path
 * by config type. An overlay builds a CloseableAdView and reveals it only after that view reports
 * "anim_end". Otherwise the ad view moves into the activity's decor view and is revealed at once.
 * getInstance creates one shared instance on first call, without locking.
 */
package com.velrovan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class RevealHelper {

    /**
     * Options read here are type, rect, scale and baseUrl. rect is a comma-separated string of
     * five integers parsed in revealFromRect.
     */
    public static class RevealConfig{
        int type;
        int priority;
        String rect;
        float scale = 1.0f;
        boolean closeOnEnd = false;
        boolean cancelable =false;
        boolean fullScreen =false;
        boolean transparent =false;
        String baseUrl;
    }

    public static int TYPE_NORMAL = 0;
    public static int TYPE_OVERLAY = 1;

    public static RevealHelper instance;

    public static RevealHelper getInstance(){
        if(instance == null){
            instance = new RevealHelper();
        }
       return instance;
    }

    public void reveal(View v,RevealConfig config,Runnable end){
        try {
            revealFromRect(v, config.rect, config.scale, end);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * A FloatingAdView is built on the decor view for every call, whichever type is chosen. The
     * end action dismisses it once the reveal finishes.
     */
    public void show(final BaseAdView view,final Context context,Activity activity,final RevealConfig config){
        try {
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
            final FloatingAdView floatingView = new FloatingAdView(context, container, config.baseUrl);
            Runnable end = new Runnable() {
                @Override
                public void run() {
                    if (floatingView != null) {
                        floatingView.dismiss();
                    }
                   if(config.type == TYPE_NORMAL && view!=null) {
                       view.reset();
                   }
                }
            };
            if (config.type == TYPE_OVERLAY) {
                // The constructor already attaches the overlay to the decor view. The reveal waits
                // for its "anim_end" event, and resumeAd starts its controller.
                final CloseableAdView closeableView = new CloseableAdView(context, container, config.baseUrl);
                   closeableView.setAnimEndRunable(new Runnable() {
                       @Override
                       public void run() {
                           reveal(closeableView,config,end);
                       }
                   });
                closeableView.resumeAd();
            } else if (view != null) {
                // Detaches the view from any current parent first, since adding a view that still
                // has a parent throws IllegalStateException.
                ViewGroup parent = (ViewGroup) view.getParent();
                if(parent!=null){
                    parent.removeView(view);
                }
                container.addView(view);
                reveal(view,config,end);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Below Lollipop it returns at once: no animation runs, and end is never called.
     */
    private void revealFromRect(final View view,String rect,float scale,final Runnable end){
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
            int startX =0;
            int startY = 0;
            // The value in endRadius becomes the circle's starting radius and startRadius its
            // final one. So the defaults shrink from 2500 to 0 over 1000 ms.
            int endRadius = 2500;
            int startRadius =0;
            int duration = 1000;
            // rect holds five comma-separated values: x, y, two radii (scaled) and the duration in ms
            if(!TextUtils.isEmpty(rect)) {
                try {
                    String params[] = rect.split(",");
                    if (params != null && params.length == 5) {
                        // Each coordinate and radius is multiplied by scale and rounded. For
                        // example, "100,200,0,2000,600" at scale 1.5 gives 150, 300, 0, 3000 and
                        // 600 ms. A list without exactly five parts keeps all defaults. A bad
                        // number keeps the values parsed before it.
                        startX = (int) (Integer.parseInt(params[0]) * scale + 0.5f);
                        startY = (int) (Integer.parseInt(params[1]) * scale + 0.5f);
                        endRadius = (int) (Integer.parseInt(params[2]) * scale + 0.5f);
                        startRadius = (int) (Integer.parseInt(params[3]) * scale + 0.5f);
                        duration = Integer.parseInt(params[4]);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Animator anim = ViewAnimationUtils.createCircularReveal(view, startX,startY,
                    endRadius,startRadius);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(duration);
            anim.setStartDelay(0);
            // Shown before the animation starts, then set INVISIBLE when it ends, before end runs.
            view.setVisibility(View.VISIBLE);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        view.setVisibility(View.INVISIBLE);
                        if (end != null) {
                            end.run();
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }

            });
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
