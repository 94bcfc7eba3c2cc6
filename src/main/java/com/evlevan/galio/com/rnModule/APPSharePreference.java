/*
 * Exposes string key-value storage to JavaScript through PrefsUtils: save, read and remove. Each
 * result is passed to the callback, and a NullPointerException thrown while invoking the callback
 * is swallowed.
 */
package com.evlevan.galio.com.rnModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evlevan.galio.com.utils.PrefsUtils;

public class APPSharePreference extends ReactContextBaseJavaModule {
	 public APPSharePreference(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}
	private final ReactApplicationContext reactContext;
	 @Override
	 public String getName() {
	  return "APPSharePreference";
	 }
	@ReactMethod
	public void saveData(String key,String data,Callback callback){
		boolean res = PrefsUtils.putString(reactContext,key,data);
		try {
			// The value is already stored, so a failed callback does not undo it.
			callback.invoke(res);
		}catch (NullPointerException e){
		}
	}
    @ReactMethod
	public void getDataWithKey(String key,Callback callback){
		// A missing key reaches JavaScript as null, because null is the default.
		String res = PrefsUtils.getString(reactContext,key,null);
		try {
			callback.invoke(res);
		}catch (NullPointerException e){

		}
	}
	@ReactMethod
	public void removeWithkey(String key,Callback callback){
		boolean	isSuccess = PrefsUtils.removeKey(reactContext, key);
		try {
			callback.invoke(isSuccess);
		}catch (NullPointerException e){

		}
	}
}
