/*
 * Turns a menu reply into IconEntry items. b first runs super.a, and only when a_5 is 0 does
 * parseMenuData walk data.menu_list. Each entry goes to parseMenuItem, which copies desc, jmp_url
 * and the red-point fields and appends the item to menuItems in reply order.
 */
package app.icon.menu2;

import app.storage.Logger2;
import app.util.JsonResponse;
import app.belvenix.model.IconEntry;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.k.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步应用菜单
 * */
public class MenuListResponse extends g {
    //menu_list后台返回的菜单数据
    public List menuItems = new ArrayList<IconEntry>();

    public MenuListResponse() {
    }

    private void parseMenuData(JsonResponse dataJsb){
        try {
            // 解析data字段
            if(dataJsb.has("data")){
                // getJSONObject throws when "data" is not an object; the catch below then leaves
                // menuItems empty.
                JsonResponse innerData =  new JsonResponse(dataJsb.getJSONObject("data"));
                if (innerData.has("menu_list")) {
                    // menu_list is read with getString and parsed again as a JSONArray.
                    JSONArray initArray=new JSONArray(innerData.getString("menu_list"));
                    // 解析菜单数据
                    for (int i = 0; i < initArray.length(); i++) {
                        JSONObject json = initArray.getJSONObject(i);
                        if (null == json) {
                            continue;
                        }
                        // An exception in one entry ends the loop, but entries already added stay
                        // in menuItems.
                        parseMenuItem(json);
                    }
                }
            }
            else
            {
                // 格式不正确
                Logger2.e("YSDK IMMERSIVE ICON", dataJsb.toString());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * desc becomes the outer tag and jmp_url the URL. An entry with none of the keys is still
     * added as an empty IconEntry.
     */
    private void parseMenuItem(JSONObject json) throws JSONException {
        IconEntry menuItem = new IconEntry();
        if (json.has("desc")) {//菜单显示名称
            menuItem.setOuterTag(json.getString("desc"));
        }
        if (json.has("jmp_url")) { //跳转链接
            menuItem.setUrl(json.getString("jmp_url"));
        }
        if (json.has("red_point")) { // 红点标识
            JSONObject variableJson = json.getJSONObject("red_point");
            if (variableJson.has("has_red")) { //是否展示红点
                // Any has_red above 0 counts as red: 1 gives true, while 0 or -1 gives false.
                menuItem.setRed(variableJson.getInt("has_red") > 0);
            }
            // id and last_ts are copied only for red items, and empty strings are skipped.
            if (menuItem.isRed()) {
                if(variableJson.has("id")) { // 红点ID
                    String redID = variableJson.getString("id");
                    if(!TextUtils.isEmpty(redID)) {
                        menuItem.setInnerTag(redID);
                    }
                }
                if(variableJson.has("last_ts")) { // 红点时间戳
                    String lastTS = variableJson.getString("last_ts");
                    if(!TextUtils.isEmpty(lastTS)) {
                        menuItem.setExtra(lastTS);
                    }
                }
            }
        }
        menuItems.add(menuItem);
    }

    /**
     * 请求之后的回调
     *
     */
    @Override
    public void b(JsonResponse rsp) {
        super.a(rsp);
        // A non-zero a_5 leaves menuItems empty and logs the raw reply.
        if (a_5 == 0)
            parseMenuData(rsp);
        else
            Logger2.e("YSDK ICON", rsp.toString());
    }
}
