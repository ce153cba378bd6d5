/*
 * Reads an element's attributes from an XML pull parser into Attribute objects, which are built
 * with this frame as their listener, and registers the frame by name with the AppContext. Every
 * setter, whether called from the attributes, the parent group or the Element interface, ends in
 * updateLayout. updateLayout recomputes translation, pivot, rotation, alpha and visibility as view
 * properties rather than through layout. Size comes from w and h or else from setSize.
 */
package com.media.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elbelix.engine.expression.Attribute;
import com.u117a.u856.scene.AppContext;
import com.u117a.u856.scene.contract.Element;

import org.xmlpull.v1.XmlPullParser;

/**
 * An element view of a creative. Its attributes are expressions: x, y, w, h (scaled to the
 * screen), angle with centerX and centerY, alpha (0 to 255) and visibility (shown above 0); name
 * makes it findable, tag marks it (as "jump" does). It is laid out at its root's origin and placed
 * by translation, offset by its group.
 */
public class BaseFrame extends ViewGroup implements Element, Attribute.TouchListener {
    public AppContext context;
    protected String frameName;
    /**
     * All are created in loadAttributes and are null before it runs, which is why updateLayout
     * checks first.
     */
    public Attribute xValue, yValue, widthValue, heightValue, rotation, pivotX, pivotY, alpha, visibility;
    public Rect destRect = new Rect();
    protected GroupElement parentGroup;

    private int sizeWidth, sizeHeight;
    /**
     * active and level must both be above 0 for the frame to show; extraAlpha multiplies the alpha
     * attribute, and extraRotation is added to the angle.
     */
    private float active = 1, level = 1, extraAlpha = 1, extraRotation;
    /**
     * NaN means no position has been set, so updateLayout falls back to the x and y attributes;
     * translateX and translateY are added in either case.
     */
    private float positionX = Float.NaN, positionY = Float.NaN, translateX, translateY;

    public BaseFrame(AppContext context) {
        super(context.hostContext);
        this.context = context;
        // ViewGroup skips onDraw by default; clearing this flag lets the frame draw.
        setWillNotDraw(false);
    }

    public void loadAttributes(XmlPullParser parser) {
        frameName = parser.getAttributeValue(null, "name");
        context.addNamedView(frameName, this);
        // x, y, w, h and the pivot are marked as scaled, while angle, alpha and visibility are
        // not.
        xValue = attribute(parser, "x", "x", 0, true);
        yValue = attribute(parser, "y", "y", 0, true);
        widthValue = attribute(parser, "w", "width", 0, true);
        heightValue = attribute(parser, "h", "height", 0, true);
        rotation = attribute(parser, "angle", "rotation", 0, false);
        pivotX = attribute(parser, "centerX", "pivotX", 0, true);
        pivotY = attribute(parser, "centerY", "pivotY", 0, true);
        alpha = attribute(parser, "alpha", "alpha", 255, false);
        // visibility is created last, so updateLayout's null check fails until every attribute
        // exists.
        visibility = attribute(parser, "visibility", "visibility", 1, false);
        String tag = parser.getAttributeValue(null, "tag");
        if (tag != null) {
            setTag(tag);
        }
        String clickable = parser.getAttributeValue(null, "clickable");
        if (clickable != null) {
            applyClickable(clickable);
        }
        updateLayout();
    }

    private Attribute attribute(XmlPullParser parser, String tag, String name, float def, boolean scaled) {
        return new Attribute(context, name, parser.getAttributeValue(null, tag), def, this, scaled);
    }

    /**
     * Reads the attributes, then the children (see parseChild) up to the element's end tag.
     */
    public boolean loadAttributes(XmlPullParser parser, String endTag) {
        loadAttributes(parser);
        try {
            int event;
            // Returns true at the first END_TAG named endTag, leaving the parser on it; reaching
            // the end of the document, or an exception (which is printed), gives false.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // parseChild must consume the whole child element; the base version reads
                    // nothing, so the child's inner tags also reach this loop.
                    parseChild(parser);
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(endTag)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A child tag of the element; none is read here.
     */
    protected void parseChild(XmlPullParser parser) {
    }

    public boolean parseUntilEnd(XmlPullParser parser, String endTag) {
        return loadAttributes(parser, endTag);
    }

    public void setParentGroup(GroupElement group) {
        parentGroup = group;
        // The group's offset, alpha and shown state feed into updateLayout, so the layout is
        // redone at once.
        group.getChildren().add(this);
        updateLayout();
    }

    /**
     * The size used when w or h is not given, such as an image's own size.
     */
    public void setSize(int width, int height) {
        sizeWidth = width;
        sizeHeight = height;
        updateLayout();
        // Also needed because onMeasure reads the frame size.
        requestLayout();
    }

    public void setProperty(String name, float value) {
        // value is not used: updateLayout rereads every attribute, and only a size change needs a
        // new measure pass.
        updateLayout();
        if ("width".equals(name) || "height".equals(name)) {
            requestLayout();
        }
    }

    @Override
    public void onPropertyChanged(String name, float value) {
        setProperty(name, value);
    }

    public void applyClickable(String value) {
    }

    /**
     * A clickable element takes the touches on it, so they do not reach the root.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isClickable() || super.onTouchEvent(event);
    }

    public int getFrameWidth() {
        float w = widthValue == null ? 0 : widthValue.getValue();
        // A w above 0 wins over the setSize width, and the result is truncated, so 99.7 becomes
        // 99.
        return (int) (w > 0 ? w : sizeWidth);
    }

    public int getFrameHeight() {
        float h = heightValue == null ? 0 : heightValue.getValue();
        return (int) (h > 0 ? h : sizeHeight);
    }

    /**
     * Applies position, rotation, alpha and visibility from the attributes, the group and the
     * extras.
     */
    public void updateLayout() {
        if (xValue == null || yValue == null || alpha == null || visibility == null) {
            return;
        }
        destRect.set(0, 0, getFrameWidth(), getFrameHeight());
        // With an x attribute of 100, a group offset of 20 and a translateX of 5, translationX is
        // 125.
        float x = Float.isNaN(positionX) ? xValue.getValue() : positionX;
        float y = Float.isNaN(positionY) ? yValue.getValue() : positionY;
        float groupAlpha = 1;
        boolean groupShown = true;
        if (parentGroup != null) {
            x += parentGroup.getOffsetX();
            y += parentGroup.getOffsetY();
            groupAlpha = parentGroup.getAlpha();
            groupShown = parentGroup.isShown();
        }
        setTranslationX(x + translateX);
        setTranslationY(y + translateY);
        setPivotX(pivotX.getValue());
        setPivotY(pivotY.getValue());
        setRotation(rotation.getValue() + extraRotation);
        // An alpha of 128 with extraAlpha 1 and group alpha 0.5 gives about 0.25; results outside
        // 0 to 1 are clamped.
        setAlpha(Math.max(0, Math.min(1, alpha.getValue() / 255f * extraAlpha * groupAlpha)));
        // A hidden group, or active, level or visibility at 0 or below, makes the frame INVISIBLE.
        boolean shown = groupShown && active > 0 && level > 0 && visibility.getValue() > 0;
        setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getFrameWidth();
        int h = getFrameHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured to exactly the frame's size, whatever spec the frame itself
            // was given.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child covers the frame from its top-left corner; the frame itself is placed by
            // translation.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public AppContext getEngineUtil() {
        return context;
    }

    @Override
    public void hideElement() {
        // The float argument picks the level setter below, not View's int setVisibility.
        setVisibility(0f);
    }

    @Override
    public void showElement() {
        setVisibility(1f);
    }

    @Override
    public void initialize() {
        updateLayout();
    }

    @Override
    public void setActive(float f) {
        active = f;
        updateLayout();
    }

    @Override
    public void setVisibility(float f) {
        level = f;
        updateLayout();
    }

    @Override
    public void setExtraAlpha(float f) {
        extraAlpha = f;
        updateLayout();
    }

    @Override
    public void setExtraRotation(float f) {
        extraRotation = f;
        updateLayout();
    }

    @Override
    public void setExtraRotationX(float f) {
        // Axis rotation and scale go straight to the view; updateLayout never touches them, so
        // they persist when it runs again.
        setRotationX(f);
    }

    @Override
    public void setExtraRotationY(float f) {
        setRotationY(f);
    }

    /**
     * Places the element at x, y (in pixels) instead of its x and y attributes.
     */
    @Override
    public void setPosition(float f, float f2) {
        // Passing NaN for an axis returns that axis to its attribute.
        positionX = f;
        positionY = f2;
        updateLayout();
    }

    @Override
    public void setScale(float f, float f2) {
        setScaleX(f);
        setScaleY(f2);
    }

    @Override
    public void setTag(String str) {
        super.setTag(str);
    }

    /**
     * Moves the element by x, y (in pixels) from where its attributes place it.
     */
    @Override
    public void setTranslation(float f, float f2) {
        translateX = f;
        translateY = f2;
        updateLayout();
    }
}
