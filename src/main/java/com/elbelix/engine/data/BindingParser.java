/*
 * Walks an XML stream and hands each ContentProviderBinder or SensorBinder start tag to a new
 * binder, which reads its own element. This continues until the closing tag named by the caller
 * ends the section.
 */
package com.elbelix.engine.data;

import com.u117a.u856.scene.AppContext;

import org.xmlpull.v1.XmlPullParser;

public class BindingParser {

    private AppContext host;

    public BindingParser(AppContext host) {
        this.host = host;
    }

    /**
     * Returns true on reaching the end tag named endName. Returns false at document end or on any
     * exception, which is printed. Other tags are skipped.
     */
    public boolean parseBinders(XmlPullParser parser, String endName) {
        try {
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("ContentProviderBinder")) {
                        ContentBinder contentBinder = new ContentBinder(host);
                        contentBinder.parse(parser, "ContentProviderBinder");
                    } else if (parser.getName().equals("SensorBinder")) {
                        SensorBinder sensorBinder = new SensorBinder(host);
                        sensorBinder.parseBinding(parser, "SensorBinder");
                    }
                } else if (eventType == XmlPullParser.END_TAG
                        && parser.getName().equals(endName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
