/*
 * Checks the scanner API end to end with Robolectric. CodeScanner.scanPicture and CodeScanner.scan
 * start CodeScanActivity from a plain game activity. The test builds that activity from the
 * started intent and plays the picker's or camera's result into it. It then reads the decoded text
 * that the ScanResultCallback stores in result. Pictures are 200x200 QR codes drawn black on
 * white, or plain white when no text is given, so a failed decode shows up as an empty result.
 */
package com.mitanix.scancode.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CodeScannerTest {
    /**
     * choose writes to the fixed name chosen.png, so it can run only once per test in this folder.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Activity game;
    /**
     * Starts as "not called" so that a missing callback can be told apart from an empty result.
     */
    private String result = "not called";
    private final ScanResultCallback callback = new ScanResultCallback() {
        @Override
        public void scanFinish(String text) {
            result = text;
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A QR code of text drawn black on white, or a plain white picture when text is null. */
    private BufferedImage picture(String text) throws Exception {
        // An empty BitMatrix(200) has no set bits, so the picture stays white.
        BitMatrix matrix = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return image;
    }

    /** The scanner's activity, started by the game's call, with the request it made. */
    private CodeScanActivity scanActivity() {
        // Builds CodeScanActivity from the exact intent CodeScanner started, so the activity sees
        // the same request extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(CodeScanActivity.class, started).setup().get();
    }

    private void choose(BufferedImage image) throws Exception {
        CodeScanner.scanPicture(game, callback);
        CodeScanActivity scanner = scanActivity();
        // The scanner asks for its picture with startActivityForResult; the recorded request is
        // answered later through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File file = folder.newFile("chosen.png");
        ImageIO.write(image, "png", file);
        // Answers as a picker would, with a file Uri of the PNG, and the scanner must finish after
        // handling it.
        shadowOf(scanner).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void chosenPictureIsDecoded() throws Exception {
        choose(picture("https://login.example/qr?code=42"));
        assertEquals("https://login.example/qr?code=42", result);
    }

    @Test
    public void cameraPhotoIsDecoded() throws Exception {
        CodeScanner.scan(game, callback);
        CodeScanActivity scanner = scanActivity();
        ShadowActivity.IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera writes its photo to the Uri it was given.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = game.getContentResolver().openOutputStream(output)) {
            ImageIO.write(picture("login-7"), "png", out);
        }
        // The result intent is null, as it is from a camera that wrote its photo to EXTRA_OUTPUT.
        shadowOf(scanner).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals("login-7", result);
    }

    @Test
    public void pictureWithoutCodeGivesEmptyResult() throws Exception {
        choose(picture(null));
        // A picture with no code reports an empty string rather than leaving result untouched.
        assertEquals("", result);
    }
}
