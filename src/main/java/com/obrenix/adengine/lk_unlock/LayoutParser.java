/*
 * Builds a set of animatable ad elements from an XML pull-parser stream and then drives their
 * lifecycle. parseElement advances the parser until the caller's closing tag and sends each start
 * tag to a handler looked up by tag name in a map filled by the constructor. Each element handler
 * creates an element, lets it read its own tag, and on success attaches it to parentGroup or, when
 * none is set, to the session's root view as a touch target, then appends it to the element list.
 * parentGroup is read during parsing, so setParentGroup must come before parseElement to take
 * effect. start, setSize and setShown then act on every collected element.
 */
package com.obrenix.adengine.lk_unlock;

import com.obrenix.adengine.lk_command.Trigger;
import com.obrenix.adengine.lk_sdk.AdSession;
import com.obrenix.adengine.lk_sdk.interfaces.Animatable;
import com.obrenix.adengine.lk_sdk.interfaces.TagHandler;
import com.obrenix.adengine.lk_view.FrameElement;
import com.obrenix.adengine.lk_view.GestureViewGroup;
import com.obrenix.adengine.lk_view.GroupElement;
import com.obrenix.adengine.lk_view.ImageElement;
import com.obrenix.adengine.lk_view.NumberElement;
import com.obrenix.adengine.lk_view.TextElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LayoutParser {
    private AdSession adSession;
    /**
     * Holds elements in the order they parsed successfully; start, setSize and setShown walk this
     * list.
     */
    private ArrayList<Animatable> elements;
    private GestureViewGroup rootView;
    /**
     * Set true by start and false by setShown; isRunning reports it.
     */
    private boolean running;
    /**
     * Only one trigger is kept: each Trigger tag replaces it, and one that fails to parse leaves
     * it null.
     */
    private Trigger trigger;
    /**
     * Keyed by exact tag name; parseElement skips tags with no entry here.
     */
    private HashMap<String, TagHandler<XmlPullParser, Void>> tagHandlers;
    protected GroupElement parentGroup;

    public LayoutParser(AdSession session) {
        adSession = session;
        // The root view reference is taken once, so the parser keeps using this view even if the
        // session's field is reassigned later.
        rootView = adSession.rootView;
        this.elements = new ArrayList<Animatable>();
        registerHandlers();
    }

    private void parseImage(XmlPullParser xmlPullParser) {
        ImageElement image = new ImageElement(adSession);
        // The element consumes its own tag. When parse returns false it is dropped: it is neither
        // attached nor listed.
        if (image.parse(xmlPullParser, "Image")) {
            if (parentGroup != null) {
                image.setParentGroup(parentGroup);
            } else {
                // Only elements parsed with no parent group are registered directly on the root
                // view.
                rootView.addTouchTarget((Animatable) image);
            }
            elements.add(image);
        }
    }

    private void parseImageNumber(XmlPullParser xmlPullParser) {
        NumberElement number = new NumberElement(adSession);
        if (number.parse(xmlPullParser, "ImageNumber")) {
            if (parentGroup != null) {
                number.setParentGroup(parentGroup);
            } else {
                rootView.addTouchTarget((Animatable) number);
            }
            elements.add(number);
        }
    }

    private void parseGroup(XmlPullParser xmlPullParser) {
        GroupElement group = new GroupElement(adSession);
        if (group.parse(xmlPullParser, "Group")) {
            if (parentGroup != null) {
                group.setParentGroup(parentGroup);
            } else {
                rootView.addTouchTarget(group);
            }
            elements.add(group);
        }
    }

    /**
     * Each handler only forwards the parser to the matching parse method and returns null. Adding
     * a tag type means adding an entry here.
     */
    private void registerHandlers() {
        tagHandlers = new HashMap<String, TagHandler<XmlPullParser, Void>>();
        tagHandlers.put("Image",
                new TagHandler<XmlPullParser, Void>() {
                    @Override
                    public Void handle(XmlPullParser temp) {
                        parseImage(temp);
                        return null;
                    }
                });

        tagHandlers.put("Frame",
                new TagHandler<XmlPullParser, Void>() {
                    @Override
                    public Void handle(XmlPullParser temp) {
                        parseFrame(temp);
                        return null;
                    }
                });

        tagHandlers.put("Text",
                new TagHandler<XmlPullParser, Void>() {
                    @Override
                    public Void handle(XmlPullParser temp) {
                        parseText(temp);
                        return null;
                    }
                });

        tagHandlers.put("ImageNumber",
                new TagHandler<XmlPullParser, Void>() {
                    @Override
                    public Void handle(XmlPullParser temp) {
                        parseImageNumber(temp);
                        return null;
                    }
                });

        tagHandlers.put("Group",
                new TagHandler<XmlPullParser, Void>() {
                    @Override
                    public Void handle(XmlPullParser temp) {
                        parseGroup(temp);
                        return null;
                    }
                });

        tagHandlers.put("Trigger",
                new TagHandler<XmlPullParser, Void>() {
                    @Override
                    public Void handle(XmlPullParser temp) {
                        parseTrigger(temp);
                        return null;
                    }
                });
    }

    private void parseText(XmlPullParser xmlPullParser) {
        TextElement text = new TextElement(adSession);
        if (text.parse(xmlPullParser, "Text")) {
            if (parentGroup != null) {
                text.setParentGroup(parentGroup);
            } else {
                rootView.addTouchTarget((Animatable) text);
            }
            elements.add(text);
        }
    }

    private void parseTrigger(XmlPullParser xmlPullParser) {
        // The new trigger is stored before parsing, so a failed parse also discards any earlier
        // trigger.
        trigger = new Trigger(adSession);
        if (!trigger.parse(xmlPullParser, "Trigger"))
            trigger = null;
    }

    private void parseFrame(XmlPullParser xmlPullParser) {
        FrameElement image = new FrameElement(adSession);
        if (image.parse(xmlPullParser, "Frame")) {
            if (parentGroup != null) {
                image.setParentGroup(parentGroup);
            } else {
                rootView.addTouchTarget((Animatable) image);
            }
            elements.add(image);
        }
    }

    /**
     * Scale is reset to 1 before starting, which undoes the zero scale applied by setShown.
     */
    public void start() {
        for (Animatable e : elements) {
            e.setScaleX(1.0f);
            e.setScaleY(1.0f);
            e.start();
        }
        if (trigger != null) {
            trigger.start();
        }
        running = true;
    }

    /**
     * Forwards the same pair of values to setPosition on every element.
     */
    public void setSize(float f, float f1) {
        for (Animatable e : elements) {
            e.setPosition(f, f1);
        }
    }

    public void setParentGroup(GroupElement g) {
        parentGroup = g;
    }

    /**
     * Both branches zero the scale afterwards, so elements stay at scale 0 until start restores 1.
     */
    public void setShown(boolean shown) {
        for (Animatable e : elements) {
            if (shown) {
                e.show();
            } else {
                e.hide();
            }
            e.setScaleX(0.0f);
            e.setScaleY(0.0f);
        }
        running = false;
    }

    // Reads child tags until the matching end tag; returns false at end of document or on error.
    public boolean parseElement(XmlPullParser xmlPullParser, String tagName) {
        try {
            for (; ;) {
                int eventType = xmlPullParser.next();
                // For example, parseElement(p, "Layout") on <Layout><Image/></Layout> reads START
                // Image, dispatches it, and stops with true at END Layout.
                if (eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equals(tagName)) {
                    return true;
                }
                if (eventType == XmlPullParser.START_TAG) {
                    // An unknown tag is ignored, but the loop keeps reading inside it, so a known
                    // tag nested in an unknown one is still handled.
                    TagHandler<XmlPullParser, Void> handler = tagHandlers.get(xmlPullParser.getName());
                    if (handler != null) {
                        handler.handle(xmlPullParser);
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    // Reaching the end of the document without the closing tag ends the loop and
                    // returns false.
                    break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from a handler, is logged and yields false. Elements
            // added before the failure remain in the list.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRunning() {
        return running;
    }
}
