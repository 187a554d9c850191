/*
 * Produces device and install identifiers. One is a UUID derived from build properties, the MAC
 * address, the Android ID and the serial number. Another is a random UUID kept in
 * SharedPreferences. The raw Android ID and telephony device ID are also offered, each cached in a
 * volatile field after the first successful read. The object is a lazily created singleton, and
 * init must be given a Context first: without it, getUniqueId and getMobileTypeNetwork throw,
 * while the other readers catch the failure and fall back. An MD5 hex helper and a label for the
 * active network type are included too.
 */
package com.dallalin.bookreader.base.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.UUID;

public class UUIDHelper {

    private static final String UNIQUE_ID_SP = "unique_id_sp";
    private static final String UUID_SP = "uuid_new_sp";
    /**
     * Built once per process by getUUID and never stored, so it is recomputed after a restart.
     */
    private volatile String uuid;
    /**
     * Mirrors the value persisted in SharedPreferences.
     */
    private volatile String uniqueID;
    private volatile String androidID;
    private volatile String deviceID;
    private Context context;

    private UUIDHelper() {
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The holder class is loaded on the first call, and class initialization runs only once, so
     * the instance is created lazily and exactly once.
     */
    public static UUIDHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static UUIDHelper instance = new UUIDHelper();
    }

    public synchronized String getUUID() {
        if (uuid == null) {
            String mac = getMacAddress();
            String androidId = getAndroidId();
            String serialNumber = getSerial();
            StringBuilder devIdShortStringBuilder = new StringBuilder();
            // Starts with "35" and appends the last decimal digit of the length of seven Build
            // fields. For example, a 7-character BOARD adds 7 and a 12-character MODEL adds 2,
            // which gives a 9-digit string.
            devIdShortStringBuilder.append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).
                    append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10).
                    append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10).
                    append(Build.PRODUCT.length() % 10);

            // Both int hash codes are widened to long, so each half of the UUID varies in only 32
            // bits, with its upper 32 bits all zeros or all ones. A null MAC is concatenated as
            // the text "null" and still yields a stable value.
            UUID deviceUuid = new UUID(devIdShortStringBuilder.toString().hashCode(),
                    (mac + androidId + serialNumber).hashCode());
            uuid = deviceUuid.toString();
        }

        return uuid;
    }

    public synchronized String getUniqueId() {
        if (uniqueID == null) {
            // Read from and written to the private preference file. Once written, the same random
            // UUID is returned across restarts for as long as that file remains.
            SharedPreferences defaultPreferences = context.getSharedPreferences(
                    UUID_SP, Context.MODE_PRIVATE);
            uniqueID = defaultPreferences.getString(UNIQUE_ID_SP, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = defaultPreferences.edit();
                editor.putString(UNIQUE_ID_SP, uniqueID);
                // apply writes asynchronously, but the field already holds the value, so later
                // calls in this process don't depend on the write finishing.
                editor.apply();
            }
        }

        return uniqueID;
    }

    /**
     * Get device serial number
     *
     * @return serial number
     */
    private String getSerial() {
        try {
            // Read through reflection. If the field is missing or unreadable, the fixed text
            // "serial" is returned instead of throwing.
            Class buildClass = Build.class;
            Field serialField = buildClass.getField("SERIAL");
            return serialField.get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "serial";
        }
    }

    /**
     * Get the mac address
     *
     * @return mac address
     */
    @SuppressLint("HardwareIds")
    private String getMacAddress() {
        String address = null;

        try {
            // The mac address of the Wi-Fi interface
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiMgr != null) {
                WifiInfo info = wifiMgr.getConnectionInfo();
                address = info.getMacAddress();

                // An empty address or 02:00:00:00:00:00 is treated as no real address, and the
                // sysfs file is tried instead. Any exception, including one from a null WifiInfo,
                // gives null.
                if (TextUtils.isEmpty(address) || "02:00:00:00:00:00".equals(address)) {
                    address = getMacAddressFromFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            address = null;
        }

        return address;
    }

    /**
     * 手机的MAC地址；
     */
    private String getMacAddressFromFile() {
        // Returns "" when offline or not on Wi-Fi. It returns null if reading the file throws or
        // prints nothing.
        if (!isOnline()) {
            return "";
        }

        if (getMobileTypeNetwork().equals("wifi")) {
            String result = null;
            try {
                // Runs cat in a child process and reads its standard output.
                Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(streamReader);
                // only the first line holds the address
                String line = input.readLine();
                if (line != null) {
                    result = line.trim();
                }
                input.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        return "";
    }

    /**
     * Returns "wifi", "wimax", the mobile subtype name for cellular, or "other" when there is no
     * connectivity service, no active network, or another network type.
     */
    public String getMobileTypeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "other";
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "other";
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            return "wimax";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return networkInfo.getSubtypeName();
        }
        return "other";
    }

    /**
     * md5 加密
     *
     * @param strObj 需要加密的字符串
     */
    public static String MD5Encode(String strObj) {
        // Returns 32 lowercase hex digits, two per digest byte. Masking with 0xFF maps the signed
        // byte into 0..255, so byte -1 becomes "ff", and 10 gives "a", which is padded to "0a". A
        // null input or a hashing failure is caught, and whatever was appended so far, normally an
        // empty string, is returned.
        StringBuilder mdString = new StringBuilder();
        try {
            byte[] dataByte = strObj.getBytes("UTF-8");  //将字符串转区为字节数组
            MessageDigest md = MessageDigest.getInstance("MD5");  //拿到MD5对象
            md.update(dataByte);
            byte digest[] = md.digest();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() < 2) { //不足两位时左补零
                    hex = "0" + hex;
                }
                mdString.append(hex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mdString.toString();
    }

    /**
     * Android ID of the device, cached after the first read.
     *
     * @return androidID
     */
    public String getAndroidId() {
        String androidId = "";

        try {
            // A null or empty result is stored but counts as not cached, so the next call queries
            // Settings again. A failed read returns "" and leaves the field as it was.
            if (TextUtils.isEmpty(androidID)) {
                androidID = Settings.Secure.getString(context.getApplicationContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            androidId = androidID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

    /**
     * 当前网络是否可用
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only a connected active network counts, so one that is still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 获取手机的IMEI码
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId() {
        try {
            // Cached only once a non-empty ID is read. A missing permission, an absent telephony
            // service or any other exception returns "", and the next call tries again.
            if (TextUtils.isEmpty(deviceID)) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                deviceID = telephonyManager.getDeviceId();
            }

            return deviceID;
        } catch (Exception e) {
            return "";
        }
    }

}
