/*
 * Shows a centered toast from JavaScript; an empty message shows nothing.
 */
package com.evlevan.galio.com.rnModule;

import android.view.Gravity;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evlevan.galio.com.MainApplication;

public class AppAlert extends ReactContextBaseJavaModule {
	private ReactApplicationContext reactContext;

	public AppAlert(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@ReactMethod
	public void showToast(String msg, int duration){
		if(msg.length()==0){
			return;
		}
		// The application context is used, and setDuration then replaces LENGTH_SHORT with the raw
		// int from JavaScript, so callers should pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG
		// values.
		Toast toast = Toast.makeText(MainApplication.getApplication(),msg,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}

	@Override
	public String getName() {
		return "AppAlert";
	}
}
