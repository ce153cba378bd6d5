/*
 * Shows message items by type through a Handler on a looper, after each item's delay, then reports
 * the display. The posted work stores the item in currentItem before any show method runs, because
 * showToast reads its text from there.
 */
package app.msgbox2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.storage.Logger2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.a_2;
import com.tencent.ysdk.shell.framework.floatingwindow.c;

public class MsgDisplayer implements MsgBoxScheduler {

		
	/**
	 * 显示弹窗
	 */
	private void showPopMsg() {

		// Each view method builds an anonymous a_2 with argument 2 and passes it to c.a().a().
		// Only the toast uses currentItem.
		a_2 popView = new a_2(
				2)
		{
		};
		c.a().a(popView);

	}

	/**
	 * 显示Toast
	 */
	private void showToast() {
		try {
			Context context = d.k().e();
			Toast.makeText(context, currentItem.getText(), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示tips
	 */
	private void showTips() {
		a_2 popView = new a_2(
				2)
		{
		};
		c.a().a(popView);

	}

	/**
	 * 显示h5
	 */
	private void showH5() {
		a_2 popView = new a_2(
				2)
		{
		};
		c.a().a(popView);

	}

	@Override
	public void a(Object result) {
		attach((MsgBoxResult) result);
	}

	public void attach(MsgBoxResult result) {
		boundResult = result;
		result.a();
	}

	@Override
	public void schedule(final MsgItem item) {
		if (item == null) {
			Logger2.warn("YSDK MSGBOX", "Msg is null please check it");
			return;
		}

		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					currentItem = item;
					int type = item.getMessageType();
					String event = "";
					String operation = "";
					switch (type) {
					case 1:
						event = "YSDK_MsgBox_POP";
						operation = "showPopView";
						showPopMsg();
						break;
					case 2:
						event = "YSDK_MsgBox_SHOW_TIPS";
						operation = "showTipsView";
						showTips();
						break;
					case 3:
						event = "YSDK_MsgBox_SHOW_TOAST";
						operation = "showToast";
						showToast();
						break;
					case 4:
						event = "YSDK_MsgBox_SHOW_H5";
						operation = "showH5View";
						showH5();
						break;
					default:
						return;
					}

					MsgBoxReporter.reportPush(event, 0, operation, item.getMessageId(), item.getH5Url());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		
		Looper l = d.k().a(0);
		Handler h = new Handler(l);
		// The delay is in milliseconds: show_after_sec 5 gives 5000, and a negative value posts
		// immediately.
		long delay = item.getShowAfterSec() * 1000L;
		if (delay < 0)
			delay = 0;
		h.postDelayed(run, delay);
	}

	
	private MsgItem currentItem;
	private MsgBoxResult boundResult;
}
