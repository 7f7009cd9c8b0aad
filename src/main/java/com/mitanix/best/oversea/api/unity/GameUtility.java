/*
 * Serves the game's device, storage, clipboard, image and QR-code requests against the activity
 * given at construction. Queries such as device info, free space, notch data and OS return their
 * answer directly. Image compression and photo scans reply later through the shared
 * SendMsgUnity.mInstance as a ToJson message, with code 0 on success and 1 on failure. QR-code
 * login reports through XLSDK onResult instead. Album and avatar picking go to XLAndroidUtility,
 * so an instance must be built, as GameBridge._setStrategy does, before those methods or the
 * mInstance replies are used.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.best.oversea.api.unity.photo.XLAndroidUtility;
import com.mitanix.scancode.api.CodeScanner;
import com.mitanix.scancode.api.ScanResultCallback;
import com.mitanix.screenadapter.ScreenAdaptation;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.data.ClipBoardUtils;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.res.ImageUtils;
import com.mitanix.tools.runtime.ReflexUtils;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏工具类
 */
public class GameUtility {
	
	private static final String TAG = "GameUtility";
	
	/**
	 * Never reassigned. Every UI, clipboard and file call runs against this activity, and
	 * _restartApp finishes it.
	 */
	private final Activity currentActivity;
	
	/**
	 * Registers the activity and sender with XLAndroidUtility, which the album and avatar methods
	 * below call into, and makes the shared SendMsgUnity.mInstance that _compressPic and
	 * _scanPhoto answer through.
	 */
	public GameUtility(Activity activity,SendMsgUnity sendMsgUnity) {
		this.currentActivity = activity;
		GameBridge.getSendMsgUnity();
		XLAndroidUtility.install(currentActivity);
		XLAndroidUtility.setSendMsgUnity(sendMsgUnity);
	}
	
	/**
	 * @return
	 * <br/>当前设备信息, JSon格式
	 */
	public String _getDeviceInfo(){
		XlcwLog.protectedD(TAG, "_getDeviceInfo >>");
		// A null activity gives null. Otherwise SystemInformation builds the JSON from the
		// application context.
		if (currentActivity != null) {
			SystemInformation info = new SystemInformation(currentActivity.getApplicationContext());
			return info.getJSonString();
		}
		return null;
	}
	
	/**
	 * 获取 ROM 可用空间大小
	 * @return byte
	 */
	public long _getSystemAvailSize(){
		XlcwLog.protectedD(TAG, "_getSystemAvailSize >>");
        long blockSize = 0;// 单个block的大小
        long availCount = 0;// block的数量
		// Measures the system partition under the root directory, not app storage. Free bytes are
		// block size times available blocks; for example, 4096 × 250000 = 1,024,000,000.
		File path = Environment.getRootDirectory();
		StatFs sf = new StatFs(path.getPath());
		blockSize = sf.getBlockSizeLong();
		availCount = sf.getAvailableBlocksLong();
		return blockSize * availCount;
	}
	
	/**
	 * 获取 Sd 空间大小
	 * @return byte
	 */
	public long _getSDCardAvailSize(){
		XlcwLog.protectedD(TAG, "_getSDCardAvailSize >>");
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        long blockSize = 0;// 单个block的大小
        long availCount = 0;// 可用block的数量
		// When external storage is not mounted, both factors stay 0, so the method returns 0
		// instead of failing.
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			blockSize = sf.getBlockSizeLong();
			availCount = sf.getAvailableBlocksLong();
		}
		return blockSize * availCount;
	}
	
	/**
	 * 获取指定目录存储空间大小
	 * @return byte
	 */
	public long _getAvailSizeByPath(String filePath){
		XlcwLog.protectedD(TAG, "_getAvailSizeByPath >> filePath:" + filePath);
		// Stays 0 for a path that does not exist or when any step throws, so a 0 result does not
		// tell a full disk apart from a bad path.
		long availableBytes = 0;
		try{
            long blockSize = 0;// 单个block的大小
            long availCount = 0;// 可用block的数量
            File path = new File(filePath);
            if (path.exists()) {
                StatFs sf = new StatFs(path.getPath());
                try {
                    availableBytes = sf.getAvailableBytes();
                } catch (Exception | Error e) {
                    blockSize = sf.getBlockSizeLong();
                    availCount = sf.getAvailableBlocksLong();
                    availableBytes = blockSize * availCount;
                }
            }
		} catch (Exception | Error e){
			e.printStackTrace();
		}
		XlcwLog.protectedD(TAG, "_getAvailSizeByPath >> availableBytes:" + availableBytes);
		return availableBytes;
	}
	
	public void _restartApp(){
		XlcwLog.protectedD(TAG, "_restartApp >>");
		// The relaunch runs on a new thread while finish runs at once on the caller's thread. The
		// thread starts the launch intent with CLEAR_TOP and then kills this process, so nothing
		// else in the process outlives it.
		new Thread() {
        	public void run() {
        		Intent intent = currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(currentActivity.getBaseContext().getPackageName());
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		currentActivity.startActivity(intent);
        		android.os.Process.killProcess(android.os.Process.myPid());
        	};
		}.start();
		currentActivity.finish();
	}
	
	public void _savePhoto(final String fileName) {
		XlcwLog.protectedD(TAG, "_savePhoto >> fileName:" + fileName);
		// Decoding and saving run on the UI thread. Any exception, such as an unreadable path, is
		// only printed.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(fileName);
					Bitmap bitmap = BitmapFactory.decodeFile(fileName);
					// Keeps the source file's own name, so saving the same file twice overwrites
					// the earlier copy in DCIM/Camera.
					saveImageToGallery(currentActivity, bitmap, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void saveImageToGallery(Activity context, Bitmap bmp, String shortName) {
		// decodeFile gives null for a missing or non-image file. In that case the user sees a
		// toast and nothing is written.
		if (bmp == null) {
			Toast.makeText(context.getApplicationContext(), " 照片读取失败 ", Toast.LENGTH_SHORT).show();
			return;
		}
		// With storage mounted, the bitmap is written as a PNG at quality 100 into DCIM/Camera,
		// and the folder is created if needed. A media-scan broadcast for that one file then lets
		// the gallery list it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String cameraDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + "Camera" + "/";

			File appDir = new File(cameraDirPath);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			File file = new File(cameraDirPath, shortName);
			XlcwLog.publicD("cameraDirPath: " + file.getAbsolutePath());
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// try-with-resources closes the stream even if compress or flush throws. The
				// IOException is printed and the scan broadcast below is still sent.
				try (FileOutputStream out = new FileOutputStream(file)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)); //直接发送更新广播
			context.sendBroadcast(intent);

		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			// With storage removed, the bitmap is inserted through MediaStore instead. Any other
			// storage state saves nothing.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, shortName, null);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory())));// 发送更新广播
		}

	}
	
	/**
	 * 复制剪贴版
	 * @param copyText : String
	 */
	public void _doCopy(String copyText) {
		XlcwLog.protectedD(TAG, "_doCopy >> copyInfo:" + copyText);
		// Null or empty text leaves the clipboard unchanged.
		if (!TextUtils.isEmpty(copyText)) {
			ClipboardManager clipboard = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", copyText));
		}
	}


    public void _showPhoneAlbum() {
        XlcwLog.protectedD(TAG, "_showPhoneAlbum >>");
        // The flag is the only difference from _showOriginalPhoneAlbum, which passes false.
        XLAndroidUtility.ShowPhoneAlbum(true);
    }

    public void _showOriginalPhoneAlbum() {
        XlcwLog.protectedD(TAG, "_showOriginalPhoneAlbum >>");
        XLAndroidUtility.ShowPhoneAlbum(false);
    }

	/**
	 * Expects JSON with pic_path, and optionally max_width, max_height, max_quality and
	 * max_file_size. Answers through the shared SendMsgUnity.mInstance.
	 */
	public void _compressPic(final String data) {
		XlcwLog.protectedD(TAG, "_compressPic >> json:" + data);

		try {
			JSONObject info = new JSONObject(data);
			String picPath = info.optString("pic_path", "");

			File srcFile = new File(picPath);
			// The output goes next to the source, named with whole epoch seconds. For example,
			// /sdcard/a.jpg at 12345678 ms becomes /sdcard/compress_12345_a.jpg. Two calls on the
			// same file within one second produce the same name.
			String downFileName = "compress_" + System.currentTimeMillis() / 1000 + "_" + srcFile.getName();
			File downFile = new File(srcFile.getParent(), downFileName);

			// When a key is absent, the limits default to 2 MiB (2,097,152 bytes), 1920×1080 and
			// quality 80.
			long maxSize = info.optLong("max_file_size", 2 * 1024 * 1024);//默认2M

			boolean success = ImageUtils.compressImage(picPath, info.optInt("max_width", 1920), info.optInt("max_height", 1080), info.optInt("max_quality", 80), maxSize, downFile.getAbsolutePath());
			// Only a true result sends code 0 with compress_pic_path. A false result, a JSON parse
			// error or any other exception falls through to the single code 1 reply with an empty
			// payload.
			if (success) {
				JSONObject result = new JSONObject();
				result.put("compress_pic_path", downFile.getAbsolutePath());
				SendMsgUnity.mInstance.CallUnity(SendMsgUnity.mInstance.ToJson(FunctionConstant.OnCompressPic, 0, result.toString()));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMsgUnity.mInstance.CallUnity(SendMsgUnity.mInstance.ToJson(FunctionConstant.OnCompressPic, 1, ""));
	}

    /**
     * 选择头像
     */
    public void _selectAvatar(final int type) {
        XlcwLog.protectedD(TAG, "_selectAvatar >> flag:" + type);
        XLAndroidUtility.SelectAvatar(type);
    }

    /**
     * 获取刘海屏信息
     */
    public String _getNotchInfo() {
        XlcwLog.protectedD(TAG, "_getNotchInfo >>");
        String data = "";

        try {
            // Returns an empty string if ScreenAdaptation throws.
            data = ScreenAdaptation.getNotchInfo(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        XlcwLog.protectedD(TAG, "_getNotchInfo >> " + data);
        return data;
    }

    public void _scanQRCode(){
        XlcwLog.protectedD(TAG, "_scanQRCode >> ");

        try {
            // Each outcome goes through XLSDK onResult: 36 (OnScanQRCodeLogin code 0) on a
            // confirmed login, 37 (code 1) otherwise.
            if(!ReflexUtils.existsClass(CodeScanner.class)){
                XlcwLog.privateE(TAG, "_scanQRCode >> CodeScanner.class Not Found");
                XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "扫码模块未支持");
                return;
            }

            // An empty upload URL from the init config means the feature is off, and the camera is
            // never opened.
            final String qrcodeUrl = InitAllConfigInfo.getInstance().getQrcodeUploadUrl();

            if(TextUtils.isEmpty(qrcodeUrl)) {
                XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "扫码模块未开放");
                return;
            }

            CodeScanner.scan(currentActivity, new ScanResultCallback() {
                @Override
                public void scanFinish(final String result) {
                    XlcwLog.protectedD(TAG, "scan result: " + result);
                    // A null result is reported as no camera found. An empty string is still sent
                    // to the server.
                    if(result == null){
                        XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "未发现摄像头，请检查");
                        return;
                    }

                    // The blocking HTTP post runs on a worker thread, so the scan callback returns
                    // at once.
                    new Thread(){
                        @Override
                        public void run() {
                            // call server
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("token", GameRoleInfo.getInstance().getLoginData());
                            param.put("code", result);
                            param.put("timestamp", System.currentTimeMillis() + "");
                            // The sign is computed over the three entries present at this point.
                            // Any new parameter must be put before this line to be covered by it.
                            param.put("sign", Md5Encrypt.createSign(param, XLSDK.getInstance().getGameSecret()));
                            JSONObject jb = new JSONObject(param);
                            XlcwLog.privateD(TAG, "qrcodeUrl: " + qrcodeUrl + "-- qrcode: " + result);
                            String response = HttpUtil.HttpPostByJson(qrcodeUrl, jb.toString());

                            try {
                                JSONObject bundleJson = new JSONObject(response);
                                // A missing status counts as 1. Status 0 means success, 2000 means
                                // an expired code, and any other value is a failure whose text
                                // carries both status and msg. Every branch passes the same
                                // bundle.
                                int status = bundleJson.optInt("status", 1);
                                String msg = bundleJson.optString("msg", "Unknown");
                                Bundle bundle = new Bundle();
                                bundle.putInt("status", status);
                                bundle.putString("msg", msg);

                                if (status == 0) {
                                    XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_SUCCESS, "刷码登录成功", bundle);
                                } else if (status == 2000) {
                                    // 2000: 二维码已过期
                                    XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "二维码已过期", bundle);
                                } else {
                                    XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "刷码登录失败 [状态码：" + status + " 消息：" + msg + "]", bundle);
                                }
                            } catch (JSONException | NullPointerException e) {
                                // No answer (null) or not JSON: the server can't be reached.
                                XlcwLog.privateE(TAG, e.getMessage());
                                XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "刷码登录失败");
                            }

                            // Runs after the result is reported, whether or not parsing succeeded.
                            XlcwLog.privateD(TAG, "scan upload result: " + response);
                        }
                    }.start();
                }
            });
        } catch (Exception e) {
            // A failure while starting the scan is only logged, and no onResult is sent for it.
            XlcwLog.privateE(TAG, "_scanQRCode >> " + "扫码功能未引入 " + e);
        }
    }

    public void _scanPhoto() {
        XlcwLog.protectedD(TAG, "_scanPhoto >> ");

        // Unlike _scanQRCode, this check reports through XLSDK, while the scan outcome itself goes
        // back through SendMsgUnity as OnScanPhoto.
        if (!ReflexUtils.existsClass(CodeScanner.class)) {
            XlcwLog.privateE(TAG, "_scanPhoto >> CodeScanner.class Not Found");
            XLSDK.getInstance().onResult(XLCode.CODE_SCAN_QRCODE_FAIL, "扫码模块未支持");
            return;
        }

        try {
            CodeScanner.scanPicture(currentActivity, new ScanResultCallback() {
                @Override
                public void scanFinish(final String result) {
                    XlcwLog.protectedD(TAG, "scan result: " + result);
                    String jsonStr;

                    // A null or empty result sends code 1 with an empty payload. Any other text
                    // sends code 0 with {"result": text}.
                    if (TextUtils.isEmpty(result)) {
                        jsonStr = SendMsgUnity.mInstance.ToJson(FunctionConstant.OnScanPhoto, 1, "");
                    } else {
                        JSONObject resultInfo = new JSONObject();
                        try {
                            resultInfo.put("result", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsonStr = SendMsgUnity.mInstance.ToJson(FunctionConstant.OnScanPhoto, 0, resultInfo.toString());
                    }
                    SendMsgUnity.mInstance.CallUnity(jsonStr);
                }
            });
        } catch (Exception e) {
            // A failure to start sends the same code 1 message as an empty scan, so the game still
            // gets an OnScanPhoto reply.
            XlcwLog.protectedD(TAG, "_scanQRCode >> " + "扫码功能未引入 " + e);
            String jsonStr = SendMsgUnity.mInstance.ToJson(FunctionConstant.OnScanPhoto, 1, "");
            SendMsgUnity.mInstance.CallUnity(jsonStr);
            e.printStackTrace();
        }
    }

    public String _getOs(){
        XlcwLog.protectedD(TAG, "_getOs >>");
        String os = XlcwAnalytics.getInstance().getOS();
        XlcwLog.protectedD(TAG, "_getOs >> os:" + os);
        return os;
    }

    @Deprecated
    public void _writeClipBoard(String data){
        XlcwLog.protectedD(TAG, "_writeClipBoard >> text:" + data);
        // Passes null as the label. Unlike _doCopy, empty text is not filtered out here.
        ClipBoardUtils.setPrimaryClip(currentActivity, null, data);
    }
}
