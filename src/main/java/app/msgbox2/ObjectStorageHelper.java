/*
 * Persists Java-serializable objects in a private SharedPreferences file as uppercase hex strings.
 * save() serializes with ObjectOutputStream and bytesToHex, and load() reverses this with
 * hexToBytes and ObjectInputStream. Every public method is synchronized on the class and does
 * nothing, or returns null, when the preferences cannot be obtained.
 */
package app.msgbox2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorageHelper {

	private static String storageName = "OBJECT_STORAGE_SP";

	/**
	 * Returns null if the context lookup throws, which callers treat as storage being unavailable.
	 */
	private static synchronized SharedPreferences getPreferences() {
		SharedPreferences ret = null;
		try {
			Context context = d.k().e();
			ret = context.getSharedPreferences(storageName,
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			Logger2.log("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private static Integer hexDigitValue(char hexDigit) {
		if (hexDigit >= '0' && hexDigit <= '9')
			return hexDigit - '0';
		else if (hexDigit >= 'A' && hexDigit <= 'F')
			return hexDigit - 'A' + 10;
		return null;
	}

	@SuppressWarnings("unused")
	public static synchronized Object load(String key) {
		Object ret = null;
		try {
			SharedPreferences sp = getPreferences();
			if (sp == null)
				return null;
			if (!sp.contains(key))
				return null;
			String base64 = sp.getString(key, "");
			if (TextUtils.isEmpty(base64))
				return null;

			byte[] bytes = hexToBytes(base64);
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bis);
			ret = ois.readObject();
		} catch (Exception e) {
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private static String bytesToHex(byte bytes[]) {
		// Each byte becomes two uppercase digits: 10 gives "a", which is padded and uppercased to
		// "0A". An empty array returns an empty string.
		if (bytes == null)
			return null;
		String ret = "";
		if (bytes.length == 0)
			return ret;

		StringBuffer buff = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() < 2)
				buff.append(0);
			buff.append(hex.toUpperCase());
		}
		return buff.toString();
	}

	@SuppressWarnings("unused")
	public static synchronized void save(String key, Object obj) {
		SharedPreferences sp = null;
		try {
			sp = getPreferences();
			if (sp == null)
				return;
			SharedPreferences.Editor editor = sp.edit();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			editor.putString(key, bytesToHex(bos.toByteArray()));
			editor.commit();
		} catch (IOException e) {
			Logger2.log("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
		}
	}

	public static synchronized void remove(String key) {
		SharedPreferences sp = getPreferences();
		if (sp != null)
			sp.edit().remove(key).commit();
	}

	@SuppressWarnings("unused")
	private static Integer hexDigitHighValue(char hexDigit) {
		if (hexDigit >= '0' && hexDigit <= '9')
			return (hexDigit - '0') * 16;
		else if (hexDigit >= 'A' && hexDigit <= 'F')
			return (hexDigit - 'A' + 10) * 16;
		return null;
	}

	@SuppressWarnings("unused")
	static byte[] hexToBytes(String hex) {
		String hex0 = hex.toUpperCase().trim();
		if (hex0.length() % 2 != 0)
			return null;
		byte ret[] = new byte[hex0.length() / 2];
		for (int i = 0; i < hex0.length(); i++) {
			Integer high = hexDigitHighValue(hex0.charAt(i));
			if (high == null)
				return null;
			Integer low = hexDigitValue(hex0.charAt(++i));
			if (low == null)
				return null;
			high += low;
			ret[(i - 1) / 2] = high.byteValue();
		}
		return ret;
	}

}
