/*
 * Wraps a Context and reads device identification and display values from Settings.Secure, Build
 * fields, the Wi-Fi and telephony managers and the default display's metrics. Each String getter
 * except the serial getter replaces a null result with "", so callers get a non-null String. The
 * three telephony getters share one gate: from Android M they query TelephonyManager only when
 * READ_PHONE_STATE is granted, and otherwise return "". Display values are read fresh on every
 * call and nothing is cached.
 */
package lorvavan.project.android.testcalendar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Device_Utils {

    /**
     * Supplied at construction. Every system service and resource lookup goes through it.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public Device_Utils(Context ctx) {
        this.context = ctx;
    }

    public String getDeviceId() {
        // Settings.Secure.ANDROID_ID is the per-device identifier kept by the system settings
        // provider.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            return androidId;
        } else {
            return "";
        }
    }

    public String getAndroidVersion() {
        String androidVersion = Build.VERSION.RELEASE;
        if (androidVersion != null) {
            return androidVersion;
        } else {
            return "";
        }
    }

    public String getDeviceName() {
        String deviceName = Build.PRODUCT;
        if (deviceName != null) {
            return deviceName;
        } else {
            return "";
        }
    }

    public String getDeviceBrand() {
        String deviceBrand = Build.BRAND;
        if (deviceBrand != null) {
            return deviceBrand;
        } else {
            return "";
        }
    }

    public String getDeviceManufacturer() {
        String deviceManufact = Build.MANUFACTURER;
        if (deviceManufact != null) {
            return deviceManufact;
        } else {
            return "";
        }
    }

    public String getDeviceModel() {
        String deviceModel = Build.MODEL;
        if (deviceModel != null) {
            return deviceModel;
        } else {
            return "";
        }
    }

    public String getMacAddress() {
        // The connection info is read from WifiManager every time this is called.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (macAddress != null) {
            return macAddress;
        } else {
            return "";
        }
    }

    public String getAndroidOSSerial() {
        // "NS" is returned only below SDK 9, where Build.SERIAL does not exist. From SDK 9 a null
        // serial becomes "".
        String serial = "NS";
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
            if (serial == null) {
                serial = "";
            }
        }
        return serial;
    }

    public String getIMEI() {
        String IMEI = "";
        TelephonyManager tm;
        // From Android M, READ_PHONE_STATE is a runtime permission. Without the grant this returns
        // "" instead of calling TelephonyManager. Before M, the permission is granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = context.checkSelfPermission(
                    android.Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = tm.getDeviceId();
                if (IMEI == null)
                    IMEI = "";
            }
        } else {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
            if (IMEI == null)
                IMEI = "";
        }
        return IMEI;
    }

    public String getPhoneNumber() {
        String phoneNum = "";
        TelephonyManager tm;
        // Same permission gate as getIMEI. Before M the line number is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = context.checkSelfPermission(
                    android.Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneNum = tm.getLine1Number();
                if (phoneNum == null)
                    phoneNum = "";
            }
        } else {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNum = tm.getLine1Number();
            if (phoneNum == null)
                phoneNum = "";
        }
        return phoneNum;
    }

    public String getOperator() {
        String operator = "";
        TelephonyManager tm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = context.checkSelfPermission(
                    android.Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getNetworkOperator returns the numeric MCC+MNC of the registered network, or
                // null, which becomes "".
                operator = tm.getNetworkOperator();
                if (operator == null)
                    operator = "";
            }
        } else {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getNetworkOperator();
            if (operator == null)
                operator = "";
        }
        return operator;
    }

    public int getWidthInPx() {

        // getMetrics fills the object in place with the default display's size in pixels. The
        // width therefore follows the current orientation.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        return width;
    }

    public int getHeightInPx() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        return height;
    }

    public float getHeightInInche() {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // density*160 approximates pixels per inch, so this converts pixels to inches. For
        // example, 1920 px at density 3.0 gives 1920/480 = 4.0. Raising to the power 1 leaves the
        // value unchanged.
        double x = Math.pow(dm.heightPixels / (dm.density*160), 1);

        return (float) x;
    }

    public float getWidthInInche() {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // Same conversion across the width. For example, 1080 px at density 3.0 gives 1080/480 =
        // 2.25.
        double y = Math.pow(dm.widthPixels / (dm.density*160), 1);

        return (float) y;
    }

    public int getDpi() {
        // Reads the density bucket from the context's resources rather than from WindowManager.
        // The value can differ from the physical dpi.
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
