/*
 * Reads one SensorBinder element, collecting its Variable children into four indexed name slots
 * and registering them with the host's sensors under the element's type.
 */
package com.elbelix.engine.data;

import com.u117a.u856.scene.AppContext;

import org.xmlpull.v1.XmlPullParser;

public class SensorBinder {

    private AppContext host;
    private String[] variables;

    public SensorBinder(AppContext host) {
        this.host = host;
        this.variables = new String[4];
    }

    /**
     * The parser must sit on the opening tag, because the type attribute is read before the parser
     * advances.
     */
    public boolean parseBinding(XmlPullParser parser, String endName) {
        // 获取绑定传感器的类型
        String sensorType = parser.getAttributeValue(null, "type");
        try {
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Variable")) {
                    String indexValue = parser.getAttributeValue(null, "index");
                    // A non-numeric index, or one outside 0 to 3, throws here; the catch then
                    // returns false and nothing is bound.
                    int index = Integer.parseInt(indexValue);
                    String name = parser.getAttributeValue(null, "name");
                    // 设置Variable命名
                    variables[index] = name;
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(endName)) {
                    // 绑定当前触发类型的监听器为对应名称的传感器
                    host.sensors.bindSensor(sensorType, variables);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
