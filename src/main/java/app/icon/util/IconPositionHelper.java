/*
 * Decides which screen edge a floating icon should snap to: left 0, right 1, top 2 or bottom 3. It
 * works from the icon's top-left position and measured size against the screen size from ViewUtil.
 * calcIconEdge takes one of two paths. With no leastRect, it tests exact edge positions and
 * otherwise defers to calcEdgeSide. With a leastRect, it picks the nearest edge by distance.
 */
package app.icon.util;

import app.device.DeviceInfo2;
import app.storage.Logger2;
import app.view.ViewUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.d;

public class IconPositionHelper
{
	/**
	 * 计算悬浮图标应该贴靠哪条边
	 */
	public static int calcIconEdge(View iconView, int currentX, int currentY, Rect leastRect)
	{
		int edgeFlag = EdgeType_Bottom;
		int screenWidth = ViewUtil.getScreenWidth((Context) d.k().b());
		int screenHeight = ViewUtil.getScreenHeight((Context) d.k().b());
		int orientation = DeviceInfo2.getOrientation(d.k().b());
		if (leastRect == null)
		{
			Logger2.debug("YSDK.IconViewUtils", "screenRect is null");
			// The left, right and bottom tests use exact equality, so an icon one pixel off those
			// edges falls through to calcEdgeSide; only the top test accepts negative y.
			if (currentX == 0)
			{
				edgeFlag = EdgeType_Left;
			}
			else if (currentX == screenWidth - iconView.getMeasuredWidth())
			{
				edgeFlag = EdgeType_Right;
			}
			else if (currentY <= 0)
			{
				edgeFlag = EdgeType_Top;
			}
			else if (currentY == screenHeight - iconView.getMeasuredHeight())
			{
				edgeFlag = EdgeType_Bottom;
			}
			else
			{
				edgeFlag = calcEdgeSide(orientation, currentX, currentY, screenWidth, screenHeight);
			}
			return edgeFlag;

		}
		else
		{
			// le and be are the gaps to the right and bottom edges, while currentX and currentY
			// serve as the left and top gaps. Example on a 1080x1920 screen with a 100x100 icon at
			// (50, 900): le is 930 and be is 920, 50 is the smallest gap, so the left/right branch
			// runs and 50 <= 540 picks left.
			int le = Math.abs(screenWidth - currentX - iconView.getMeasuredWidth());
			int be = Math.abs(screenHeight - currentY - iconView.getMeasuredHeight());
			if (currentX <= currentY && currentX <= be || le <= currentY && le <= be)
			{
				if (currentX <= screenWidth / 2)
				{
					edgeFlag = EdgeType_Left;
				}
				else
				{
					edgeFlag = EdgeType_Right;
				}
			}
			else if (currentY <= screenHeight / 2)
			{
				edgeFlag = EdgeType_Top;
			}
			else
			{
				edgeFlag = EdgeType_Bottom;
			}
		}
		return edgeFlag;

	}

	/**
	 * 计算图标贴在哪条边，区分横竖屏，其他方向贴左边
	 */
	private static int calcEdgeSide(int orientation, int currentX, int currentY, int screenWidth, int screenHeight)
	{
		int edgeFlag = EdgeType_Left;
		switch (orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
			{
				// In portrait, half the screen width sets the top and bottom bands: on 1080x1920,
				// y below 540 is top, y above 1380 is bottom, and otherwise x decides between left
				// and right.
				if (currentY < screenWidth / 2)
				{
					edgeFlag = EdgeType_Top;
				}
				else if (currentY > screenHeight - screenWidth / 2)
				{
					edgeFlag = EdgeType_Bottom;
				}
				else if (currentX > screenWidth / 2)
				{
					edgeFlag = EdgeType_Right;
				}
				else
				{
					edgeFlag = EdgeType_Left;
				}
			}
			break;
			case Configuration.ORIENTATION_LANDSCAPE:
			{
				if (currentX < screenHeight / 2)
				{
					edgeFlag = EdgeType_Left;
				}
				else if (currentX > screenWidth - screenHeight / 2)
				{
					edgeFlag = EdgeType_Right;
				}
				else if (currentY < screenHeight / 2)
				{
					edgeFlag = EdgeType_Top;
				}
				else
				{
					edgeFlag = EdgeType_Bottom;
				}
			}
			break;
		}
		return edgeFlag;
	}

	private static final int EdgeType_Left = 0;
	private static final int EdgeType_Right = 1;
	private static final int EdgeType_Top = 2;
	private static final int EdgeType_Bottom = 3;

}
