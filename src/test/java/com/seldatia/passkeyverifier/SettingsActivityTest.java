/*
 * Checks the background-image flow of SettingsActivity: pick an orientation radio, press a select
 * button, answer the system picker with a file URI, then save. The picked PNGs live in a temporary
 * folder. Saves land in the MediaProvider stub, which is registered before each test, and stored()
 * lists the names under the background path. Previews are checked by sampling one pixel with a
 * tolerance, because saved files are named .jpg and lossy compression can shift colours.
 */
package com.seldatia.passkeyverifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void registerMediaStore() {
        // Registered before every test so that open() and each save find the "media" authority.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** A 40x20 PNG of one colour, as the system picker's answer would point at. */
    private Uri image(int color) throws Exception {
        File file = folder.newFile();
        // Quality 100 makes no difference for PNG, which is lossless, so the picked file holds
        // exactly this colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pick(Activity activity, int selectButton, Uri picked) {
        activity.findViewById(selectButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Action and type are joined so that one assertion shows both when either one is wrong.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT + " image/*", picker.getAction() + " " + picker.getType());
        // Plays the picker's answer: the activity receives RESULT_OK for the recorded intent, with
        // the chosen URI as its data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private void save(Activity activity, int orientation, int selectButton, int color) throws Exception {
        // The orientation is chosen before the image is picked and saved;
        // saveWithNothingPickedSaysSo covers a save with no pick.
        activity.findViewById(orientation).performClick();
        pick(activity, selectButton, image(color));
        activity.findViewById(R.id.btnSaveImage).performClick();
    }

    private List<String> stored(Activity activity) {
        List<String> names = new ArrayList<>();
        // The stub hands the selection to SQLite unchanged, so these column names must match its
        // table. Sorting by name puts bgon-landscape.jpg ahead of bgon-portrait.jpg.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, MediaStore.Images.Media.RELATIVE_PATH + "=?",
                new String[]{"Pictures/GustavoCoinTab/background/"}, MediaStore.Images.Media.DISPLAY_NAME)) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    private static int previewPixel(Activity activity, int preview) {
        // The preview must hold a BitmapDrawable; an empty or other drawable makes this line
        // throw.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(preview)).getDrawable()).getBitmap();
        return shown.getPixel(10, 10);
    }

    /**
     * Each colour channel may differ by up to 8; alpha is not compared.
     */
    private static void assertRoughly(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    @Test
    public void savesTheOffImageForPortraitAndPreviewsItOnOpening() throws Exception {
        SettingsActivity activity = open();
        save(activity, R.id.radioOffPortrait, R.id.btnSelectImageOff, Color.RED);

        assertEquals("OFF background saved as PORTRAIT", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("bgoff-portrait.jpg"), stored(activity));
        // A freshly opened activity shows the saved image, so previews are read back from storage
        // when the screen is created.
        assertRoughly(Color.RED, previewPixel(open(), R.id.imgPreviewOff));
    }

    @Test
    public void bothWritesTwoFilesThatASecondSaveReplaces() throws Exception {
        SettingsActivity activity = open();
        save(activity, R.id.radioOnBoth, R.id.btnSelectImageOn, Color.RED);
        assertEquals("ON background saved as BOTH", ShadowToast.getTextOfLatestToast());

        // BOTH wrote two red files, and this saves landscape in blue. Only two names remain, so
        // the landscape row was replaced rather than added, and the portrait file keeps red.
        save(activity, R.id.radioOnLandscape, R.id.btnSelectImageOn, Color.BLUE);

        assertEquals(List.of("bgon-landscape.jpg", "bgon-portrait.jpg"), stored(activity));
        assertRoughly(Color.BLUE, previewPixel(activity, R.id.imgPreviewOn));
        // Switching the radio to portrait changes the preview to the red portrait file.
        activity.findViewById(R.id.radioOnPortrait).performClick();
        assertRoughly(Color.RED, previewPixel(activity, R.id.imgPreviewOn));
    }

    @Test
    public void aPickedImageIsPreviewedInPlaceOfTheSavedOne() throws Exception {
        SettingsActivity activity = open();
        save(activity, R.id.radioOffBoth, R.id.btnSelectImageOff, Color.RED);
        // A pick without a save replaces the saved red image in the preview.
        pick(activity, R.id.btnSelectImageOff, image(Color.BLUE));

        assertRoughly(Color.BLUE, previewPixel(activity, R.id.imgPreviewOff));
    }

    @Test
    public void saveWithNothingPickedSaysSo() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.btnSaveImage).performClick();

        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), stored(activity));
    }

    @Test
    public void aPickedFileThatCannotBeReadFailsToLoad() {
        SettingsActivity activity = open();
        // This file is never created, so reading it fails and the activity reports the failure
        // with a toast.
        pick(activity, R.id.btnSelectImageOff, Uri.fromFile(new File(folder.getRoot(), "missing.jpg")));

        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
    }
}
