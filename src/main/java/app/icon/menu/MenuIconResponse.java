/*
 * Parses the icon menu reply into fields that the floating menu reads, some public and some
 * through getters. b() passes the reply to super.a and, only when a_5 is 0, descends into
 * data.static; otherwise it logs the whole reply. Inside static, icon_can_be_showed gates
 * everything: unless it is above zero and menu_list is present, every other field keeps its
 * initial value. Parse errors are caught and printed, so a caller still gets an object, holding
 * defaults or only the fields read before the failure.
 */
package app.icon.menu;

import app.util.JsonResponse;
import app.floatmenu.MenuItem;
import app.storage.Logger2;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.k.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//自定义悬浮菜单的请求返回响应
public class MenuIconResponse extends g
{
	/** 菜单消息地址 **/
	public String menuMsgUrl = "";
	/** 图标图片的url **/
	public String yybPicUrl = "";

	/**
	 * Raw list of MenuItem objects, in menu_list order, holding only items that passed the
	 * required-field and show check in parseStaticInfo.
	 */
	public List menuList = new ArrayList();

	/** 是否预加载 **/
	private int menuIsPreload = 0;
	/** 显示在悬浮窗的特权等级的图标地址 **/
	private String buffLevelPicUrl = "";
	/** 菜单的背景色 **/
	private String backgroundColor = "";
	/** 菜单的背景图地址 **/
	private String backgroundPicUrl = "";
	/** 返回用户自己配置图标的高度 **/
	private int iconHeight = 0;
	/** 返回用户自己配置图标的宽度 **/
	private int iconWidth = 0;
	/** 图片来源 **/
	private int iconPicSource = 0;
	/** 显示的icon是否是夜间模式 **/
	private int menuIsDarkMode = 1;
	/** 图标类型 **/
	public int iconType = 0;
	/** 返回图标是否可展示 **/
	public boolean iconVisible = false;

	/**
	 * True only when icon_can_be_showed is present and above zero: 1 gives true, while 0 or a
	 * missing key leaves false and skips the rest of the static parsing.
	 */
	public boolean iconCanBeShowed = false;

	@Override
	public void b(JsonResponse jsonRsp)
	{
		super.a(jsonRsp);
		if (a_5 == 0)
		{
			parseResponse(jsonRsp);
		}
		else
		{
			Logger2.info("YSDK ICON", jsonRsp.toString());
		}
	}

	private void parseResponse(JsonResponse jsonRsp)
	{
		try
		{
			// A reply without data is logged and leaves every field at its declared default.
			if (jsonRsp.has("data"))
			{
				JsonResponse json = new JsonResponse(jsonRsp.getJSONObject("data"));
				//获取静态信息
				if (json.has("static"))
				{
					JSONObject staticJsonObj = json.optJSONObject("static");
					parseStaticInfo(staticJsonObj);
				}
			}
			else
			{
				Logger2.info("YSDK ICON", jsonRsp.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 解析静态信息
	 */
	private void parseStaticInfo(JSONObject jsonObj)
	{
		try
		{

			JsonResponse staticJsonRep = new JsonResponse(jsonObj);
			//判断悬浮菜单的图标是否可以被使用
			if (staticJsonRep.has("icon_can_be_showed"))
			{
				iconCanBeShowed = staticJsonRep.getInt("icon_can_be_showed") > 0 ? true : false;
			}
			if (iconCanBeShowed)
			{
				// With menu_list present, string keys are read after has checks and the rest
				// through optInt or optString, which give 0 or an empty string for a missing key;
				// menuIsDarkMode alone falls back to 1, matching its declaration.
				if (staticJsonRep.has("menu_list"))
				{
					//获取菜单标签，读取后不使用
					String menu_tag = "";
					if (staticJsonRep.has("menu_tag"))
					{
						menu_tag = staticJsonRep.getString("menu_tag");
					}
					//获取图标跳转的url
					if (staticJsonRep.has("menu_msg_url"))
					{
						menuMsgUrl = staticJsonRep.getString("menu_msg_url");
					}
					//获取图标图片的url
					if (staticJsonRep.has("yyb_pic_url"))
					{
						yybPicUrl = staticJsonRep.getString("yyb_pic_url");
					}
					//是否预加载
					menuIsPreload = staticJsonRep.optInt("menu_is_preload");

					// 获取显示在悬浮窗的特权等级的图标地址
					buffLevelPicUrl = staticJsonRep.optString("menu_buff_level_pic_url");

					//菜单的背景色
					backgroundColor = staticJsonRep.optString("menu_background_color");
					//菜单的背景图地址
					backgroundPicUrl = staticJsonRep.optString("menu_background_pic_url");
					//返回用户自己配置图标的高度
					iconHeight = staticJsonRep.optInt("icon_size_height");
					//返回用户自己配置图标的宽度
					iconWidth = staticJsonRep.optInt("icon_size_width");
					//返回用户自己配置图标的图片来源
					iconPicSource = staticJsonRep.optInt("icon_pic_source");
					//显示的icon是否是夜间模式
					menuIsDarkMode = staticJsonRep.optInt("menu_is_dark_mode", 1);

					//获取菜单列表
					JSONArray menuArr = staticJsonRep.optJSONArray("menu_list");

					// An exception on any element ends the loop through the catch below. Items
					// already added stay in menuList, and fields assigned above keep their values.
					for (int i = 0; i < menuArr.length(); i++)
					{
						JSONObject menuIndexObj = menuArr.getJSONObject(i);

						if (menuIndexObj != null)
						{
							MenuItem menuItem = new MenuItem(menuIndexObj);
							//item 中的uniqid，title，jumpUrl，picUrl必不可少，且需设置为显示
							if (TextUtils.isEmpty(menuItem.getUniqId()) || TextUtils.isEmpty(menuItem.getTitle()) || TextUtils.isEmpty(menuItem.getJumpUrl()) || TextUtils.isEmpty(menuItem.getPicUrl()) || !menuItem.isShow())
							{
								Logger2.debug("item info is null or not set to not show:" + menuItem.toString());
								continue;
							}

							menuList.add(menuItem);
						}
					}
				}
			}
			else
			{
				Logger2.debug("iconCanBeShowed is false");
			}
		}
		catch (Exception e)
		{
			Logger2.error("parseResponseStaticInfo exception");
			e.printStackTrace();
		}
	}

	/**
	 * 返回图标是否是预加载
	 **/
	public int getMenuIsPreload()
	{
		return menuIsPreload;
	}

	/**
	 * 显示在悬浮窗的特权等级的图标地址
	 **/
	public String getBuffLevelPicUrl()
	{
		return buffLevelPicUrl;
	}

	/**
	 * 菜单的背景色
	 **/
	public String getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * 菜单的背景图地址
	 **/
	public String getBackgroundPicUrl()
	{
		return backgroundPicUrl;
	}

	/**
	 * 返回用户自己配置图标的高度
	 **/
	public int getIconHeight()
	{
		return iconHeight;
	}

	/**
	 * 返回用户自己配置图标的宽度
	 **/
	public int getIconWidth()
	{
		return iconWidth;
	}

	/**
	 * 返回用户自己配置图标的图片来源
	 **/
	public int getIconPicSource()
	{
		return iconPicSource;
	}

	/**
	 * 显示的icon是否是夜间模式
	 **/
	public int getMenuIsDarkMode()
	{
		return menuIsDarkMode;
	}
}
