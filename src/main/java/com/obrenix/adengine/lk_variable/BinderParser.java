/*
 * Walks the XML events that follow a binder section's opening tag. Each ContentProviderBinder
 * element goes to a new ContentBinder and each SensorBinder element goes to a new
 * VariableArrayParser, both sharing the engine; other elements are ignored. The walk returns true
 * at the end tag named by tagName, and returns false at the end of the document or after catching
 * and printing any exception.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.Engine;

import org.xmlpull.v1.XmlPullParser;

public class BinderParser {
    private Engine engine;

    public BinderParser(Engine engine) {
        this.engine = engine;
    }

    public boolean parse(XmlPullParser parser, String tagName) {
        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("ContentProviderBinder")) {
                            ContentBinder item = new ContentBinder(engine);
                            item.parse(parser, "ContentProviderBinder");
                        } else if (name.equals("SensorBinder")) {
                            new VariableArrayParser(engine).parse(parser, "SensorBinder");
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        // Only the end tag that matches the caller's section ends the walk; end
                        // tags with other names are passed over.
                        if (name.equals(tagName)) return true;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
