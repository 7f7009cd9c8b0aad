/*
 * Drives the device, storage, battery, picture, scan, restart and splash utilities by sending the
 * start command's text commands through the inherited host. The host answers with lines such as
 * "RETURN …", "PICKED …" or "STARTED …". The tests then read the JSON callbacks Unity received
 * through lastCallback. Commands that open a prompt or picker are followed by "allow", "deny",
 * "pick" or "rotate", which play the user's answer. Callbacks answered from a background thread
 * are waited for with awaitCallback, which idles the main looper in 50 ms steps.
 */
package com.mitanix.best;

import static com.mitanix.best.GameStartTest.lastCallback;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitanix.splashvideo.SplashVideo;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The game utilities (GameUtility), run as the start command runs them (AppHost). */
@RunWith(RobolectricTestRunner.class)
public class GameUtilityTest extends AppHostCase {
    /**
     * Holds the generated pictures and folders, and JUnit deletes it after each test, so a path
     * from picture is valid only within one test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The data field of a callback is itself a JSON string nested inside the callback object, so
     * it is parsed a second time here.
     */
    private static JSONObject data(String callback) throws Exception {
        return new JSONObject(lastCallback(callback).getString("data"));
    }

    /** A PNG of a QR code of text, or of plain white when text is null. */
    private String picture(String name, String text) throws Exception {
        // new BitMatrix(200) is an empty 200x200 matrix, so every get is false and the picture
        // stays white. The QR encoder fills a matrix of the same 200x200 size.
        BitMatrix matrix = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // The image is 300 wide but the matrix only 200, so the x < 200 check keeps matrix.get in
        // bounds and leaves a white strip on the right. The pictures are therefore not square,
        // which the save test (width 300) and the avatar crop test depend on.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, x < 200 && matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // newFile throws if the name already exists in the folder, so each call within one test
        // needs a distinct name.
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** Runs the main looper until Unity got the callback (answers from a background thread). */
    private JSONObject awaitCallback(String name) throws Exception {
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the quoted callback name to appear
        // in the recorded messages. A timeout does not throw here; lastCallback then gets whatever
        // is recorded.
        for (int i = 0; i < 100 && !UnityPlayer.messages.toString().contains("\"" + name + "\""); i++) {
            host.waitFor(50);
        }
        return lastCallback(name);
    }

    @Test
    public void deviceInfoNotchAndOs() throws Exception {
        // Commands with a value answer "RETURN " followed by that value, so the prefix is cut off
        // before the JSON is parsed.
        JSONObject info = new JSONObject(host.run("_getDeviceInfo").substring("RETURN ".length()));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("OsVersion"));
        assertTrue(info.has("CoreNumbers") && info.has("MemoryTotal") && info.has("Model"));
        JSONObject notch = new JSONObject(host.run("_getNotchInfo").substring("RETURN ".length()));
        assertFalse(notch.getBoolean("is_notch_screen"));
        assertEquals("RETURN android", host.run("_getOs"));
    }

    @Test
    public void storageSizesCountTheFreeBlocks() throws Exception {
        // registerStats takes the block count, free blocks and available blocks. Only the
        // available count shows in the answers, multiplied by a 4096-byte block: 250 * 4096 =
        // 1024000 for the system partition.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 300, 250);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 800, 200, 100);
        File dir = folder.newFolder("saves");
        ShadowStatFs.registerStats(dir, 500, 70, 60);
        assertEquals("RETURN " + 250 * 4096, host.run("_getSystemAvailSize"));
        assertEquals("RETURN " + 100 * 4096, host.run("_getSDCardAvailSize"));
        assertEquals("RETURN " + 60 * 4096, host.run("_getAvailSizeByPath " + dir.getPath()));
        // A path with no registered stats answers 0 rather than an error.
        assertEquals("RETURN 0", host.run("_getAvailSizeByPath " + dir.getPath() + "/none"));
    }

    @Test
    public void batteryChangeUpdatesTheDeviceInfo() throws Exception {
        // Lets pending main-looper work run before the broadcast is sent.
        host.idle();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50);
        host.activity.sendBroadcast(battery);
        host.idle();
        JSONObject info = data("OnUpdateDeviceInfo");
        // The level is turned into a percentage of the scale: 37 of 50 gives 37 * 100 / 50 = 74.
        assertEquals(74, info.getInt("BatteryLevel"));
        assertEquals(android.os.Build.MODEL, info.getString("Model"));
    }

    @Test
    public void compressPicAsTheFirstCallAnswers() throws Exception {
        // The white 300x200 picture must fit inside 150x150. Only the bounds are checked, not the
        // exact scaled size. The output path comes back in the OnCompressPic callback.
        host.run("_compressPic {\"pic_path\":\"" + picture("big.png", null) + "\",\"max_width\":150,\"max_height\":150}");
        File out = new File(data("OnCompressPic").getString("compress_pic_path"));
        BufferedImage small = ImageIO.read(out);
        assertTrue(small.getWidth() <= 150 && small.getHeight() <= 150);

        // A path that does not exist, sent with no size limits, makes the callback report code 1.
        host.run("_compressPic {\"pic_path\":\"" + folder.getRoot() + "/none.png\"}");
        assertEquals(1, lastCallback("OnCompressPic").getInt("code"));
    }

    @Test
    public void originalAlbumReturnsThePickedPicture() throws Exception {
        String chosen = picture("chosen.png", null);
        host.run("_showOriginalPhoneAlbum");
        // The host answers "pick" with a "PICKED <path>" line first, and only that line is
        // compared.
        assertEquals("PICKED " + chosen, host.run("pick " + chosen).split("\n")[0]);
        File path = new File(data("OnShowOriginalPhoneAlbum").getString("path"));
        // The returned path must hold a byte-for-byte copy of the chosen file, not a re-encoded
        // image.
        assertArrayEquals(Files.readAllBytes(new File(chosen).toPath()), Files.readAllBytes(path.toPath()));
    }

    @Test
    public void avatarFromTheCameraIsCropped() throws Exception {
        // The camera route asks for a permission first ("allow") and then takes a photo ("pick").
        // Equal sides show that the 300x200 photo was cropped square.
        host.run("_selectAvatar 0");
        host.run("allow");
        host.run("pick " + picture("photo.png", null));
        BufferedImage avatar = ImageIO.read(new File(data("OnSelectAvatar").getString("path")));
        assertEquals(avatar.getWidth(), avatar.getHeight());

        // The device turns while the camera is open: the activity made anew still gets the photo.
        host.run("_selectAvatar 0");
        // rotate recreates the activity while the camera request is still open. Code 0 shows that
        // the result still reaches the new activity.
        host.run("rotate");
        host.run("pick " + picture("turned.png", null));
        assertEquals(0, lastCallback("OnSelectAvatar").getInt("code"));
    }

    @Test
    public void albumWithoutAPictureGivesCode1() throws Exception {
        host.run("_showPhoneAlbum");
        // pick with no path plays a picker closed without a choice.
        host.run("pick");
        assertEquals(1, lastCallback("OnShowPhoneAlbum").getInt("code"));

        host.run("_selectAvatar 0");
        // Refusing the permission ends the avatar request with code 1.
        host.run("deny");
        assertEquals(1, lastCallback("OnSelectAvatar").getInt("code"));
    }

    @Test
    public void savePhotoCopiesIntoTheGalleryOrShowsTheFailure() throws Exception {
        host.run("_savePhoto " + picture("shot.png", null));
        // The copy goes to DCIM/Camera under the same file name. Width 300 shows it is the full
        // source picture.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/shot.png");
        assertEquals(300, ImageIO.read(saved).getWidth());

        // A file named .png that holds text cannot be decoded. The failure is reported only as a
        // toast, whose text has a space on each side.
        File text = folder.newFile("notes.png");
        Files.write(text.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        host.run("_savePhoto " + text);
        assertEquals(" 照片读取失败 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanPhotoDecodesTheChosenPicture() throws Exception {
        host.run("_scanPhoto");
        // The QR code for room-42 sits in the picture's left 200x200 square, and its text comes
        // back in the result field.
        host.run("pick " + picture("qr.png", "room-42"));
        assertEquals("room-42", data("OnScanPhoto").getString("result"));

        host.run("_scanPhoto");
        host.run("pick " + picture("plain.png", null));
        // The all-white picture has no code to decode, which gives code 1.
        assertEquals(1, lastCallback("OnScanPhoto").getInt("code"));
    }

    @Test
    public void scannedCodeIsConfirmedOnTheServersQrcodeUrl() throws Exception {
        // _init answers from a background thread, so its callback is awaited before any scan is
        // started.
        host.run("_init");
        awaitCallback("OnInit");
        // The SDK server answers 0 only when the confirm request is signed with the game secret.
        host.run("_scanQRCode");
        host.run("pick " + picture("login.png", "login-7"));
        assertEquals(0, awaitCallback("OnScanQRCodeLogin").getInt("code"));

        // Clears the recorded messages; otherwise awaitCallback would find the first
        // OnScanQRCodeLogin at once instead of waiting for the new one.
        UnityPlayer.messages.clear();
        // A CLOSE reply on /sdk/qrcode makes the confirm step fail, which is reported with code 1
        // and the failure text as data.
        host.server.replies.put("/sdk/qrcode", "CLOSE");
        host.run("_scanQRCode");
        host.run("pick " + picture("login2.png", "login-8"));
        JSONObject failed = awaitCallback("OnScanQRCodeLogin");
        assertEquals(1, failed.getInt("code"));
        assertEquals("刷码登录失败", failed.getString("data"));
    }

    @Test
    public void restartRelaunchesTheLauncher() throws Exception {
        // The relaunch is started from another thread: the runner reports it as STARTED.
        String out = host.run("_restartApp") + host.run("wait 300");
        assertTrue(host.activity.isFinishing());
        assertTrue(out, out.contains("STARTED Intent { act=" + Intent.ACTION_MAIN)
                && out.contains("cmp=" + host.activity.getPackageName() + "/" + host.activity.getClass().getName()));
        // The relaunch ends by killing the current process, which Robolectric records for this
        // pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Looks only at direct children of the window's decor view, so it returns null once the splash
     * has been removed from there.
     */
    private SplashVideo splash() {
        ViewGroup content = (ViewGroup) host.activity.getWindow().getDecorView();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SplashVideo) {
                return (SplashVideo) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void splashPlaysTheClipThenShowsTheLoadingImage() throws Exception {
        SplashVideo splash = splash();
        // While the clip plays, the VideoView is the splash's first child.
        VideoView video = (VideoView) splash.getChildAt(0);
        int clip = host.activity.getResources().getIdentifier("splash_video", "raw", host.activity.getPackageName());
        // The URI names the raw resource by its generated id, which is looked up from the name
        // splash_video.
        assertEquals("android.resource://com.pelsarix.p1.quatetia/" + clip, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Ends playback by calling the completion listener directly. The video child is then
        // removed and the splash shows a bitmap background, the loading image.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        host.idle();
        assertEquals(0, splash.getChildCount());
        assertTrue(splash.getBackground() instanceof BitmapDrawable);

        // The game's loading UI takes the splash away.
        host.run("_startLoadingUI");
        // Waits 1.5 s before checking that the splash is gone from the decor view.
        host.waitFor(1500);
        assertNull(splash());
    }

    @Test
    public void splashClipThatCantPlayStillShowsTheImage() throws Exception {
        SplashVideo splash = splash();
        VideoView video = (VideoView) splash.getChildAt(0);
        // The error listener has to return true: a VideoView shows its own error dialog when the
        // error is left unhandled. Here no dialog appears and the loading image still replaces the
        // clip.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, -1004));
        host.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.getBackground() instanceof BitmapDrawable);
    }
}
