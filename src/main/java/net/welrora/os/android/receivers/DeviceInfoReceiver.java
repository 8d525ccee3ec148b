/*
 * Reacts to a broadcast by reading the external storage state. Mounted or read-only mounted runs
 * the callback given to initialize; unmounted or removed only logs. Any other state does nothing.
 * The callback is static, so one registration serves every receiver instance.
 */
package net.welrora.os.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.common.instrumentation.Log;

public class DeviceInfoReceiver extends BroadcastReceiver {
	 public static AtomicBoolean executing = new AtomicBoolean(false);
	 private static IExecuteCallback executeCallback=null; 
	 
	 
    public static void initialize(IExecuteCallback executeCallback) {
		DeviceInfoReceiver.executeCallback=executeCallback;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
	     // The state is read afresh for each comparison rather than once.
	     if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
	          || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
	       onMemcardMounted();
	     } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)
	    		 || Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
	       onMemorycardUnMounted();
	     }
    }
   
    protected void onMemorycardUnMounted() {
    	Log.debug("onMemorycardUnMounted");
	}
 
	protected void onMemcardMounted() {
		Log.debug("onMemcardMounted");
		// Nothing runs until initialize has supplied a callback.
		if (executeCallback!=null) executeCallback.execute();
	}
    
  }
