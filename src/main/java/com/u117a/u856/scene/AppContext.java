package com.u117a.u856.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;

import com.elbelix.engine.animation.AnimationSet;
import com.elbelix.engine.data.ContentBinder;
import com.elbelix.engine.data.VariableStore;
import com.media.view.ElementFactory;
import com.media.view.ImageElement;
import com.media.view.VideoContainerView;
import com.media.view.ViewUtils;
import com.obrenix.adengine.lk_interfaces.AdEngine;
import com.obrenix.adengine.lk_interfaces.AdInteractionListener;
import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.u117a.u856.scene.contract.Element;
import com.u117a.u856.scene.contract.GestureListener;
import com.u117a.u856.xml.XmlLayoutParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * The engine of one creative: reads the creative folder's layout.xml into elements under its root
 * view, keeps its variables, and while started runs a frame loop that steps the animations and
 * redraws the views whose images have finished loading. The root tag's attributes: width (the
 * design width; positions and sizes are scaled from it to the screen), height, title and
 * frameRate.
 */
public class AppContext {

    /** The name of the layout file in a creative folder. */
    public static final String LAYOUT_FILE = "layout.xml";

    public int frameIndex;
    public int frameCount;
    public int height;
    public float scale = 1.0f;
    public String title;
    public String basePath = "";
    public final Context hostContext;
    public final AdEngine engine;
    public final Thread uiThread;
    public final Handler handler;
    public final VariableStore variableStore;
    public final ElementFactory viewFactory;
    public final Collection<GestureListener> touchTargets = new CopyOnWriteArrayList<GestureListener>();
    public boolean touchDisabled;
    public boolean pressureEnabled;
    public final Sensors sensors = new Sensors();
    public final ArrayList<ContentBinder> contentBinders = new ArrayList<ContentBinder>();
    public final Animator animator = new Animator();
    public final EventHandler eventHandler = new EventHandler();
    public final BitmapFactory bitmapFactory = new BitmapFactory();

    private XmlLayoutParser layout;
    private int frameRate = 30;
    private boolean running;
    private final HashMap<String, View> namedViews = new HashMap<String, View>();
    private final HashMap<String, String> boundVariables = new HashMap<String, String>();
    private final WeakHashMap<ImageSource, ArrayList<View>> imageOwners = new WeakHashMap<ImageSource, ArrayList<View>>();
    private final ArrayList<VideoContainerView> videos = new ArrayList<VideoContainerView>();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            frameCount++;
            animator.step(SystemClock.uptimeMillis());
            redrawLoadedImages();
            handler.postDelayed(this, 1000 / frameRate);
        }
    };

    public AppContext(Context context, AdEngine data) {
        hostContext = context;
        engine = data;
        handler = new Handler(Looper.getMainLooper());
        uiThread = Looper.getMainLooper().getThread();
        variableStore = new VariableStore(this);
        viewFactory = new ElementFactory(this);
    }

    /**
     * Reads url/layout.xml (url is the creative folder, "file://" allowed) and returns the root
     * view, or null when the layout is missing or unreadable.
     */
    public View createView(String url, AdInteractionListener creator) {
        String path = url.startsWith("file://") ? url.substring(7) : url;
        basePath = path.endsWith("/") ? path : path + "/";
        InputStream in = null;
        try {
            in = new FileInputStream(basePath + LAYOUT_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.START_TAG) {
            }
            String designWidth = parser.getAttributeValue(null, "width");
            if (designWidth != null) {
                scale = getScreenWidth() / Float.parseFloat(designWidth);
            }
            String designHeight = parser.getAttributeValue(null, "height");
            if (designHeight != null) {
                height = Integer.parseInt(designHeight);
            }
            String rate = parser.getAttributeValue(null, "frameRate");
            if (rate != null && Integer.parseInt(rate) > 0) {
                frameRate = Integer.parseInt(rate);
            }
            title = parser.getAttributeValue(null, "title");
            layout = new XmlLayoutParser(this);
            if (!layout.parseUntilEnd(parser, parser.getName())) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        ViewUtils.addRoot(viewFactory);
        return viewFactory;
    }

    /**
     * Shows the layout the first time (and after a reset), then runs the frame loop, the sensors
     * and the content watches until stop, and plays again the videos that stop paused.
     */
    public void start() {
        if (layout != null && !layout.isActive()) {
            layout.start();
        }
        if (!running) {
            running = true;
            sensors.register();
            for (ContentBinder binder : contentBinders) {
                binder.register();
            }
            handler.post(frame);
            for (VideoContainerView video : videos) {
                video.resume();
            }
            engine.onStart();
        }
    }

    public void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(frame);
            sensors.unregister();
            for (ContentBinder binder : contentBinders) {
                binder.unregister();
            }
            for (VideoContainerView video : videos) {
                video.pause();
            }
            engine.onStop();
        }
    }

    /**
     * Stops, hides the elements and rewinds the animations, so that the next start plays the
     * creative from its beginning.
     */
    public void reset() {
        stop();
        if (layout != null) {
            layout.setReverse(true);
        }
        animator.rewind();
        frameCount = 0;
    }

    /**
     * The frame the creative is shown in (0 a view, 1 the closing overlay); the creative reads it
     * as the variable "frame".
     */
    public void setFrame(int i) {
        setFrameIndex(i);
    }

    public void setFrameIndex(int i) {
        frameIndex = i;
        variableStore.setValue("frame", String.valueOf(i));
    }

    /**
     * Mutes or unmutes the creative's videos.
     */
    public void setReverse(boolean mute) {
        for (VideoContainerView video : videos) {
            video.setVideoMute(mute);
        }
    }

    /**
     * Shows an image that the host supplies on top of the creative, at its own size.
     */
    public void addElement(ImageSource source) {
        ImageElement image = new ImageElement(this);
        image.setSource(source);
        viewFactory.addElement((Element) image);
        image.initialize();
    }

    public View findView(String name) {
        return namedViews.get(name);
    }

    public void addNamedView(String name, View view) {
        if (name != null && !namedViews.containsKey(name)) {
            namedViews.put(name, view);
        }
    }

    public void addVideo(VideoContainerView video) {
        videos.add(video);
        viewFactory.addChildView(video);
    }

    /**
     * A variable's value as a number; 0 when it is unset or not a number.
     */
    public float getFloat(String name) {
        try {
            String v = variableStore.getValue(name);
            return v == null ? 0 : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setVariable(String name, String value) {
        variableStore.setValue(name, value);
    }

    /**
     * Binds a variable to the expression that computes it; a variable is computed by the first
     * expression bound to it only.
     */
    public boolean bindVariable(String name, String expression) {
        if (boundVariables.containsKey(name)) {
            return false;
        }
        boundVariables.put(name, expression);
        return true;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = hostContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = hostContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Loads an image of the creative folder at the engine's scale; the owner is redrawn when the
     * image has loaded. Throws when the file is missing.
     */
    public ImageSource loadBitmapSource(String name, View owner, int loadMode) {
        String path = basePath + name;
        if (name == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("missing image " + path);
        }
        ImageSource source = engine.loadBitmap(path, scale, loadMode);
        if (source == null) {
            throw new IllegalStateException("no image pool for " + path);
        }
        synchronized (imageOwners) {
            ArrayList<View> owners = imageOwners.get(source);
            if (owners == null) {
                owners = new ArrayList<View>();
                imageOwners.put(source, owners);
            }
            if (owner != null && !owners.contains(owner)) {
                owners.add(owner);
            }
        }
        return source;
    }

    private void redrawLoadedImages() {
        ImageSource loaded;
        while ((loaded = engine.getRequestQueue().poll()) != null) {
            synchronized (imageOwners) {
                ArrayList<View> owners = imageOwners.get(loaded);
                if (owners != null) {
                    for (View owner : owners) {
                        owner.requestLayout();
                        owner.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Binds device sensors to variables: each value of a sensor event goes to the variable named
     * at its index.
     */
    public class Sensors implements SensorEventListener {
        private final HashMap<Sensor, String[]> bindings = new HashMap<Sensor, String[]>();

        private SensorManager manager() {
            return (SensorManager) hostContext.getSystemService(Context.SENSOR_SERVICE);
        }

        /**
         * Types: accelerometer, gyroscope, orientation, gravity, light, proximity,
         * magnetic_field; others are ignored.
         */
        public void bindSensor(String type, String[] names) {
            int kind;
            switch (type == null ? "" : type) {
                case "accelerometer": kind = Sensor.TYPE_ACCELEROMETER; break;
                case "gyroscope": kind = Sensor.TYPE_GYROSCOPE; break;
                case "orientation": kind = Sensor.TYPE_ORIENTATION; break;
                case "gravity": kind = Sensor.TYPE_GRAVITY; break;
                case "light": kind = Sensor.TYPE_LIGHT; break;
                case "proximity": kind = Sensor.TYPE_PROXIMITY; break;
                case "magnetic_field": kind = Sensor.TYPE_MAGNETIC_FIELD; break;
                default: return;
            }
            SensorManager manager = manager();
            Sensor sensor = manager == null ? null : manager.getDefaultSensor(kind);
            if (sensor != null) {
                bindings.put(sensor, names.clone());
                if (running) {
                    manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }

        void register() {
            for (Sensor sensor : bindings.keySet()) {
                manager().registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        void unregister() {
            if (!bindings.isEmpty()) {
                manager().unregisterListener(this);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            String[] names = bindings.get(event.sensor);
            if (names == null) {
                return;
            }
            for (int i = 0; i < names.length && i < event.values.length; i++) {
                if (names[i] != null) {
                    variableStore.setValue(names[i], String.valueOf(event.values[i]));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Steps the variable animations on each frame.
     */
    public class Animator {
        private final ArrayList<AnimationSet> animations = new ArrayList<AnimationSet>();

        public void addAnimation(AnimationSet animation) {
            animations.add(animation);
        }

        void step(long now) {
            for (AnimationSet animation : animations) {
                animation.step(now);
            }
        }

        void rewind() {
            for (AnimationSet animation : animations) {
                animation.rewind();
            }
        }
    }

    /**
     * Hands the events of views (name, type) to the host.
     */
    public class EventHandler {
        public void dispatch(View view, Map<String, Object> params) {
            engine.onViewEvent(view, params);
        }
    }

    /**
     * Makes bitmaps through the host's pool.
     */
    public class BitmapFactory {
        public ImageSource createBitmap(int width, int height, Bitmap.Config config) {
            return engine.createBitmapSource(width, height, config);
        }
    }
}
