/*
 * Tests PhotoAlbumControl's album-picking flow under Robolectric. setUp starts a pick from a plain
 * activity, builds SelectPictureActivity from the intent that call started, and keeps the album
 * request the picker starts for a result. Each test answers that request with a picked file, a
 * cancel or a uCrop result, then clicks the screen's buttons. It checks which callback method ran
 * through the two fields the callback sets.
 */
package com.ralrovia.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;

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
public class PhotoAlbumControlTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by the callback; JUnit makes a fresh test instance per test, so it starts null and
     * failed starts false.
     */
    private String completedPath;
    private boolean failed;
    private SelectPictureActivity picker;
    private ShadowActivity.IntentForResult albumRequest;

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoAlbumControl.selectPicFromAlbum(game, new SelectPictureCallback() {
            @Override
            public void complete(String picFilePath) {
                completedPath = picFilePath;
            }

            @Override
            public void fail() {
                failed = true;
            }
        });
        // Robolectric records started activities instead of launching them, so the picker is built
        // from the recorded intent to keep its extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        picker = Robolectric.buildActivity(SelectPictureActivity.class, started).setup().get();
        // The album request is taken here so that each test can answer it later through
        // receiveResult.
        albumRequest = shadowOf(picker).getNextStartedActivityForResult();
    }

    /** A 40x20 PNG, red on the left half and blue on the right. */
    private Uri picture() throws Exception {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 19 are red and 20 to 39 are blue, so the tests sample (5, 10) for
                // red and (35, 10) for blue.
                image.setRGB(x, y, x < 20 ? 0xff0000 : 0x0000ff);
            }
        }
        File file = folder.newFile("album.png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    private void pick(Uri uri) {
        // Answers the album request the way a gallery would: RESULT_OK with the picture's URI as
        // the data.
        shadowOf(picker).receiveResult(albumRequest.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void click(int id) {
        picker.findViewById(id).performClick();
    }

    /** Runs the crop screen the edit button starts and hands its result back, as uCrop would. */
    private int editAndCrop() {
        click(R.id.select_picture_edit);
        ShadowActivity.IntentForResult cropRequest = shadowOf(picker).getNextStartedActivityForResult();
        // The edit button must start the crop screen with uCrop's request code, or the picker
        // cannot tell its result apart from the album's.
        assertEquals(UCrop.REQUEST_CROP, cropRequest.requestCode);
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest.intent).setup().get();
        // Nothing is done inside the crop screen, so the result forwarded is whatever it set while
        // starting up: the tests expect RESULT_OK for a readable picture and UCrop.RESULT_ERROR
        // for a missing file.
        shadowOf(picker).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(crop).getResultCode();
    }

    @Test
    public void pickedPictureIsConfirmedAsJpegFile() throws Exception {
        assertEquals(Intent.ACTION_PICK, albumRequest.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumRequest.intent.getData());
        pick(picture());
        click(R.id.select_picture_confirm);

        assertTrue(picker.isFinishing());
        Bitmap result = BitmapFactory.decodeFile(completedPath);
        assertEquals(40, result.getWidth());
        assertEquals(20, result.getHeight());
        // Bits 16 to 23 hold the red channel, and (5, 10) lies in the red half; the delta of 16
        // absorbs JPEG rounding.
        assertEquals(0xff, (result.getPixel(5, 10) >> 16) & 0xff, 16);
    }

    @Test
    public void cancelledAlbumFails() {
        // A cancel carries no data intent, so the picker must fail without reading one.
        shadowOf(picker).receiveResult(albumRequest.intent, Activity.RESULT_CANCELED, null);

        assertTrue(picker.isFinishing());
        assertTrue(failed);
        assertNull(completedPath);
    }

    @Test
    public void editedPictureIsCroppedAndConfirmed() throws Exception {
        pick(picture());
        assertEquals(Activity.RESULT_OK, editAndCrop());
        click(R.id.select_picture_confirm);

        Bitmap result = BitmapFactory.decodeFile(completedPath);
        assertEquals(40, result.getWidth());
        assertEquals(20, result.getHeight());
        // The low byte is the blue channel, and (35, 10) lies in the blue half.
        assertEquals(0xff, result.getPixel(35, 10) & 0xff, 16);
    }

    @Test
    public void pictureThatCantBeReadFailsTheCropAndTheConfirm() {
        // The file is never created, so any attempt to read the picture fails.
        pick(Uri.fromFile(new File(folder.getRoot(), "gone.png")));
        assertEquals(UCrop.RESULT_ERROR, editAndCrop());
        // Confirming after a failed crop must still end in fail rather than complete.
        click(R.id.select_picture_confirm);

        assertTrue(failed);
        assertNull(completedPath);
    }
}
