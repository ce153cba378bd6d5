/*
 * Reads a layout subtree from an XmlPullParser, looking up each start tag's name in a table of
 * handlers, until the closing tag of the given name. Visual tags become elements that parse their
 * own content. Each one then joins the current parent group or, with none set, the view factory at
 * the top level. Every such element is also recorded, so start, translate and setReverse can reach
 * it later. Triggers, buttons, variables, binders and videos go elsewhere in the engine.
 * setParentGroup must be called before parseUntilEnd for elements to nest.
 */
package com.u117a.u856.xml;

import com.elbelix.engine.data.BindingParser;
import com.elbelix.engine.data.Variable;
import com.elbelix.engine.data.VariableStore;
import com.media.view.ClickThroughFrame;
import com.media.view.ElementFactory;
import com.media.view.GroupElement;
import com.media.view.ImageElement;
import com.media.view.NumberView;
import com.media.view.ParticleEmitter;
import com.media.view.TextElement;
import com.media.view.VideoContainerView;
import com.u117a.u856.scene.AppContext;
import com.u117a.u856.scene.contract.Converter;
import com.u117a.u856.scene.contract.Element;
import com.widget.xml.ContentBinder;
import com.widget.xml.Trigger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XmlLayoutParser {
    private AppContext appContext;
    /**
     * True from start until setReverse; only isActive reads it.
     */
    private boolean active;
    /**
     * Taken from the engine once at construction, so a later change to the engine's field is not
     * seen here.
     */
    private ElementFactory viewFactory;
    /**
     * Tag name to handler, filled once in the constructor and never changed; tags not in it are
     * skipped.
     */
    private HashMap<String, Converter<XmlPullParser, Void>> parsers;
    /**
     * Every successfully parsed visual element, grouped or not, in document order.
     */
    private ArrayList<Element> elements;

    /**
     * Null means elements attach at the top level; otherwise this group receives them.
     */
    protected GroupElement parentGroup;
    /**
     * Only one Trigger is held: a later one replaces it, and a failed parse clears it.
     */
    private Trigger trigger;

    public XmlLayoutParser(AppContext engine) {
        this.appContext = engine;
        this.viewFactory = engine.viewFactory;
        this.elements = new ArrayList<Element>();
        registerParsers();
    }


    /**
     * The image is attached and recorded only if its own parse succeeds; otherwise it is neither.
     */
    private void parseImage(XmlPullParser parser) {
        ImageElement imageElement = new ImageElement(this.appContext);
        if (imageElement.parseUntilEnd(parser, "Image")) {
            GroupElement groupElement = this.parentGroup;
            if (groupElement != null) {
                imageElement.setParentGroup(groupElement);
            } else {
                // Top-level elements go to the view factory; grouped ones are not added there.
                this.viewFactory.addElement((Element) imageElement);
            }
            this.elements.add(imageElement);
        }
    }

    private void parseImageNumber(XmlPullParser parser) {
        NumberView numberView = new NumberView(this.appContext);
        // Uses parse rather than parseUntilEnd, but follows the same attach-and-record rule as the
        // other visual tags.
        if (numberView.parse(parser, "ImageNumber")) {
            GroupElement groupElement = this.parentGroup;
            if (groupElement != null) {
                numberView.setParentGroup(groupElement);
            } else {
                this.viewFactory.addElement((Element) numberView);
            }
            this.elements.add(numberView);
        }
    }

    private void parseGroup(XmlPullParser parser) {
        GroupElement groupElement = new GroupElement(this.appContext);
        if (groupElement.parseUntilEnd(parser, "Group")) {
            GroupElement gp = this.parentGroup;
            if (gp != null) {
                groupElement.setParentGroup(gp);
            } else {
                this.viewFactory.addElement(groupElement);
            }
            this.elements.add(groupElement);
        }
    }

    private void registerParsers() {
        this.parsers = new HashMap<>();
        // Each handler only forwards to a private method and returns null as the required Void
        // result.
        this.parsers.put("Image", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseImage(parser);
                return null;
            }
        });

        this.parsers.put("Frame", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseFrame(parser);
                return null;
            }
        });

        this.parsers.put("Text", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseText(parser);
                return null;
            }
        });

        this.parsers.put("ImageNumber", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseImageNumber(parser);
                return null;
            }
        });
        this.parsers.put("Group", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseGroup(parser);
                return null;
            }
        });

        this.parsers.put("Trigger", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseTrigger(parser);
                return null;
            }
        });

        this.parsers.put("Button", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseButton(parser);
                return null;
            }
        });

        this.parsers.put("Var", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseVar(parser);
                return null;
            }
        });

        this.parsers.put("VariableBinders", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                // A fresh BindingParser handles each VariableBinders tag; nothing is recorded in
                // this parser.
                new BindingParser(XmlLayoutParser.this.appContext).parseBinders(parser, "VariableBinders");
                return null;
            }
        });

        this.parsers.put("Video", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseVideo(parser);
                return null;
            }
        });

        this.parsers.put("Particle", new Converter<XmlPullParser, Void>() {
            public Void convert(XmlPullParser parser) {
                XmlLayoutParser.this.parseParticle(parser);
                return null;
            }
        });

    }

    private void parseText(XmlPullParser parser) {
        TextElement textElement = new TextElement(this.appContext);
        if (textElement.parseUntilEnd(parser, "Text")) {
            GroupElement group = this.parentGroup;
            if (group != null) {
                textElement.setParentGroup(group);
            } else {
                this.viewFactory.addElement((Element) textElement);
            }
            this.elements.add(textElement);
        }
    }

    private void parseTrigger(XmlPullParser parser) {
        this.trigger = new Trigger(this.appContext);
        // On failure the field is left null even if an earlier trigger had parsed, so start then
        // starts none.
        if (!this.trigger.parseElement(parser, "Trigger")) {
            this.trigger = null;
        }
    }

    /**
     * A button inside a group registers with the group; one at the top is a touch target of the
     * engine itself.
     */
    private void parseButton(XmlPullParser parser) {
        ContentBinder button = new ContentBinder(this.appContext);
        button.setParent(this.parentGroup);
        // A grouped button is never added to touchTargets here, and a top-level one that fails to
        // parse is dropped.
        if (button.parseElement(parser, "Button") && this.parentGroup == null) {
            this.appContext.touchTargets.add(button);
        }
    }

    /**
     * A Var with a name already in use (read or listened to before) fills that same variable.
     */
    private void parseVar(XmlPullParser parser) {
        // The name is read while the parser is still on the Var start tag, before parseVariable is
        // handed the parser.
        String name = parser.getAttributeValue(null, "name");
        // No null check is made here, so the engine's variable store must exist before any Var is
        // parsed.
        VariableStore store = this.appContext.variableStore;
        Variable variable = store.getVariable(name);
        if (variable == null) {
            variable = new Variable(this.appContext, name);
            store.addVariable(variable);
        }
        variable.parseVariable(parser);
    }

    /**
     * Videos are views of the engine's root whatever group they are in; the still frame shows
     * until the video draws.
     */
    private void parseVideo(XmlPullParser parser) {
        VideoContainerView video = new VideoContainerView(this.appContext);
        // Read before loading, while the parser sits on the Video start tag, because attribute
        // lookups apply to the current start tag only.
        String still = parser.getAttributeValue(null, "image");
        // Videos are not put in the element list, so start, translate and setReverse leave them
        // alone.
        if (video.loadFromXml(parser, this.appContext.basePath)) {
            if (still != null) {
                video.setFileName(still);
            }
            video.setTranslationX(video.getXValue());
            video.setTranslationY(video.getYValue());
            this.appContext.addVideo(video);
        }
    }

    private void parseParticle(XmlPullParser parser) {
        ParticleEmitter emitter = new ParticleEmitter(this.appContext);
        if (emitter.parseUntilEnd(parser, "Particle")) {
            GroupElement group = this.parentGroup;
            if (group != null) {
                emitter.setParentGroup(group);
            } else {
                this.viewFactory.addElement((Element) emitter);
            }
            this.elements.add(emitter);
        }
    }

    private void parseFrame(XmlPullParser parser) {
        ClickThroughFrame frame = new ClickThroughFrame(this.appContext);
        if (frame.loadFromXml(parser, "Frame")) {
            GroupElement group = this.parentGroup;
            if (group != null) {
                frame.setParentGroup(group);
            } else {
                this.viewFactory.addElement((Element) frame);
            }
            this.elements.add(frame);
        }
    }

    public void start() {
        // Each element is made fully active and visible before initialize runs. The trigger starts
        // only after every element is initialized.
        for (Element element : this.elements) {
            element.setActive(1.0f);
            element.setVisibility(1.0f);
            element.initialize();
        }
        Trigger trigger = this.trigger;
        if (trigger != null) {
            trigger.start();
        }
        this.active = true;
    }

    public void translate(float f, float f2) {
        // Every recorded element, nested ones included, gets the same offset.
        for (Element element : this.elements) {
            element.setTranslation(f, f2);
        }
    }

    public void setParentGroup(GroupElement groupElement) {
        this.parentGroup = groupElement;
    }

    public void setReverse(boolean z) {
        for (Element element : this.elements) {
            // true shows and false hides each element, but both then zero active and visibility;
            // start sets them back to 1.
            if (z) {
                element.showElement();
            } else {
                element.hideElement();
            }
            element.setActive(0.0f);
            element.setVisibility(0.0f);
        }
        this.active = false;
    }

    public boolean parseUntilEnd(XmlPullParser parser, String str) {
        // Compared with XmlPullParser constants by value: 1 is END_DOCUMENT, 2 is START_TAG and 3
        // is END_TAG.
        int eventType = 0;
        try {
            // Starts with next, so the tag the parser currently sits on is skipped. Call it with
            // the parser on the opening tag whose end should stop the loop.
            eventType = parser.next();
            while (eventType != 1) {
                if (eventType != 2) {
                    // Only an end tag named str ends the loop with true. Other end tags, text and
                    // unknown start tags are passed over, so known tags nested inside unknown ones
                    // are still handled.
                    if (eventType == 3 && parser.getName().equals(str)) {
                        return true;
                    }
                } else {
                    Converter<XmlPullParser, Void> converter = this.parsers.get(parser.getName());
                    if (converter != null) {
                        // The handler gets the parser on its start tag, and the loop continues
                        // from wherever the handler leaves it.
                        converter.convert(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Throwable th) {
            // Any error prints its stack trace and falls through to false, as does reaching the
            // document end without the closing tag. Elements parsed before that stay attached and
            // recorded.
            th.printStackTrace();
        }
        return false;
    }

    public boolean isActive() {
        return this.active;
    }
}
