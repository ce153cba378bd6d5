/*
 * Holds one shared set of floating-menu settings. `getInstance` creates it on first use.
 * `applyConfig` copies values from a `MenuIconResponse` into it, and `setMenuItems` supplies the
 * entry list. `hasVisibleItems` walks that list as `MenuItem` objects, asking `RedPointManager`
 * about each. The `shown` flag is only changed through `setShown`.
 */
package app.floatmenu;

import app.icon.impl.RedPointManager;
import app.icon.menu.MenuIconResponse;

import java.util.List;

public class MenuConfig
{
    /**
     * Created by the first `getInstance` call; every later call returns this same object.
     */
    private static MenuConfig instance;
    private String firstLine = "";
    private boolean enabled = true;
    private int endTime = 0;
    private String label;
    private List menuItems;
    private boolean flagged = false;
    private int priority = 0;
    private String secondLine = "";
    private boolean shown = false;
    private int startTime = 0;
    private String thirdLine = "";
    private boolean visible = true;

    private MenuConfig()
    {
    }

    public static MenuConfig getInstance()
    {
        if (MenuConfig.instance == null)
        {
            MenuConfig.instance = new MenuConfig();
        }
        return MenuConfig.instance;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVersion(int version)
    {
    }

    /**
     * Takes each value straight from the response. The two int flags become true only when they
     * equal exactly 1, so for example a dark-mode value of 2 sets `visible` to false. Fields not
     * listed here, such as `label`, `enabled` and `menuItems`, keep their current values.
     */
    public void applyConfig(MenuIconResponse response)
    {
        this.visible = (response.getMenuIsDarkMode() == 1);
        this.flagged = (response.getMenuIsPreload() == 1);
        this.firstLine = response.menuMsgUrl;
        this.secondLine = response.getBackgroundColor();
        this.thirdLine = response.getBackgroundPicUrl();
        this.startTime = response.getIconHeight();
        this.endTime = response.getIconWidth();
        this.priority = response.getIconPicSource();
    }

    public void setAppId(String appId)
    {
    }

    public void setMenuItems(List items)
    {
        this.menuItems = items;
    }

    public void setDebug(boolean isDebug)
    {
    }

    /**
     * Stops at the first item whose id and `lastTs` make `RedPointManager.needShowRedPoint` return
     * true. A null or empty list gives false. The raw list is cast element by element, so an
     * element that is not a `MenuItem` throws `ClassCastException` inside the loop.
     */
    public boolean hasVisibleItems()
    {
        if (getMenuItems() != null)
        {
            for (MenuItem item : (List<MenuItem>) this.menuItems)
            {
                if (RedPointManager.needShowRedPoint(item.getId(), item.getLastTs()))
                    return true;
            }
        }
        return false;
    }

    public boolean isShown()
    {
        return this.shown;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public String getThirdLine()
    {
        return this.thirdLine;
    }

    public List getMenuItems()
    {
        return this.menuItems;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isFlagged()
    {
        return this.flagged;
    }

    public String getSecondLine()
    {
        return this.secondLine;
    }

    public String getFirstLine()
    {
        return this.firstLine;
    }

    public int getStartTime()
    {
        return this.startTime;
    }

    public int getEndTime()
    {
        return this.endTime;
    }

    public String getLabel()
    {
        return this.label;
    }

    /**
     * The only writer of `shown`; `applyConfig` never resets it.
     */
    public void setShown(boolean isShown)
    {
        this.shown = isShown;
    }
}
