/*
 * Static helpers for screen metrics, unit conversion, storage state, phone-number format and a
 * device identifier. Screen sizes come from the application context's display metrics, while the
 * status bar and dp conversions use the caller's context. getDeviceId2 builds its identifier once
 * and keeps it in a static field for later calls.
 */
package com.zendezo.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zendezo.BaseApplication;
import com.zendezo.activity.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
	
	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		return BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		return BaseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
	}
	
	public static int getStatusBarHeight(Context ctx) { 
	   int result = 0; 
	   // The height is looked up by name among the platform's dimension resources; when no such
	   // resource exists the id is 0 and the method returns 0.
	   int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android"); 
	   if (resourceId > 0) { 
	       result = ctx.getResources().getDimensionPixelSize(resourceId); 
	   } 
	   return result; 
	} 
	
	public static int dpToPx(Context ctx, float dp) { 
	     float density = ctx.getResources().getDisplayMetrics().density; 
	     // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
	     // density 2.625 gives 7.875, plus 0.5 is 8.375, so 8 px.
	     return (int) (dp * density + 0.5f); 
	} 
	
	public static int getVisibleTop(BaseActivity activity) {
		Rect outRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		return outRect.top;
	}
	
	public static boolean isExternalStorageMounted(){
	    return Environment.getExternalStorageState()
	      .equals(Environment.MEDIA_MOUNTED) 
	      && Environment.getExternalStorageDirectory().exists();
	}
	
	/**
     * 判断是否是手机号码
     */
    public static boolean isPhoneNumber(final String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // matches() must cover the whole input, so the number must be exactly eleven digits
        // starting with 1: 12345678901 passes, while 2345678901 or 123-4567-8901 fails.
        final String pattern = "1\\d{10}$";
        final Pattern p = Pattern.compile(pattern);
        final Matcher m = p.matcher(number);
        return m.matches();
    }
    
    /**
     * Empty until the first getDeviceId2 call; once filled, it is returned without reading device
     * state again.
     */
    private static String cachedDeviceId = "";
    
    /** 根据设备信息生成设备标识，生成后缓存 */
    @SuppressLint("NewApi") public static String getDeviceId2() {
    	// Builds the id once by concatenating manufacturer, brand, model, product and CPU ABI with
    	// the telephony device id, Wi-Fi MAC and Bluetooth address, then passing the result
    	// through Md5Util.md5. StringBuilder appends null parts as the text null.
    	if (TextUtils.isEmpty(cachedDeviceId)) {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getAppContext()
            		.getSystemService(Context.TELEPHONY_SERVICE);
            String m_szImei = tm.getDeviceId();
            
            WifiManager wm = (WifiManager) BaseApplication.getAppContext()
            		.getSystemService(Context.WIFI_SERVICE); 
            String m_szWLANMAC = wm.getConnectionInfo
            		().getMacAddress();
            
            String m_BTMAC;
            try { 
            	// When DeviceHelper.hasBluetoothManager returns false, the default adapter is
            	// queried directly; otherwise the BluetoothManager service is used. Any throwable
            	// while reading the address leaves it empty, so the id can still be built.
            	if(!DeviceHelper.hasBluetoothManager()) {
            		BluetoothAdapter m_BluetoothAdapter = null; // Local
            													// Bluetooth
            													// adapter 
            		m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            		m_BTMAC = m_BluetoothAdapter.getAddress();
            	} else {
            		 BluetoothManager m_BluetoothManager = (BluetoothManager) BaseApplication.getAppContext()
                    		 .getSystemService(Context.BLUETOOTH_SERVICE);
                 	 if(m_BluetoothManager != null && m_BluetoothManager.getAdapter()
                 	     != null) { 
                 	     m_BTMAC = m_BluetoothManager.getAdapter().getAddress();
                 	 } else {
                 		 m_BTMAC = "";
                 	  } 
            	 }
            } catch (Throwable e) { 
            	 e.printStackTrace();
            	 m_BTMAC = ""; 
            	  } 
            StringBuilder sb = new StringBuilder();
            sb.append((Build.MANUFACTURER)).append((Build.BRAND)).append((Build.MODEL)).append((Build.PRODUCT)).append((Build.CPU_ABI)) 
            		.append(
            		(m_szImei)).append((m_szWLANMAC)).append((m_BTMAC));
            
            cachedDeviceId = Md5Util.md5(sb.toString());
    	}
    	
    	return cachedDeviceId;
    }
}
