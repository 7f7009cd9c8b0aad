/*
 * Reaches the Unity player through reflection and sets up the SDK strategy for the game. The
 * constructors load the player class by name, read its static currentActivity field and look up
 * its static three-String UnitySendMessage method. _setStrategy then wraps those values in a
 * SendMsgUnity, builds GameUtility and configures the NicePlayStrategy singleton, which becomes
 * currentStrategy. The static helpers repeat the same lookups against the default class name, and
 * getSendMsgUnity creates the shared SendMsgUnity.mInstance once and reuses it after that.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.Activity;

import com.mitanix.best.NicePlayStrategy;
import com.mitanix.tools.log.XlcwLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameBridge {
	
	private static final String TAG = "GameBridge";
	
	private SendMsgUnity sendMsgUnityHandle;
	private Class<?> classUnityPlayer = null;
	private Field fieldUnityPlayer = null;
	private Activity activityUnityPlayer = null;
	private String unityGameObjectName = null;
	private Method unityMethod = null;
	
	/**
	 * Stays null until _setStrategy runs with a found activity.
	 */
	public IGameStrategy currentStrategy = null;
	
	public GameUtility gameUtility = null;

	public GameBridge(String unitySendMessageObject) {
		this(unitySendMessageObject, "com.unity3d.player.UnityPlayer");
	}
	
	public GameBridge(String unitySendMessageObject, String unitySendMessageClazz) {
		XlcwLog.protectedD(TAG, "GameBridge >> unityObjectName:" + unitySendMessageObject + " unitySendMessageClazz:" + unitySendMessageClazz);
		try {
			unityGameObjectName = unitySendMessageObject;
			classUnityPlayer = Class.forName(unitySendMessageClazz);
			fieldUnityPlayer = classUnityPlayer.getField("currentActivity");
			// The field is static, so the object passed to get is ignored. If the field is still
			// null here, _setStrategy later does nothing.
			activityUnityPlayer = (Activity) fieldUnityPlayer.get(classUnityPlayer);
			unityMethod = classUnityPlayer.getMethod("UnitySendMessage", new Class[] { String.class, String.class, String.class });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Activity getCurrentUnityActivity() {
		try {
			Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
			Field field = clazz.getField("currentActivity");
			return (Activity) field.get(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static SendMsgUnity getSendMsgUnity() {
		try {
			// Builds the sender only once, with the fixed target name "xlcw" rather than the name
			// a constructor received. Later calls return the same instance.
			if (SendMsgUnity.mInstance == null) {
				Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
				Method method = clazz.getMethod("UnitySendMessage", new Class[] { String.class, String.class, String.class });
				SendMsgUnity.mInstance = new SendMsgUnity(clazz, "xlcw", method);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		XlcwLog.protectedD(TAG, "重建SendMsgUnity");
		return SendMsgUnity.mInstance;
	}
	
	public void _setStrategy(String areaName) {
		
		XlcwLog.protectedD(TAG, "_setStrategy >> area:" + areaName);
		
		if (activityUnityPlayer != null) {
			XlcwLog.protectedD(TAG, "_setStrategy " + "进入到GameBridge的初始化方法");
			// Builds a fresh sender on each call, separate from the shared mInstance.
			sendMsgUnityHandle = new SendMsgUnity(classUnityPlayer, unityGameObjectName, unityMethod);
			gameUtility = new GameUtility(activityUnityPlayer, sendMsgUnityHandle);

			currentStrategy = NicePlayStrategy.getInstance();
			NicePlayStrategy.getInstance().setConfig(activityUnityPlayer, sendMsgUnityHandle);
		}
	}
}
