/*
 * Exposes a React Native native module that lets JavaScript reach Android features: it posts
 * EventBus events for app start, update checks and navigation bar changes, reads version, file and
 * video data, compresses images and videos, opens image preview, customer service and the app
 * market, and sends a WeChat pay request. Location works in two steps: location() stores the
 * callback in a static field and starts the service, and the listener registered in the
 * constructor answers it once per request. mlvbRest() logs out of the live room if needed, then
 * fetches a signature and logs in again, filling the static signData and userData on the way.
 */
package com.evlevan.galio.com.rnModule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.evlevan.galio.com.MainActivity;
import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.R;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.MessageBean;
import com.evlevan.galio.com.bean.SignData;
import com.evlevan.galio.com.bean.UserData;
import com.evlevan.galio.com.helper.SystemHelper;
import com.evlevan.galio.com.liveroom.IMLVBLiveRoomListener;
import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.liveroom.roomutil.commondef.LoginInfo;
import com.evlevan.galio.com.service.LocationService;
import com.evlevan.galio.com.updater.SignCallBack;
import com.evlevan.galio.com.updater.SignManager;
import com.evlevan.galio.com.utils.GetAppVersionUtils;
import com.evlevan.galio.com.utils.MyEvents;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zero.smallvideorecord.LocalMediaCompress;
import com.zero.smallvideorecord.model.AutoVBRMode;
import com.zero.smallvideorecord.model.LocalMediaConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class APPCommonMoudle extends ReactContextBaseJavaModule {
	static final String TAG = APPCommonMoudle.class.getSimpleName();
	private ReactApplicationContext reactContext;
	//定位
	private final LocationService locationService;
	/**
	 * Created and registered once in the constructor and reused for every location() call; its
	 * flag decides whether an incoming fix still has to be reported.
	 */
	private final MyLocationListener myLocationListener;


	public APPCommonMoudle(ReactApplicationContext _reactContext) {
		super(_reactContext);
		this.reactContext = _reactContext;
		locationService = new LocationService(reactContext);
		myLocationListener = new MyLocationListener();
		locationService.registerListener(myLocationListener);
	}
	@NonNull
	@Override
	public String getName() {
		// JavaScript finds this module by this exact string.
		return "APPCommonMoudle";
	}
	/**
	 * RN 项目加载完成
	 */
	@ReactMethod
	public void rnStart(){
		// Fire-and-forget: subscribers of the event do the work, and nothing is returned to
		// JavaScript.
		EventBus.getDefault().post(new MyEvents.RNStart());
	}
	/**
	 * 检查更新
	 */
	@ReactMethod
	public  void checkAppUpdate(){
		EventBus.getDefault().post(new MyEvents.AppCheckUpdate());
	}
	/**
	 * 获取APP版本
	 */
	@ReactMethod
	public void getAndroidVersion(final Callback callback) {

		String versionName = GetAppVersionUtils.getVersionName(reactContext);
		callback.invoke(versionName);
	}
	/**
	 * 定位
	 */
	private static Callback slocationCallback;
	/**
	 * The callback is kept in a static field, the listener flag is cleared, and only then is the
	 * service started, so the answer comes later from onReceiveLocation; a second call before a
	 * fix replaces the callback, so only the latest caller is answered.
	 */
	@ReactMethod
	public void location(final Callback locationCallback) {
		slocationCallback = locationCallback;
		myLocationListener.setLocationIsCallback(false);
		locationService.start();

	}
	/**
	 * 打开客服页面
	 */
	@ReactMethod
	public void conectService(){
		// Without a user bundle the guest UUID is the id; otherwise phone and nickname are used.
		// JSONObject.quote escapes the name, so a nickname like a"b becomes "android_a\"b" and the
		// JSON array stays valid.
		Bundle bundle =  SystemHelper.getUserBundle();
		YSFUserInfo userInfo = new YSFUserInfo();
		if (bundle == null){
			userInfo.userId = SystemHelper.getUserUUID();
			userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote("android游客_"+ SystemHelper.getUserUUID()) +"}]" ;
		}else {
			userInfo.userId = bundle.getString("phone");
			userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote("android_"+bundle.getString("nickname")) +"}]" ;
		}
		Unicorn.setUserInfo(userInfo);
		ConsultSource source = new ConsultSource("", "转宝贝客服", "");
		Unicorn.openServiceActivity(reactContext,"转宝贝客服",source);
	}
	/**
	 * 使用第三方控件 （MultiImageView）
	 * 将url 数组传进来（数量大于0 ）
	 * 将currentItem 传进来
	 */
	@ReactMethod
	public void goBigPicture(ReadableArray imageArray,int currentItem) {
		// An empty array opens nothing. Each URL serves as both thumbnail and full image, and
		// NEW_TASK is needed because the activity is started from a non-activity context.
		if(imageArray.size()>0){
			ArrayList<ImageInfo> imageInfo = new ArrayList<>();
			for (int i = 0; i < imageArray.size(); i++) {
				ImageInfo picture = new ImageInfo();
				picture.setThumbnailUrl(imageArray.getString(i));
				picture.setBigImageUrl(imageArray.getString(i));
				imageInfo.add(picture);
			}
			Intent intent = new Intent(reactContext, ImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("IMAGE_INFO", imageInfo);
			bundle.putInt("CURRENT_ITEM",currentItem);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			reactContext.startActivity(intent);
		}
	}
	/**
	 * 登出客服
	 */
	@ReactMethod
	public void logoutService(){
		Unicorn.logout();
	}
	/**
	 * 图片大小压缩
	 * @param imagePath
	 * @param callBack
	 */
	@ReactMethod
	public void compressedImage(final String imagePath,final Integer ignoreSizeNumber,final Callback callBack){
		final String localPath = imagePath.split("file://")[1];
		File image = new File(imagePath);
		String file_name = image.getName();//获取文件名称；
		String targetDir = localPath.split(file_name)[0];

		Luban.with(reactContext)
				.load(localPath)                     //传人要压缩的图片
				.ignoreBy(ignoreSizeNumber)                                  //忽略不压缩图片的大小
										   //设置压缩后文件存储位置
				.setTargetDir(targetDir)
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						// Empty paths and GIF files are passed over rather than compressed.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));

					}
				})
				.setCompressListener(new OnCompressListener() { //设置回调
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						// The compressed file takes over the original path: the original is
						// deleted and the new file renamed onto it, so JavaScript keeps using its
						// old path. If the names already match, nothing is moved.
						File oldfile = new File(localPath);
						if(!file.getName().equals(oldfile.getName())) {//判断压缩后与原文件名称是否相同不一样才执行重命名操作
							if (oldfile.exists()) {
								oldfile.delete();
							}
							file.renameTo(oldfile);
						}
						// Success and error both invoke the callback with no arguments.
						callBack.invoke();
					}

					@Override
					public void onError(Throwable e) {
						callBack.invoke();
					}
				}).launch();
	}
	/**
	 * 视频压缩
	 */
	@ReactMethod
	public void compressedVideo(final String address,final Callback callBack){

		// Compression runs on a new thread, so the callback is invoked from that thread with the
		// compressed video's path; the config asks for 15 frames per second and H.264 with
		// automatic variable bitrate.
		new Thread() {
			@Override
			public void run() {
				//推荐使用LocalMediaConfig.Buidler().build()来创建,这里只是做一个参数的修改
				LocalMediaConfig config = new LocalMediaConfig.Buidler()
						.setVideoPath(address)
						.captureThumbnailsTime(1)
						.doH264Compress(new AutoVBRMode())
						.setFramerate(15)
						.build();

				LocalMediaCompress localMediaCompress = new LocalMediaCompress(config);
				String videoPath = localMediaCompress.startCompress().getVideoPath();
						Log.d(TAG,videoPath);
						callBack.invoke(videoPath);
			}
		}.start();

	}
	/**
	 * 获取 视频大小 时长
	 */
	@ReactMethod
	public void getVideoSizeAndDuration(final String mp4path,final Callback callback){
		// Returns the size in bytes as a double and the duration in whole seconds; each is 0 when
		// its lookup fails.
		double fileSize = getFileSize(mp4path);
		int duration = getLocalVideoDuration(mp4path);
		callback.invoke(fileSize,duration);
	}
	/**
	 * 获取本地视频文件时长
	 *
	 * @param mp4path
	 * @return
	 */
	public static int getLocalVideoDuration(String mp4path) {
		int duration = 0;
		try {
			if(mp4path.contains("file://"))
				mp4path = mp4path.substring(mp4path.indexOf("file://")+7);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(mp4path);
			duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			retriever.release();
			// Milliseconds become whole seconds by integer division, so 12345 gives 12. Missing
			// metadata makes parseInt throw, and the catch leaves 0.
			duration = duration / 1000;
		} catch (Exception e) {
			Log.e("获取视频文件时长", "文件不存在!");
		}
		return duration;
	}
	/**
	 * 获取文件大小
	 *
	 * @return 文件大小
	 */
	public static double getFileSize(String file_path) {
		double size = 0;
		try {
			if(file_path.contains("file://"))
				file_path = file_path.substring(file_path.indexOf("file://")+7);
			File file = new File(file_path);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				// available() is used as the size in bytes. A missing file returns 0.
				size = fis.available();
				fis.close();
			}else{
				Log.e("获取文件大小","文件不存在!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	/**
	 * 控制 navigationbar 的显示与隐藏
	 */
	@ReactMethod
	public void navigationbarHidden(boolean flag){
		// Only the flag is carried; a subscriber of MessageBean shows or hides the bar.
		MessageBean messageBean = new MessageBean();
		messageBean.flag = flag;
		EventBus.getDefault().post(messageBean);
	}
	/**
	 * mlvb 重新登录
	 */
	@ReactMethod
	public void mlvbRest(){
		// The shared instance is cast to MLVBLiveRoomImpl. With no HTTP request object it logs in
		// at once; otherwise the new login starts only from the logout callback, so it always
		// follows the logout.
		final MLVBLiveRoomImpl mLiveRoom = (MLVBLiveRoomImpl)MLVBLiveRoom.sharedInstance(reactContext);//登录房间服务
		if(mLiveRoom.mHttpRequest == null) {
			login(mLiveRoom);
		}else{
			mLiveRoom.logout(new MLVBLiveRoom.LoginOutCallBack() {
				@Override
				public void loginoutcallback() {
					login(mLiveRoom);
				}
			});//退出该服务
		}

	}
	/**
	 * Fetches a signature and builds LoginInfo from it. The avatar comes from the user JSON stored
	 * under USER_DATA_KEY, parsed with Gson; without it a UserData with the signed nickname and
	 * grade 1 is made. A login error posts LiveRoomLoginFail, while a signature error is only
	 * logged.
	 */
	private void login(final MLVBLiveRoomImpl mLiveRoom){
		SignManager.getSignManager().signInfo(new SignCallBack() {
			@Override
			public void onSuccess(HttpResult<SignData> result) {
				SignData data = result.getData();
				Gson gson = new Gson();
				LoginInfo info = new LoginInfo();//用户登录实体类
				info.sdkAppID = 0L;
				info.userID = data.getId()+"";
				info.userName = data.getNickname();
				String res = PrefsUtils.getString(reactContext,reactContext.getString(R.string.USER_DATA_KEY),"");
				if(!TextUtils.isEmpty(res)){
					UserData userInfo = gson.fromJson(res,UserData.class);
					info.userAvatar = userInfo.getHeadImgUri();
					signData = data;
					userData = userInfo;
				}else{
					UserData userInfo = new UserData();
					userInfo.setNickname(data.getNickname());
					userInfo.setGrade(1);
					signData = data;
					userData = userInfo;
				}
				info.userSig = data.getSign();


				mLiveRoom.login(info,new IMLVBLiveRoomListener.LoginCallback() {
					@Override
					public void onError(int errCode, String errInfo) {
						Log.d(TAG,"登录失败");
						EventBus.getDefault().post(new MyEvents.LiveRoomLoginFail());
					}

					@Override
					public void onSuccess() {
						Log.d(TAG,"登录成功");
					}
				});
			}

			@Override
			public void onError(Throwable e) {
				Log.d(TAG,"签名失败");
			}
		});
	}
	/**
	 * goToMarket
	 */
	@ReactMethod
	public void goToMarket(){
		try {
			// Opens the store page for this package; if no app can handle the market URI,
			// startActivity throws and a toast is shown.
			Uri uri = Uri.parse("market://details?id=" + reactContext.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			reactContext.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(reactContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取视频的第一帧图
	 */
	@ReactMethod
	public void getVideoFirstFrame(String path,final Callback callback){
		try {

			String filepath = path.contains("file://")?path.substring(path.indexOf("file://")+7):path;//你要获得的短视频的路径
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(filepath);
			 Bitmap bitmap = retriever.getFrameAtTime();
			retriever.release();
			Calendar c = new GregorianCalendar();

			// The file name is the time to the second, so two calls within the same second write
			// to the same file, and the later one overwrites it.
			String fileFullName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(c.getTime());
			String pathName =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()+"/";//要保存的图片路径
			File file = new File(pathName + fileFullName + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// JPEG at quality 100 into the public Pictures directory; a null frame makes
				// compress throw, which lands in the outer catch.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			}
			// Returns a "file:" prefixed absolute path. On any failure the callback is invoked
			// with no arguments.
			callback.invoke("file:"+file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getVideoFirstFrame: failure");
			callback.invoke();
		}
	}
	/**
	 * WXpay
	 */
	@ReactMethod
	public void WXpay(String json,Callback callback){
		// The callback is only stored in the static payCallback and is never invoked here. The
		// outer JSON must hold wxPayResult as a JSON string with appid, mchId, prepayId and
		// nonceStr, while timeStamp and sign are read from the outer object; a parse error is only
		// printed and no request is sent.
		payCallback = callback;
		JSONObject data = null;

		try {
			data = new JSONObject(json);
			String wxPayResult = data.optString("wxPayResult");
			JSONObject jsonObject = new JSONObject(wxPayResult);
			PayReq req = new PayReq();
			req.appId = jsonObject.optString("appid");
			req.partnerId = jsonObject.optString("mchId");
			req.prepayId = jsonObject.optString("prepayId");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = jsonObject.optString("nonceStr");
			req.timeStamp = data.optString("timeStamp");
			req.sign = data.optString("sign");
			MainApplication.mWxApi.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 	修正键盘
	 */
	@ReactMethod
	public void autoFixKeyBoard(final boolean isFix){
		// The window is changed on the UI thread; a cleared main activity reference changes nothing.
		final MainActivity mainActivity = (MainActivity)MainApplication.getApplication().getMainActivity().get();
		if (mainActivity == null) return;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ADJUST_RESIZE shrinks the window to make room for the keyboard; ADJUST_PAN
				// leaves the size alone and shifts the content instead.
				if (isFix){
					mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}else {
					mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}
			}
		});
	}



	/**
	 * Public static state shared beyond this instance: login() fills signData and userData, and
	 * WXpay() fills payCallback.
	 */
	public static SignData  signData;
	public static UserData  userData;
	public static Callback payCallback;
	/**
	 * 实现定位回调
	 */
	private class MyLocationListener extends BDAbstractLocationListener {
		/**
		 * Set to true once the pending callback has been answered; location() clears it before
		 * each new request.
		 */
		public boolean locationIsCallback;
		public void setLocationIsCallback(boolean locationIsCallback) {
			this.locationIsCallback = locationIsCallback;
		}
		@Override
		public void onReceiveLocation(BDLocation location) {
			locationService.stop();
			// Only the first fix after location() is reported: coordinates for a valid fix, no
			// arguments for a null fix or a server error; any later fix is ignored. The service is
			// stopped first in every case.
			if (null != location && location.getLocType() != BDLocation.TypeServerError && !locationIsCallback) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				Log.d(TAG,"latitude"+latitude);
				Log.d(TAG,"longitude"+longitude);
				slocationCallback.invoke(latitude,longitude);
				locationIsCallback = true;
				return;
			}else if (!locationIsCallback) {
				slocationCallback.invoke();
				locationIsCallback = true;
			}
		}
	}
}
