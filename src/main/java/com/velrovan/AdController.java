/*
 * Drives an AnimationView created in the constructor and acts as its engine. The view calls back
 * into this class for pooled bitmaps, bitmap loads, sounds, media, vibration and intents. Its
 * touch and event callbacks go to the listener stored by createView. pause() and resume() flip the
 * active flag and stop or start the view, sound pool and media player together. destroy() releases
 * the bitmap manager, sound pool and player, so later bitmap requests return null. The sound pool
 * and its id map are built on the first loadSound, and the player on the first loadMedia.
 */
package com.velrovan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obrenix.adengine.bitmap.PoolingBitmapManager;
import com.obrenix.adengine.lk_interfaces.AdEngine;
import com.obrenix.adengine.lk_interfaces.AdInteractionListener;
import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.velrovan.engine.media.MediaPlayerWrapper;
import com.u117a.u856.scene.AnimationView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Connects an AnimationView to bitmap pooling, sounds, media and vibration, and forwards its
 * events to the current AdInteractionListener.
 */
public class AdController implements AdEngine {
    /**
     * Set by pause() and resume(). resumeAudio only restarts the player while it is true, and
     * loadMedia passes it to prepare.
     */
    private boolean active;
    private Context context;
    private View adView;
    public int screenHeight;
    public int screenWidth;
    private boolean muted =false;
    /**
     * Id of the stream started by the last playSound, or 0 when none is tracked. A non-prior play
     * stops it first.
     */
    private int streamId;
    private AnimationView webController;
    /**
     * A zero width or height makes it measure the screen and use screenHeight as the width and
     * screenWidth as the height. For a 1920x1080 screen, the target becomes 1080x1920. If context
     * is null, measureScreen returns early and both stay 0.
     */
    public AdController(Context context, int frame,int width,int height){
        this.context = context;
        webController = new AnimationView(context,this);
        webController.setFrame(frame);
        renderer = new PoolingBitmapManager();
         if(width==0 || height==0){
             measureScreen();
             width = screenHeight;
             height = screenWidth;
        }
        renderer.setTargetSize(width,height);
        renderer.setPriorityThreshold(0);
        renderer.setSdkWrapper(this);
    }

    private MediaPlayerWrapper mediaPlayer;

    /**
     * The player exists only after the first loadMedia, so the null check covers sessions that
     * never loaded media.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Playback is restarted only while active, so resumeAudio has no effect between pause() and
     * resume().
     */
    private void resumeAudio(){
        if(active && mediaPlayer!=null){
            mediaPlayer.start();
        }
    }

    // stores the real screen size, with the larger side as the width
    private void measureScreen() {
        if (context == null) {
            return;
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // On API 15 and 16 it reads the raw display size by reflection. If that fails, the
        // DisplayMetrics values are kept.
        if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 17) {
            try {
                Method mRawWidth = Display.class.getMethod("getRawWidth");
                Method mRawHeight = Display.class.getMethod("getRawHeight");
                width = (Integer) mRawWidth.invoke(display);
                height = (Integer) mRawHeight.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On API 17 and later, getRealSize fills the Point. A failure likewise leaves the earlier
        // values.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point point = new Point();
                Method mRealSize = Display.class.getMethod("getRealSize", Point.class);
                mRealSize.invoke(display, point);
                width = point.x;
                height = point.y;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Forces landscape order: a 1080x1920 portrait reading becomes width 1920 and height 1080.
        // Equal sides are also swapped, which changes nothing.
        if(width<=height){
            int t = width;
            width = height;
            height = t;
        }
        screenHeight = height;
        screenWidth = width;
    }

    /**
     * Stops the web controller, which is kept; start() is called on it again in resume().
     */
    public void pause() {
        // Clears active before stopping the view, sound pool and player. Any Throwable is
        // swallowed, so a failing step skips the steps after it.
        try {
            active = false;
            webController.stop();
            if(soundPool!=null){
                soundPool.autoPause();
            }
            stopAudio();
        }catch (Throwable e){

        }
    }

    /**
     * The view is built only on the first call, or the first call after destroy(). Later calls
     * only replace the listener and return the same view, ignoring URL.
     */
    public synchronized View createView(String URL, AdInteractionListener creator){
        listener = creator;
        if(adView==null) {
            adView = webController.createView(URL,creator);
        }
        return adView;
    }

    private AdInteractionListener listener;

    public AnimationView getWebController() {
        return webController;
    }


    protected PoolingBitmapManager renderer;

    /**
     * This class hands the queue out through getRequestQueue but never adds to or removes from it.
     * A ConcurrentLinkedQueue lets several threads use it without locking.
     */
    private final Queue<ImageSource> requestQueue = new ConcurrentLinkedQueue<ImageSource>();

    @Override
    public Queue<ImageSource> getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void postponeDecode() {
        // Sets a 300 delay on the bitmap manager's loading. wakeDecoder is the call that resumes
        // it.
        renderer.setLoadDelay(300);
    }

    @Override
    public void onTouchDown(MotionEvent motionEvent, int x, int y) {
        if(listener!=null){
            listener.onTouchDown(motionEvent,x,y);
        }
    }

    @Override
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(listener!=null){
            listener.onFling(e1,e2,velocityX,velocityY);
        }
    }

    @Override
    public void onTouchUp(MotionEvent motionEvent, int x, int y) {
           if(listener!=null){
               listener.onTouchMove(motionEvent,x,y);
           }
    }

    @Override
    public void onTouchMove(MotionEvent motionEvent, int x, int y) {

    }

    @Override
    public void wakeDecoder() {
        // After destroy() the manager is null, so wake-ups are ignored.
        if (renderer == null) {
            return;
        }
        renderer.resumeLoading();
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        if(listener!=null){
            listener.onStop();
        }
    }

    /**
     * Sets active before starting anything. Sounds stay paused while muted, although the media
     * player is still resumed.
     */
    public void resume() {
        try {
            active = true;
            webController.start();
            if(soundPool!=null && !muted){
                soundPool.autoResume();
            }
            resumeAudio();
        }catch (Throwable e){

        }
    }

    /**
     * Nulling renderer makes createBitmapSource and loadBitmap return null from now on. Clearing
     * adView lets a later createView build a new view.
     */
    public void destroy() {
        try {
            webController.reset();
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if (soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }
            stopAudio();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            adView = null;
        }catch (Throwable e){

        }
    }

    /**
     * Returns null once destroy() has released the manager.
     */
    @Override
    public ImageSource createBitmapSource(int width, int height, Bitmap.Config config) {
        if (renderer != null) {
            return renderer.obtainBitmap(width, height, config);
        }
        return null;
    }

    @Override
    public ImageSource loadBitmap(String url, float floor, int flag) {
        if (renderer != null) {
            return renderer.getRequest(url, floor, flag);
        }
        return null;
    }



    /**
     * Errors from the vibrator service are printed and not rethrown.
     */
    @Override
    public void vibrate(long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }catch (Exception e){
             e.printStackTrace();
        }
    }

    /**
     * Any failure to start the activity is ignored silently.
     */
    @Override
    public void openIntent(Intent i) {
         try {
             context.startActivity(i);
         }catch (Throwable e){

         }
    }

    private SoundPool soundPool;

    private HashMap<String, Integer> soundIds;

    /**
     * The pool allows up to 10 simultaneous streams on the music stream. Loading the same url
     * again stores the newer id over the old one.
     */
    @Override
    public void loadSound(String url) {
        try {
            if (soundIds == null) {
                soundIds = new HashMap<String, Integer>();
            }
            if (soundPool == null) {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            int id = soundPool.load(url, 1);
            soundIds.put(url, id);
        }catch (Throwable e){

        }
    }

    /**
     * Does nothing while muted. With prior false, the previously tracked stream is stopped before
     * the new one starts. A url not yet loaded is loaded here first.
     */
    @Override
    public void playSound(String url, float volume,boolean loop,boolean prior) {
        try {
            if(muted){
                return;
            }
            if(!prior && streamId!=0){
                soundPool.stop(streamId);
                streamId = 0;
            }
            // A repeat of -1 loops until stopped; 0 plays once.
            int repeat = loop?-1:0;
            Integer id = soundIds.get(url);
            if (id == null) {
                loadSound(url);
                id = soundIds.get(url);
            }
            // Plays at the same volume on both channels, priority 0 and normal rate 1.0. It keeps
            // the returned id for the next non-prior play.
            streamId = soundPool.play(id, volume, volume, 0, repeat, 1.0f);
        }catch (Throwable e){

        }
    }

    @Override
    public void onViewEvent(View control, Map params) {
         if(listener!=null){
             listener.onViewEvent(control,params);
         }
    }

    /**
     * Events with a null name are dropped before the listener is consulted. Listener exceptions
     * are swallowed.
     */
    @Override
    public void onEventWithValue(String s, int flag, String value) {
        if(s==null){
            return;
        }
        try{
        if(listener!=null){
            listener.onEventWithValue(s,flag,value);
        }
        }catch (Throwable e){

        }
    }

    @Override
    public void onEventWithCount(String eventName, int actionType, int count, Map params) {
        if(listener!=null){
            listener.onEventWithCount(eventName,actionType,count,params);
        }
    }

    @Override
    public void onEventWithParams(String eventName,int actionType,int count,int clientPos,Map params){
        if(listener!=null){
            listener.onEventWithParams(eventName,actionType,count,clientPos,params);
        }
    }

    @Override
    public void onEventLogged(String eventName, int actionType, int count, int pid, Map params) {
        if(listener!=null){
            listener.onEventLogged(eventName,actionType,count,pid,params);
        }
    }

    @Override
    public void onEventSent(String eventName, int actionType, int count, int pid, Map params) {
         if(listener!=null){
             listener.onEventSent(eventName,actionType,count,pid,params);
         }
    }

    /**
     * The player is created once, bound to this context and view, and reused for later loads. Each
     * prepare gets the current active flag.
     */
    @Override
    public void loadMedia(String type, String[] options) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayerWrapper(context, webController);
            }
            mediaPlayer.prepare(type, options, active);
        }catch (Throwable e){

        }
    }

    /**
     * muted changes only while webController exists. Muting pauses the sound pool, but unmuting
     * does not resume it here; resume() does that when not muted.
     */
    public void setMuted(boolean mute){
        try {
            if (webController != null) {
                muted = mute;
                webController.setReverse(mute);
                webController.setProperty("mute_external", mute ? "1" : "0");
            }
            if (mute && soundPool != null) {
                soundPool.autoPause();
            }
        }catch (Throwable e){

        }
    }

    /**
     * Ignores all arguments.
     */
    @Override
    public void setMediaSources(String videoUrl, String[] videoParams, String audioUrl, String[] audioParams, String effectUrl,String effectModel, String[] effectParams,String[] effectModifiers) {

    }
}
