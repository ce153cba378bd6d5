/*
 * Tracks the BaseAdViews it creates, keyed by view id. It forwards resume, pause, mute and destroy
 * calls to a View only when that View is a BaseAdView. createView needs setContext to have been
 * called, and it returns the new view at once. Positioning, registration and the optional resume
 * happen later on the main thread. Exceptions are printed, not rethrown.
 */
package com.velrovan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

public class ViewManager {

    private Context context;
    /**
     * Filled by the task that createView posts and emptied by destroyView.
     */
    protected HashMap<String, BaseAdView> views;
    public ViewManager(){
        views = new HashMap<String, BaseAdView>();
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void resumeView(View v){
          try{
              if(v!=null && v instanceof BaseAdView){
                  BaseAdView c = (BaseAdView)v;
                  c.resume();
              }
        }catch (Throwable e){
              e.printStackTrace();
        }
    }

    public void setMute(View v,boolean mute){
        try{
            if(v!=null && v instanceof  BaseAdView){
                BaseAdView c = (BaseAdView)v;
                c.setVideoMute(mute);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Destroys the view first, then drops its id from the map.
     */
    public synchronized void destroyView(View v){
        try{
            if(v!=null && v instanceof BaseAdView){
                BaseAdView c = (BaseAdView)v;
                c.destroy();
                if(views!=null && views.containsKey(c.getViewId())){
                    views.remove(c.getViewId());
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public synchronized void pauseView(View v){
        try{
            if(v!=null && v instanceof BaseAdView){
                BaseAdView c = (BaseAdView)v;
                c.pause();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null if no context was set. The view is built on the calling thread with both the
     * activity and the stored context.
     */
    public View createView(final Activity context, final String baseUrl, final int x, final int y, final boolean resume, final HashMap<ZkViewSDK.KEY,Object> params, final ZkViewSDK.ViewListener callback, final int paddingTop, final Map initMessages, final int type){
        if(this.context==null){
            return null;
        }
       final BaseAdView view = new UnionBiddingLoader(context,this.context,type,baseUrl,params,paddingTop,initMessages,callback);
            Handler handler = new Handler(Looper.getMainLooper());
            // position, register and optionally resume the view on the UI thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                    // Rechecks the context, so a view created before setContext(null) is neither
                    // positioned nor registered.
                    if(view!=null && ViewManager.this.context!=null){
                        view.setPosition(x,y);
                        if(views!=null){
                            views.put(view.getViewId(),view);
                        }
                        if(resume){
                            view.resume();
                        }
                    }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });

        return view;
    }
}
