/*
 * Keeps one headless fragment attached to the host activity and starts AlbumActivity for the game.
 * install stores the first activity it is given and calls getInstance, which creates the fragment
 * once and adds it through that activity's fragment manager. The fragment's onCreate falls back to
 * GameBridge for a missing activity, takes the message sender from GameBridge and registers a
 * DeviceInfoReceiver built with it, and onDestroy unregisters it. The static launchers need
 * attachActivity to be set first.
 */
package com.mitanix.best.oversea.api.unity.photo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.mitanix.best.oversea.api.unity.DeviceInfoReceiver;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.tools.log.XlcwLog;

/**
 * 游戏中图片操作
 *
 */
public class XLAndroidUtility extends Fragment{

	public static String LOG_TAG = "[Roshan]";

	/**
	 * 安装
	 */
	public static void install(Activity activity) {
		// Only the first activity is kept; later calls do nothing while attachActivity is set.
		if (attachActivity == null) {
            attachActivity = activity;
            XLAndroidUtility.getInstance();
		}
	}

    /**
     * The fragment's onCreate replaces this value with the sender from GameBridge.
     */
    public static void setSendMsgUnity(SendMsgUnity msg) {
	    mMessage = msg;
    }

	public DeviceInfoReceiver mReceiver;

	private static XLAndroidUtility mInstance = null;
    public static Activity attachActivity = null;
    private static SendMsgUnity mMessage;
	/**
	 * 实例化一个XLAndroidUtility对象
	 */
	public static XLAndroidUtility getInstance() {
		// The single instance is added to the fragment manager only when it is created;
		// commitAllowingStateLoss lets the add go through even after the activity has saved its
		// state.
		if (mInstance == null) {
			mInstance = new XLAndroidUtility();
            attachActivity.getFragmentManager()
					.beginTransaction()
					.add(mInstance, XLAndroidUtility.class.getName())
					.commitAllowingStateLoss();
		}
		return mInstance;
	}

	public void onCreate (Bundle savedInstanceState){
		if (attachActivity == null) {
			attachActivity = GameBridge.getCurrentUnityActivity();
		}

		// Read before registration because the receiver is built with this sender.
		mMessage = GameBridge.getSendMsgUnity();
		setUpdateDeviceInfoRec();
		super.onCreate (savedInstanceState);
		setRetainInstance (true);
	}
	
	public void onDestroy() {
		if (mReceiver != null) {
			attachActivity.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 注册设备信息监听广播
	 */
	private void setUpdateDeviceInfoRec() {
		if (attachActivity != null) {
			// Unregistering the earlier receiver first keeps at most one registered by this
			// fragment.
			if (mReceiver != null) {
				attachActivity.unregisterReceiver(mReceiver);
			}
			mReceiver = new DeviceInfoReceiver(mMessage);
			attachActivity.registerReceiver(mReceiver, mReceiver.getListenerIntent());
		}
	}

    public static void ShowPhoneAlbum(boolean cropPhoto) {
        Intent intent = new Intent(attachActivity, AlbumActivity.class);
        intent.putExtra("crop_photo", cropPhoto);
		// The crop flag also picks the Unity callback that receives the result.
		if (cropPhoto) {
            intent.putExtra("return_function_name", "OnShowPhoneAlbum");
		} else {
            intent.putExtra("return_function_name", "OnShowOriginalPhoneAlbum");
		}

        attachActivity.startActivity(intent);
    }

    /**
     * Always crops and reports to OnSelectAvatar; flag is only passed through as the FLAG extra.
     */
    public static void SelectAvatar(int flag) {
        Intent intent = new Intent(attachActivity, AlbumActivity.class);
        intent.putExtra("FLAG", flag);
        intent.putExtra("crop_photo", true);
        intent.putExtra("return_function_name", "OnSelectAvatar");
        attachActivity.startActivity(intent);
		XlcwLog.protectedD(LOG_TAG, "-SelectAvatar-flag=" + flag);
    }
}
