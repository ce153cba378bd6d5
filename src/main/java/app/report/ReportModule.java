/*
 * Collects timing and result records for calls, batches them, and posts each batch as an encoded
 * query string. Records arrive as message 1 on ReportHandler2, which runs on reportThread.
 * addReportItem turns each record into a parameter bundle and sends once the cache limit is
 * reached or the record asks for it. sendReport flattens the batch into numbered keys.
 * ReportCallback clears the batch on code 200 and otherwise retries through saveOrSend, which
 * after three attempts saves the list under report_cgi for a later send to pick up.
 */
package app.report;

import app.util.JsonResponse;
import app.util.StringUtils;
import app.module.BaseModule;
import app.msgbox2.ObjectStorageHelper;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.device.DeviceInfo2;
import app.device.NetworkUtil;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.c;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.k;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * onLoad must run first, because it creates reportItems and reads maxCacheCount; without it,
 * addReportItem throws on a null list.
 */
@Deprecated
public class ReportModule extends BaseModule {

    /**
     * Holds CgiReportItem records shared by addReportItem, prepareCgiData and ReportCallback. A
     * send replaces the contents with the saved list whenever one exists.
     */
    protected List reportItems;

    protected HandlerThread reportThread = null;
    /**
     * Zero until onLoad reads it. At zero, isCacheFull is true for every size, so each record
     * would trigger a send.
     */
    private int maxCacheCount = 0;

    /**
     * Counts send attempts for the current batch. sendReport increments it, saveOrSend checks it,
     * and either a success or a save resets it to 1.
     */
    private int reportTimes = 1;

    public ReportModule() {
        this.moduleName = "report";
    }

    /**
     * A null bundle gives an empty string. Null values are skipped by the inner do-while; only
     * String and String[] values are written, and other types are dropped. Keys and values are URL
     * encoded and the last ampersand is removed, so apn=wifi plus touin=1000 gives
     * apn=wifi&touin=1000, in keySet order.
     */
    public static String buildQueryString(Bundle data) {
        if (data == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator localIterator = data.keySet().iterator();

            while (true) {
                Object localObject;
                Object key;
                do {
                    if (!localIterator.hasNext()) {
                        if (builder.length() == 0) {
                            return "";
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        return builder.toString();
                    }

                    key = (String) localIterator.next();
                    localObject = data.get((String) key);
                } while (localObject == null);

                if ((localObject instanceof String)) {
                    builder.append(URLEncoder.encode((String) key));
                    builder.append("=");
                    builder.append(URLEncoder.encode(data.getString((String) key)));
                    builder.append("&");
                } else if ((localObject instanceof String[])) {
                    appendArray(builder, (String) key, (String[]) localObject);
                }
            }
        }
    }

    private void addReportItem(ReportModule.ReportItem reportItem) {

        // tmcost is measured when the handler processes the record, not when the reported call
        // ended.
        long costTime = System.currentTimeMillis() - reportItem.startTime;
        Bundle params = new Bundle();
        String apn = NetworkUtil.getNetworkInfoString(d.k().e());

        params.putString("apn", apn); // 网络类型
        params.putString("appid", "YOUR_APP_ID");

        params.putString("commandid", reportItem.commandId);//接口
        params.putString("detail", reportItem.detail);// 一些额外的参数
        // sdcard is 1 only when external storage reports MEDIA_MOUNTED, and 0 otherwise.
        params.putString("device", // 设备信息
                "network=" + apn + "&sdcard="
                        + (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? 1 : 0)
                        + "&wifi=" + NetworkUtil.getNetworkTypeSimple(d.k().e()));
        params.putString("frequency", 1 + ""); // 固定为1

        params.putString("reqsize", reportItem.requestSize + "");//请求大小
        params.putString("resultcode", reportItem.resultCode + "");//结果代码
        params.putString("rspsize", reportItem.responseSize + "");//响应大小
        params.putString("tmcost", costTime + "");//耗时
        params.putString("touin", "1000");

        // 添加数据
        CgiReportItem cgiReportItem = new CgiReportItem(params);
        reportItems.add(cgiReportItem);

        int dataSize = reportItems.size();
        Logger2.log("YSDK_Report", "dataSize:" + dataSize);

        // With maxCacheCount 5, the fifth queued record triggers a send; an immediate record sends
        // at any size.
        if (isCacheFull(dataSize) || reportItem.immediate) {
            //save or send
            saveOrSend();
        }
    }

    /**
     * 生成一个	数组的key值，形如： key=value1,value2,vlaue3&
     *
     * @param builder
     * @param key
     * @param vals
     */
    private static void appendArray(StringBuilder builder, String key, String[] vals) {
        // Only the first value is preceded by the key. Each later value is encoded together with
        // its leading comma, so key k with values a and b gives k=a%2Cb&. An empty array still
        // appends a lone ampersand.
        for (int i = 0; i < vals.length; ++i) {
            if (i == 0) {
                builder.append(URLEncoder.encode(key));
                builder.append("=");
                builder.append(URLEncoder.encode(vals[i]));
            } else {
                builder.append(URLEncoder.encode("," + vals[i]));
            }
        }
        builder.append("&");
    }

    /**
     * 保存上报请求到缓存或发送
     */
    private void saveOrSend() {

        // Trace: a batch starts at 1, and sendReport raises it to 2. Each failure then sends
        // again, at 3 and then at 4. The next failure finds 4 > 3, so three attempts are made
        // before the list is saved and cleared and the count is reset.
        if (reportTimes > 3) {
            Logger2.log("YSDK_Report", "reportTimes more, save");
            ObjectStorageHelper.save("report_cgi", reportItems);
            reportItems.clear();
            reportTimes = 1;
        } else {
            sendReport();
        }
    }

    @Override
    public void onLoad() {

        Logger2.log("YSDK_Report", "HaboReportModule init start");
        Random random = new Random();

        reportItems = Collections.synchronizedList(new ArrayList());

        reportThread = new HandlerThread("YSDK_TEMP");
        reportThread.start();
        Handler cgiHandler = new ReportHandler2(reportThread.getLooper());
        com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_REPORT_FREQUENCY_SUCCESS", 100);
        // The cache limit comes from a_2.a with the key YSDK_REPORT_CACHE_MAX and 5 as the second
        // argument.
        maxCacheCount = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_REPORT_CACHE_MAX", 5);

        Logger2.log("YSDK_Report", "HaboReportModule init end");
    }

    protected boolean isCacheFull(int dataSize) {
        int maxcount = maxCacheCount;
        Logger2.log("YSDK_Report", "-->availableCount, | dataSize: " + dataSize
                + " | maxcount: " + maxcount);
        if (dataSize >= maxcount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the list is empty, when its first record is null, when the list is empty
     * after loading, or when building throws.
     */
    protected Bundle prepareCgiData() {
        if (reportItems.size() == 0) {
            return null;
        }

        CgiReportItem reportItem0 = (CgiReportItem) reportItems.get(0);
        if (reportItem0 == null) {
            Logger2.log("YSDK_Report", "-->prepareCgiData, the 0th cgireportitem is null.");
            return null;
        }

        String appid;
        // appid is read from the first in-memory record before the saved list is loaded, so the
        // batch carries that record's appid.
        appid = (String) reportItem0.params.get("appid");
        Object localObject = ObjectStorageHelper.load("report_cgi");
        // A saved list, when present, replaces the in-memory records entirely rather than merging
        // with them.
        if (localObject != null) {
            reportItems.clear();
            reportItems.addAll((List) localObject);
        }
        Logger2.log("YSDK_Report", "-->prepareCgiData, mCgiList size: " + reportItems.size());

        if (reportItems.size() == 0) {
            return null;
        }
        Bundle data = new Bundle();
        try {
            data.putString("appid", appid);
            data.putString("releaseversion", "YSDK_AND_" + d.k().p());
            data.putString("device", Build.DEVICE);
            data.putString("qua", "YSDK_AND_" + d.k().p());
            data.putString("key",
                    "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");

            // Each record becomes the keys index_1 to index_10, in the order listed under key. So
            // the first record's commandid goes under 0_3 and the second record's under 1_3.
            for (int index = 0; index < reportItems.size(); ++index) {

                CgiReportItem reportItem = (CgiReportItem) reportItems.get(index);
                data.putString(index + "_1", (String) reportItem.params.get("apn"));// 网络类型
                data.putString(index + "_2", (String) reportItem.params.get("frequency"));
                data.putString(index + "_3", (String) reportItem.params.get("commandid"));
                data.putString(index + "_4",
                        (String) reportItem.params.get("resultcode"));
                data.putString(index + "_5", (String) reportItem.params.get("tmcost"));
                data.putString(index + "_6", (String) reportItem.params.get("reqsize"));
                data.putString(index + "_7", (String) reportItem.params.get("rspsize"));
                data.putString(index + "_8", (String) reportItem.params.get("detail"));
                data.putString(index + "_9", (String) reportItem.params.get("touin"));
                // Field 10 joins the DeviceInfo2.buildDeviceInfo output with the record's own
                // device string, separated by an ampersand.
                String deviceinfo = DeviceInfo2.buildDeviceInfo(d.k().e());
                deviceinfo += "&" + (String) reportItem.params.get("device");
                data.putString(index + "_10", deviceinfo);
            }
            return data;
        } catch (Exception exception) {
            Logger2.logException("YSDK_Report", exception);
            return null;
        }
    }

    /**
     * send report data to server for ysdk cgi
     */
    protected void sendReport() {
        Logger2.log("YSDK_Report", "reportTimes:" + reportTimes);
        try {
            // The count is incremented before the data is prepared, so an attempt that finds
            // nothing to send still counts. That path returns without a request or a callback,
            // which ends the retry chain.
            reportTimes += 1;
            Bundle data = prepareCgiData();
            if (data == null) {
                return;
            }

            String str = buildQueryString(data);
            byte[] bs = StringUtils.encodeToBytes(str);

            f httpReq = new f(null) {

                @Override
                protected void a(int seq, String rawHead) {
                }

                @Override
                protected void a(int seq, JsonResponse jsonResponse) {
                }

                @Override
                protected String d() {
                    return "https://stats.example/w.cgi";
                }

                @Override
                public String c() {
                    return "stats.example";
                }
            };
            httpReq.c = bs;
            httpReq.f = new ReportCallback();
            k.a().a(httpReq);
        } catch (Exception exception) {
            Logger2.logException("YSDK_Report", exception);
        }
    }


    /**
     * report Item
     */
    private class ReportItem {
        public long startTime;
        public String commandId;
        public int resultCode;
        public long requestSize;
        public long responseSize;
        public String detail;
        public boolean immediate;
    }

    /**
     * a logs the code and message, then retries through saveOrSend, which counts toward the
     * three-attempt limit.
     */
    private class ReportCallback extends c {

        @Override
        public void a(int resultCode, String msg) {

            Logger2.log("YSDK_Report", "fail:" + resultCode + ";error:" + msg);
            saveOrSend();

        }

        @Override
        public void b(int resultCode, String content) {

            // Only code 200 clears the stored list, the in-memory records and the attempt count;
            // any other code retries like a failure.
            if (200 == resultCode) {
                Logger2.log("YSDK_Report", "succ:" + resultCode);
                ObjectStorageHelper.remove("report_cgi");
                reportItems.clear();
                reportTimes = 1;
            } else {
                Logger2.log("YSDK_Report", "succ:" + resultCode);
                saveOrSend();
            }
        }
    }

    /**
     * Runs on reportThread's looper, so records posted here are added and sent on that one thread,
     * in arrival order.
     */
    private class ReportHandler2 extends Handler {
        public ReportHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Object obj = msg.obj;
                    // Message 1 needs a ReportItem in obj; anything else is logged and dropped.
                    // Exceptions from addReportItem are reported through StatReporter instead of
                    // propagating.
                    if ((obj != null) && (obj instanceof ReportItem)) {
                        try {
                            Logger2.log("YSDK_Report", "doReportCgi");
                            ReportItem reportItem = (ReportItem) msg.obj;
                            addReportItem(reportItem);
                        } catch (Exception e) {
                            StatReporter.report(null, e);
                        }
                    } else {
                        Logger2.logError("YSDK_Report", "doReportCgi para is bad");
                    }
                    break;
                }
                // Message 2 sends whatever is queued, regardless of the cache limit.
                case 2: {
                    sendReport();
                    break;
                }
            }
        }
    }

}
