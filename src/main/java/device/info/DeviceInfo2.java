/*
 * Collects app and device facts (version, network operator, Android id, CPU name and core count,
 * total memory, screen size) into public fields, and derives a device UUID that is kept in
 * SharedPreferences. A static holder builds the single instance, and its constructor runs init
 * with the static appContext. So appContext must be set before getInstance is first called, or
 * getInstance throws. The static initialized flag lets init do its work only once per process.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

import device.util.ContextHolder;

public class DeviceInfo2 {
	// IMEI，用于生成设备唯一ID
	public String imei = null;
	// 这个表示android本身的设备ID，都是用于标识
	public String androidId = null;
	// CPU的名称
	public String cpuName = "unknow";
	// cpu的线程数量
	public String cpuCount = "unknow";
	// 总的内存大小
	public String totalMemory = "unknow";
	// 分辨率
	public String screenResolution = "unknow";
	// 运营商
	public String networkOperator = "";

	/** 启动开关 */
	public boolean enabled = false;

	// 版本名称
	public String versionName = "0";
	// 版本码
	public int versionCode = 0;

	/**
	 * 更新设备信息
	 */
	public void init(Context context) {
		// The context is stored before the null check, so passing null also clears the static
		// appContext.
		appContext = context;
		if (appContext == null) {
			return;
		}
		// The flag is static, so once one instance has run init, any later instance keeps its
		// default field values.
		if (initialized) {
			return;
		}
		initialized = true;
		
		// 获取版本信息
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取运营商
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkOperator = manager.getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取Android id
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			Log.d("AConfigImp", "ANDROIDID " + androidId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取CPU名称
		String cpuNa = "unknow";
		// Only the first line of /proc/cpuinfo is read and split at the first colon plus
		// whitespace, so "Processor : ARMv7" gives "ARMv7".
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			String[] array = text.split(":\\s+", 2);
			for (String element : array) {
				Log.i("getCpuName", element);
			}

			cpuNa = array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cpuName = cpuNa;

		// CPU的线程数量
		String coreCount = "unknow";
		try {
			// Counts the entries of the cpu directory that CpuCoreFilter accepts. If listFiles
			// returns null, the exception is caught and the count stays "unknow".
			coreCount = "" + new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter(this)).length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		cpuCount = coreCount;

		// 内存大小
		String memory = "unknow";
		String memText = null;
		boolean memRead = false;
		// The first line is expected to look like "MemTotal: 3882124 kB", so the second
		// whitespace-separated token is the size in kB.
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8 * 1024);
			String text = br.readLine();
			String[] array = text.split("\\s+");
			memText = array[1];
			br.close();
			memRead = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 读取成功时才换算成GB
		if (memRead) {
			float total = (memText != null) ? Float.valueOf(memText) : 0;
			// Converts kB to GB and rounds up, so 3882124 / 1048576 ≈ 3.70 gives "4GB".
			int GB = (int) Math.ceil(new Float(total / (1024 * 1024)));
			memory = GB + "GB";
		}
		totalMemory = memory;

		// 分辨率
		String resolution = "unknow";
		try {
			DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			resolution = width + "x" + height;
		} catch (Exception e) {
			e.printStackTrace();
		}
		screenResolution = resolution;

		// IMEI
		Log.d("AConfigImp", "Devis.create中传入的IMEI：" + imei);
		// mac地址，在创建设备唯一id的时候，有可能为null
		String macAddress = null;
		Log.d("AConfigImp", "Devis.create中传入的macAddress：" + macAddress);

		// 设备唯一ID：优先读取已保存的值，否则由IMEI或Android id生成，最后保存
		UUID uuid = null;
		// The saved id takes priority. Otherwise the id comes from imei, or from androidId when
		// imei is null or equals the fixed zero string. Either way the result is saved again.
		try {
			String showText;
			ContextHolder.initContext();
			String savedId = ContextHolder.context.getSharedPreferences(PREFERENCES_NAME, 0).getString(KEY_DEVICE_ID, null);
			if (savedId != null) {
				uuid = UUID.fromString(savedId);
				showText = uuid + "   UUID.fromString";
			} else {
				if (imei != null && !TextUtils.equals("000000000000000", imei)) {
					// nameUUIDFromBytes always gives the same UUID for the same bytes. macAddress
					// is null here, so the text "null" is appended to imei.
					uuid = UUID.nameUUIDFromBytes((imei + macAddress).getBytes("utf8"));
					Log.d("Devis", "deviceID3: " + uuid);
					// 特定的生成结果改用随机UUID
					if (TextUtils.equals(uuid.toString(), "4ba36d23-a78c-3393-b490-0ef38019d8ff")) {
						// When the hash equals one of two fixed UUIDs, a random one is used
						// instead.
						uuid = UUID.randomUUID();
						Log.d("Devis", "deviceID4: " + uuid);
					} else if (TextUtils.equals(uuid.toString(), "a739e25e-1b02-3ac2-89d8-f5d10fbc8856")) {
						uuid = UUID.randomUUID();
						Log.d("Devis", "deviceID5: " + uuid);
					}
				} else {
					try {
						// A fixed androidId value gets a random UUID. Any other value, including
						// null, is hashed together with "null".
						if ("9774d56d682e549c".equals(androidId)) {
							uuid = UUID.randomUUID();
						} else {
							uuid = UUID.nameUUIDFromBytes((androidId + macAddress).getBytes("utf8"));
						}
						Log.d("Devis", "deviceID2: " + uuid);
					} catch (Exception ignored) {
						// 生成失败时保持当前值
					}
				}
				showText = uuid + "   no SPUtil";
			}
			Log.d("show_device_id", showText);
			Log.v("Devis", "deviceID6: " + uuid);
			// A hash equal to this fixed UUID is replaced by a random one before it is saved.
			if (uuid.toString().equals("d41d8cd9-8f00-3204-a980-0998ecf8427e")) {
				uuid = UUID.randomUUID();
				Log.d("Devis", "deviceID7: " + uuid);
			}
			// The id is written back on every run, even when it was just read. apply() stores it
			// asynchronously.
			String idText = uuid.toString();
			ContextHolder.initContext();
			SharedPreferences.Editor editor = ContextHolder.context.getSharedPreferences(PREFERENCES_NAME, 0).edit();
			editor.putString(KEY_DEVICE_ID, idText);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception happened before a UUID was assigned, deviceUuid stays null.
		deviceUuid = uuid;
	}

	// 是否已初始化
	public static boolean initialized = false;

	// SharedPreferences文件名
	private static final String PREFERENCES_NAME = "d_data";
	// SharedPreferences中的KEY
	private static final String KEY_DEVICE_ID = "key_device_id";

	public UUID deviceUuid = null;

	public static Context appContext;

	/**
	 * The holder class, and so the instance, is created on the first call that gets past the
	 * context check.
	 */
	public static DeviceInfo2 getInstance() {
		if (appContext == null) {
			throw new RuntimeException("请先调用setContext()方法");
		}
		return InstanceHolder.instance;
	}

	// 实例对象持有者
	public static class InstanceHolder {
		public static DeviceInfo2 instance = new DeviceInfo2();
	}

	// 构造函数，初始化设备数据
	public DeviceInfo2() {
		// An instance built directly after the first one skips init's work because of the static
		// flag.
		init(appContext);
	}

	/**
	 * A read-only mount does not count: only the exact MEDIA_MOUNTED state returns true.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
