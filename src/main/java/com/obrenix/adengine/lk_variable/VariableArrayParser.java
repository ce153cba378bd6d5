/*
 * Reads the Variable children of a sensor binder element into a four-slot array of variable names,
 * placing each by its index attribute. When the matching end tag arrives, it registers that array
 * with the engine's sensors under the opening tag's type. Slots that no child names stay null.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.Engine;

import org.xmlpull.v1.XmlPullParser;

public class VariableArrayParser {
    private Engine engine;
    private String values[];

    public VariableArrayParser(Engine engine) {
        this.engine = engine;
        values = new String[4];
    }

    public boolean parse(XmlPullParser parser, String tagName) {
        // type has to be read here, while the parser is still positioned on the opening tag.
        final String type = parser.getAttributeValue(null, "type");
        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("Variable")) {
                            String tmpVar = parser.getAttributeValue(null, "index");
                            // A missing or non-numeric index, or one outside 0 to 3, throws. The
                            // exception is caught below and parse returns false without
                            // registering anything.
                            int index = Integer.parseInt(tmpVar);
                            values[index] = parser.getAttributeValue(null, "name");
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        if (name.equals(tagName)) {
                            engine.sensors.register(type, values);
                            return true;
                        }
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
