/*
 * Lets the game get one image, from the camera or from a content picker, optionally cropped, and
 * reports the result to Unity before closing. onCreate reads the intent extras and starts the
 * picker, the camera or a camera permission request; onRequestPermissionsResult continues the
 * camera path. onActivityResult turns the returned image into targetUploadFile, either directly or
 * through a UCrop pass whose result comes back to onActivityResult. Those results and a denied
 * permission go to returnImgToGame, which sends code 0 with the path or code 1 without one. The
 * three file and crop fields are saved across recreation.
 */
package com.mitanix.best.oversea.api.unity.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.tools.io.FileUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity  extends Activity {
    public static final String TAG = "AlbumActivity";

    /**
     * Extras read in onCreate: the request type (REQUEST_TAKE_PICTURE, or REQUEST_PICK_PHOTO by
     * default), whether to crop (true by default), and the Unity callback name used by
     * returnImgToGame.
     */
    public static final String EXTRA_KEY_REQUEST_TYPE = "FLAG";
    /**
     * Also used as the saved-state key for cropPhoto.
     */
    public static final String EXTRA_KEY_CROP_IMAGE = "crop_photo";
    public static final String EXTRA_KEY_RETURN_FUNCTION_NAME = "return_function_name";        //外部传进来的需要回调的函数名

    /**
     * The same values serve as request codes for startActivityForResult and are checked in
     * onActivityResult; REQUEST_CROP_PHOTO is used only for the UCrop pass.
     */
    public static final int REQUEST_TAKE_PICTURE = 0;
    public static final int REQUEST_PICK_PHOTO = 1;
    public static final int REQUEST_CROP_PHOTO = 2;

    /**
     * Request code for the camera permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 17101;

    /**
     * Compression settings that parseAlbumConfiguration overwrites from an asset; they keep these
     * values when the asset or a key is missing.
     */
    public int targetSize = 40;
    public int targetWidth = 800;
    public int targetHeight = 500;

    /**
     * Final image location in the external cache dir: the crop output or copy target, and the path
     * sent to the game.
     */
    private File targetUploadFile = null;
    /**
     * Camera output file, set only by takePhoto and read back in onActivityResult.
     */
    private File tempSavedFile = null;

    private boolean cropPhoto = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XlcwLog.protectedD(TAG, "Sdk层:打开系统相册");
        GameBridge.getSendMsgUnity();
        // Only the first creation starts a picker. A recreated instance does not launch a second
        // one; it takes the fields set in this branch and in takePhoto back from its saved state.
        if(savedInstanceState == null) {
            // Removes a leftover image from an earlier run, so a file that exists later can only
            // be this run's output.
            targetUploadFile = new File(getExternalCacheDir(), "upload_image.jpg");
            if(targetUploadFile.exists() && targetUploadFile.delete()){
                XlcwLog.protectedD(TAG, "删除已存在的文件：" + targetUploadFile.getAbsolutePath());
            }

            cropPhoto = getIntent().getBooleanExtra(EXTRA_KEY_CROP_IMAGE, true);
            // Any value other than REQUEST_TAKE_PICTURE opens the picker.
            int requestType = getIntent().getIntExtra(EXTRA_KEY_REQUEST_TYPE, REQUEST_PICK_PHOTO);
            if(requestType == REQUEST_TAKE_PICTURE){
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    // The camera starts later, from onRequestPermissionsResult, once the user
                    // answers.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                }
                else{
                    takePhoto();
                }
            }
            else{
                pickPhoto();
            }
        }
        else{
            XlcwLog.protectedD(TAG, "savedInstanceState 不为空，不打开相册");
            targetUploadFile = (File) savedInstanceState.getSerializable("target_upload_file");
            tempSavedFile = (File) savedInstanceState.getSerializable("temp_saved_file");
            cropPhoto = savedInstanceState.getBoolean(EXTRA_KEY_CROP_IMAGE, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate's else branch.
        outState.putSerializable("target_upload_file", targetUploadFile);
        outState.putSerializable("temp_saved_file", tempSavedFile);
        outState.putBoolean(EXTRA_KEY_CROP_IMAGE, cropPhoto);
    }

    private void pickPhoto(){
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
        catch(Exception e){
            // If no app can handle the intent, the game gets code 1 through OnShowPhoneAlbum.
            String json = SendMsgUnity.mInstance.ToJson("OnShowPhoneAlbum", 1, "");
            SendMsgUnity.mInstance.CallUnity(json);
            XlcwLog.publicE(TAG, "Sdk层:Sdk层:打开系统相册 错误" + e.toString());
        }
    }

    public void takePhoto(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Removes an old capture, so the existence check in onActivityResult only sees a photo
            // from this attempt.
            tempSavedFile = new File(getExternalFilesDir(null), "temp_photo.jpg");
            if(tempSavedFile.exists() && tempSavedFile.delete()){
                XlcwLog.protectedD(TAG, "删除已存在的文件 " + tempSavedFile.getAbsolutePath());
            }

            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this, getPackageName(), tempSavedFile) : Uri.fromFile(tempSavedFile);

            //保存照片的地址，拍照将照片保存至应用目录
            PhotoUtility.takePicture(this, uri, REQUEST_TAKE_PICTURE);
        }
        else{
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            XlcwLog.protectedE(TAG, "设备没有SD卡");
            if(SendMsgUnity.mInstance != null) {
                // Reported through OnSelectAvatar, not the intent's callback name, and only when
                // the Unity bridge instance exists.
                SendMsgUnity.mInstance.CallUnity(SendMsgUnity.mInstance.ToJson("OnSelectAvatar", 1, ""));
            }
            finish();
        }
    }

    private void parseAlbumConfiguration(){
        try {
            String strConfig = getJson(getApplicationContext(), "AlbumConfiguration.txt");

            JSONObject jo = new JSONObject(strConfig);
            // Keys are read in order: a missing key throws and leaves the later fields at their
            // defaults, while earlier ones keep their new values.
            targetSize = jo.getInt("CompressSize");
            targetWidth = jo.getInt("CompressWidth");
            targetHeight = jo.getInt("CompressHeight");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel: no picture, the game gets code 1.
        if(resultCode == Activity.RESULT_CANCELED){
            returnImgToGame("");
            return;
        }

        // Cancels of every request, the crop included, were handled above, so only non-cancel
        // results of the picker and camera reach this branch.
        if(requestCode == REQUEST_PICK_PHOTO || requestCode == REQUEST_TAKE_PICTURE){
            Uri sourceUri = null;

            // Picker results carry the URI in data, while the camera writes to tempSavedFile, so a
            // camera result, or a picker result without data, falls back to that file if it
            // exists.
            if(requestCode == REQUEST_PICK_PHOTO && data != null) {
                sourceUri = data.getData();
            }
            else if (tempSavedFile != null && tempSavedFile.exists()) {
                sourceUri = Uri.fromFile(tempSavedFile);
            }

            if (sourceUri == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                if(sourceUri == null) {
                    XlcwLog.protectedD(TAG, "Sdk层:没有选择相片");
                }
                else{
                    XlcwLog.protectedD(TAG, "SDK层：设备没有 SD 卡");
                }

                returnImgToGame("");
                return;
            }

            try{
                if(cropPhoto){
                    XlcwLog.protectedD(TAG, "裁剪图片：" + sourceUri);
                    // UCrop writes a square image of at most 400 by 400 pixels to targetUploadFile
                    // and answers with REQUEST_CROP_PHOTO.
                    UCrop.of(sourceUri, Uri.fromFile(targetUploadFile))
                            .withAspectRatio(1,1)
                            .withMaxResultSize(400, 400)
                            .start(this, REQUEST_CROP_PHOTO);
                }
                else{
                    XlcwLog.protectedD(TAG, "返回图片：" + targetUploadFile.getAbsolutePath());
                    // Skips the copy when the source is already the target, because opening the
                    // target with FileOutputStream truncates it before it could be read.
                    if(!sourceUri.getPath().equals(targetUploadFile.getAbsolutePath())){
                        copy(sourceUri, targetUploadFile);
                    }

                    // copy deletes the target when it fails, so a missing file here marks a failed
                    // copy.
                    if(targetUploadFile != null && targetUploadFile.exists()){
                        returnImgToGame(targetUploadFile.getAbsolutePath());
                    }
                    else{
                        returnImgToGame("");
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();

                returnImgToGame("");
            }
        }
        else if(requestCode == REQUEST_CROP_PHOTO){
            // UCrop's output counts as success only if the file exists; onCreate removed any older
            // one.
            if(targetUploadFile != null && targetUploadFile.exists()){
                returnImgToGame(targetUploadFile.getAbsolutePath());
            }
            else{
                returnImgToGame("");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == REQUEST_CAMERA_PERMISSION){
            // An empty result array, from an interrupted request, counts as denied. A denial
            // gives the game code 1.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                takePhoto();
            }
            else{
                XlcwLog.publicToast(getApplicationContext(), "未授予相机权限，无法拍摄照片");
                returnImgToGame("");
            }
        }
    }

    /**
     * Does nothing on null arguments. Both streams are closed, and errors are swallowed; a failed
     * copy leaves no target file.
     */
    private void copy(Uri src, File dst) {
        if(src == null || dst == null){
            return;
        }

        try (InputStream in = getContentResolver().openInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                FileUtils.copyFileByStream(in, out);
            }
        } catch (Exception e){
            e.printStackTrace();
            dst.delete();
        }
    }

    /**
     * Returns the asset's lines joined with no separator and trimmed. A read error gives an empty
     * string, which then fails JSON parsing in parseAlbumConfiguration.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        }

        return stringBuilder.toString().trim();
    }

    private void returnImgToGame(String imgPath){
        // The callback name is read from the launching intent on every call, so it lasts through
        // recreation without saved state.
        String functionName = getIntent().getStringExtra(EXTRA_KEY_RETURN_FUNCTION_NAME);
        XlcwLog.protectedD(TAG, "returnImgToGame: " + imgPath);
        // Without a callback name nothing is sent to Unity; the activity just closes.
        if(TextUtils.isEmpty(functionName)){
            finish();
            return;
        }

        String json = "";

        if(TextUtils.isEmpty(imgPath)){
            // Code 1 with empty data means no image; code 0 carries {"path": ...} as a JSON
            // string.
            json = SendMsgUnity.mInstance.ToJson(functionName, 1, "");
        }
        else {
            JSONObject jData = new JSONObject();
            try {
                jData.put("path", imgPath);      //文件路径
            } catch (JSONException ignored) {
            }
            json = SendMsgUnity.mInstance.ToJson(functionName, 0, jData.toString());
            XlcwLog.protectedD(TAG, "图片选择返回结果：" + json);
        }

        SendMsgUnity.mInstance.CallUnity(json);

        finish();
    }
}
