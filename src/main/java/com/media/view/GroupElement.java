/*
 * Groups scene elements without being a view itself. Parsing turns x, y, alpha and visibility into
 * expressions and lets a layout parser fill the group with children and buttons. Offset, alpha and
 * shown state are computed on demand and compose up the parent chain. Any attribute change, or any
 * imposed position, translation, active state, level or extra alpha, reruns onPropertyChanged:
 * BaseFrame children recompute their layout, nested groups recurse and buttons recompute their
 * bounds. Rotation and scale are not stored; they are passed straight to the children.
 */
package com.media.view;

import com.elbelix.engine.expression.Attribute;
import com.u117a.u856.scene.AppContext;
import com.u117a.u856.scene.contract.Element;
import com.u117a.u856.xml.XmlLayoutParser;
import com.widget.xml.ContentBinder;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Group of elements and buttons: not a view itself, its children stand in the root and follow
 * its x, y (scaled), alpha (0 to 255) and visibility.
 */
public class GroupElement implements Element, Attribute.TouchListener {
    private AppContext context;
    private GroupElement parentGroup;
    private XmlLayoutParser layout;
    private ArrayList<Element> children = new ArrayList<Element>();
    private ArrayList<ContentBinder> buttons = new ArrayList<ContentBinder>();
    private Attribute x, y, alpha, visibility;
    /**
     * Multipliers and offsets set from outside; a zero active or level hides the group, and
     * extraAlpha scales the alpha attribute.
     */
    private float active = 1, level = 1, extraAlpha = 1, translateX, translateY;
    /**
     * NaN means no position was imposed, so the x and y attributes are used; setPosition replaces
     * them until set again.
     */
    private float positionX = Float.NaN, positionY = Float.NaN;

    public GroupElement(AppContext context) {
        this.context = context;
    }

    public boolean parseUntilEnd(XmlPullParser parser, String endTag) {
        // Defaults when an attribute is absent: x and y 0, alpha 255 and visibility 1.
        x = new Attribute(context, "x", parser.getAttributeValue(null, "x"), 0, null, true);
        y = new Attribute(context, "y", parser.getAttributeValue(null, "y"), 0, null, true);
        alpha = new Attribute(context, "alpha", parser.getAttributeValue(null, "alpha"), 255, null, false);
        visibility = new Attribute(context, "visibility", parser.getAttributeValue(null, "visibility"), 1, null, false);
        layout = new XmlLayoutParser(context);
        layout.setParentGroup(this);
        boolean parsed = layout.parseUntilEnd(parser, endTag);
        // Listeners are attached only after the children are parsed, so attribute changes during
        // parsing do not reach onPropertyChanged.
        x.setListener(this);
        y.setListener(this);
        alpha.setListener(this);
        visibility.setListener(this);
        return parsed;
    }

    public ArrayList<Element> getChildren() {
        return children;
    }

    /**
     * A button of the group is a touch target of the engine, placed from the group's offset.
     */
    public void addChild(ContentBinder button) {
        buttons.add(button);
        button.updateBounds();
        context.touchTargets.add(button);
    }

    public void setParentGroup(GroupElement group) {
        parentGroup = group;
        group.getChildren().add(this);
        // Runs at once so the children already present pick up the new parent's offset, alpha and
        // visibility.
        onPropertyChanged(null, 0);
    }

    public float getOffsetX() {
        // Example: x = 10, translateX = 5 and a parent offset of 100 give 115.
        float offset = (Float.isNaN(positionX) ? value(x, 0) : positionX) + translateX;
        return parentGroup == null ? offset : offset + parentGroup.getOffsetX();
    }

    public float getOffsetY() {
        float offset = (Float.isNaN(positionY) ? value(y, 0) : positionY) + translateY;
        return parentGroup == null ? offset : offset + parentGroup.getOffsetY();
    }

    public float getAlpha() {
        // Example: alpha 128 with extraAlpha 1 under a parent of alpha 0.5 gives 128/255 × 0.5,
        // about 0.25.
        float a = value(alpha, 255) / 255f * extraAlpha;
        return parentGroup == null ? a : a * parentGroup.getAlpha();
    }

    public boolean isShown() {
        // Shown only when active, level and visibility are all above zero in this group and in
        // every ancestor.
        boolean shown = active > 0 && level > 0 && value(visibility, 1) > 0;
        return parentGroup == null ? shown : shown && parentGroup.isShown();
    }

    private static float value(Attribute attribute, float def) {
        return attribute == null ? def : attribute.getValue();
    }

    /**
     * Any change of the group moves, fades or hides its children with it.
     */
    @Override
    public void onPropertyChanged(String name, float value) {
        // The name and value are not used here; nested groups receive them unchanged.
        for (Element child : children) {
            if (child instanceof BaseFrame) {
                ((BaseFrame) child).updateLayout();
            } else if (child instanceof GroupElement) {
                ((GroupElement) child).onPropertyChanged(name, value);
            }
        }
        for (ContentBinder button : buttons) {
            button.updateBounds();
        }
    }

    @Override
    public AppContext getEngineUtil() {
        return context;
    }

    @Override
    public void hideElement() {
        // Hiding sets level, not the visibility attribute, so a later showElement restores the
        // group whatever that attribute says.
        setVisibility(0f);
    }

    @Override
    public void showElement() {
        setVisibility(1f);
    }

    @Override
    public void initialize() {
        if (layout != null) {
            layout.start();
        }
    }

    @Override
    public void setActive(float f) {
        active = f;
        onPropertyChanged(null, f);
    }

    @Override
    public void setVisibility(float f) {
        level = f;
        onPropertyChanged(null, f);
    }

    @Override
    public void setExtraAlpha(float f) {
        extraAlpha = f;
        onPropertyChanged(null, f);
    }

    @Override
    public void setExtraRotation(float f) {
        for (Element child : children) {
            child.setExtraRotation(f);
        }
    }

    @Override
    public void setExtraRotationX(float f) {
        for (Element child : children) {
            child.setExtraRotationX(f);
        }
    }

    @Override
    public void setExtraRotationY(float f) {
        for (Element child : children) {
            child.setExtraRotationY(f);
        }
    }

    @Override
    public void setPosition(float f, float f2) {
        positionX = f;
        positionY = f2;
        // Only the x value is passed on; children read both coordinates again through getOffsetX
        // and getOffsetY.
        onPropertyChanged(null, f);
    }

    @Override
    public void setScale(float f, float f2) {
        for (Element child : children) {
            child.setScale(f, f2);
        }
    }

    @Override
    public void setTag(String str) {
    }

    @Override
    public void setTranslation(float f, float f2) {
        translateX = f;
        translateY = f2;
        onPropertyChanged(null, f);
    }
}
