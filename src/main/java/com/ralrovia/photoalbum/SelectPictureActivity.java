/*
 * Shows the device's image picker as soon as a centred, dialog-sized window opens, previews the
 * chosen picture, lets the user crop it with UCrop, and hands the path of a JPEG copy to a
 * caller-supplied callback. showSelectPicture stores the callback in a static field and starts the
 * activity. onCreate sizes the window and launches the picker, and onActivityResult sends picker
 * and crop results into updateImageViewWithPicUri. Confirm writes picBitmap to the external cache
 * and reports its path, while cancel or a cancelled picker reports failure; each of these paths
 * clears the callback after calling it.
 */
package com.ralrovia.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SelectPictureActivity extends Activity {

    /**
     * Request code for the picker, matched in doActivityResult to tell its result apart from
     * UCrop's REQUEST_CROP.
     */
    public static final int REQUEST_CODE_PHOTO_ALBUM = 197001;
    private static final String TAG = "SelectPictureActivity";

    /**
     * Static so the launching code can hand it over before the activity exists; it is set by
     * showSelectPicture and nulled after complete or fail, so a later launch replaces any earlier
     * callback.
     */
    private static SelectPictureCallback selectPictureCallback;

    private View rootView;
    private ImageView imageView;

    /**
     * Uri of the picture currently shown; after a crop it points to the cropped file, so the edit
     * button crops the latest version.
     */
    private Uri albumPicUri;
    /**
     * Decoded picture that confirm writes out; null until a picture has decoded.
     */
    private Bitmap picBitmap;


    /**
     * The callback is stored before the activity starts because onCreate opens the picker at once
     * and every result path reads the static field.
     */
    public static void showSelectPicture(Activity parentActivity, SelectPictureCallback callback) {
        selectPictureCallback = callback;
        Intent intent = new Intent(parentActivity, SelectPictureActivity.class);
        parentActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = View.inflate(this, R.layout.select_picture_activity, null);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // Integer division runs first: a 1080 x 2340 display gives 1080/5*3 = 648 wide and
            // 2340/10*9 = 2106 high.
            layoutParams.width = displayMetrics.widthPixels / 5 * 3;
            layoutParams.height = displayMetrics.heightPixels / 10 * 9;
            window.setAttributes(layoutParams);
        }
        // Kept hidden while the picker is open; updateImageViewWithPicUri makes it visible once a
        // Uri arrives.
        rootView.setVisibility(View.GONE);
        setContentView(rootView);

        // The picker's result comes back through onActivityResult after onCreate returns, so
        // imageView, looked up below, is set by then.
        pickPhoto();

        imageView = findViewById(R.id.select_picture_imageview);

        findViewById(R.id.select_picture_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish runs before fail, and the callback is cleared so no other path
                        // reports a second outcome.
                        finish();

                        if (selectPictureCallback != null) {
                            selectPictureCallback.fail();
                            selectPictureCallback = null;
                        }
                    }
                }
        );

        findViewById(R.id.select_picture_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no picture decoded, picBitmap is null and compress throws inside
                        // returnImgToGame, which then reports fail.
                        returnImgToGame(picBitmap);
                        finish();
                    }
                }
        );

        findViewById(R.id.select_picture_edit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Crop output goes to a new timestamped file in the external cache; the
                        // result comes back with UCrop.REQUEST_CROP.
                        Uri saveUri = Uri.fromFile(new File(getExternalCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg"));
                        UCrop.of(albumPicUri, saveUri).start(SelectPictureActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Returns early once finish has been requested, so repeated calls from buttons and result
        // handling do nothing more.
        if (isFinishing()) {
            return;
        }
        super.finish();
    }


    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
    }

    private void doActivityResult(int requestCode, int resultCode, Intent data) {
        XlcwLog.protectedI(TAG, "doActivityResult >> requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        if (requestCode == REQUEST_CODE_PHOTO_ALBUM) {
            // A cancelled pick closes the activity and reports failure, since nothing is on screen
            // to confirm.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                if (selectPictureCallback != null) {
                    selectPictureCallback.fail();
                    selectPictureCallback = null;
                }
            } else if (resultCode == Activity.RESULT_OK) {
                Uri pickedUri = data.getData();
                updateImageViewWithPicUri(pickedUri);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri cropUri = UCrop.getOutput(data);
                updateImageViewWithPicUri(cropUri);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
            }
        }
    }

    private void updateImageViewWithPicUri(Uri picUri) {
        // Stored before the null check, so a null Uri also clears albumPicUri.
        albumPicUri = picUri;
        if (albumPicUri == null) {
            return;
        }

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(albumPicUri);
            if (inputStream != null) {
                // decodeStream returns null for data it cannot decode, replacing any earlier
                // bitmap, while an exception leaves the earlier one in place.
                picBitmap = BitmapFactory.decodeStream(inputStream); //加载原图
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            StreamUtils.closeStream(inputStream);
        }
        if (picBitmap != null && imageView != null) {
            imageView.setImageBitmap(picBitmap);
        }
        // Shown even when decoding failed, so the user can still cancel.
        rootView.setVisibility(View.VISIBLE);
    }

    private void returnImgToGame(final Bitmap bitmap) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // A millisecond timestamp names the file; an existing file with that name is deleted
            // and recreated before writing.
            File picFile = new File(getExternalCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
            if (picFile.exists()) {
                picFile.delete();
            }
            picFile.createNewFile();
            XlcwLog.protectedD(TAG, "returnImgToGame >> picFile:" + picFile.getAbsolutePath());

            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(picFile));
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            // The path is reported only after the stream is flushed and closed, so the file is
            // complete when the caller reads it.
            if (selectPictureCallback != null) {
                selectPictureCallback.complete(picFile.getAbsolutePath());
                selectPictureCallback = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (selectPictureCallback != null) {
                selectPictureCallback.fail();
                selectPictureCallback = null;
            }
        } finally {
            StreamUtils.closeStream(bufferedOutputStream);
        }
    }


}
