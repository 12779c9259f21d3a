/*
 * Lets the user pick images for an "off" and an "on" background and store each in shared media
 * storage as JPEG files for portrait, landscape or both orientations. The selectingOnImage flag,
 * set by whichever select button was tapped last, picks the preview, radio group and file prefix
 * ("bgoff" or "bgon") that every later step uses. A picked image waits in selectedBitmap until
 * Save writes it to a fixed folder under Pictures, after deleting any file of the same name, and
 * then the bitmap is cleared. Previews are read back from MediaStore by display name and relative
 * path.
 */
package com.seldatia.passkeyverifier;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;

public class SettingsActivity extends AppCompatActivity {

    private ImageView imgPreviewOff, imgPreviewOn;
    private RadioGroup radioGroupOffOrientation, radioGroupOnOrientation;
    /**
     * Request code that onActivityResult checks to pick out the image picker's result.
     */
    private static final int PICK_IMAGE = 100;
    /**
     * False selects the off set (bgoff prefix, off radio group, off preview), true the on set;
     * only the two select buttons change it.
     */
    private boolean selectingOnImage = false;
    /**
     * Holds the last decoded pick until saveImage writes it and sets it back to null.
     */
    private Bitmap selectedBitmap;
    /**
     * One of "portrait", "landscape" or "both", read from the active radio group before each
     * preview refresh and save.
     */
    private String selectedOrientation = "both";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        imgPreviewOff = findViewById(R.id.imgPreviewOff);
        imgPreviewOn = findViewById(R.id.imgPreviewOn);

        radioGroupOffOrientation = findViewById(R.id.radioGroupOffOrientation);
        radioGroupOnOrientation = findViewById(R.id.radioGroupOnOrientation);

        Button btnSelectOff = findViewById(R.id.btnSelectImageOff);
        Button btnSelectOn = findViewById(R.id.btnSelectImageOn);
        Button btnSave = findViewById(R.id.btnSaveImage);

        // Load existing images
        loadSavedPreviews();

        // Orientation and preview are refreshed before the picker opens so the preview already
        // shows the stored file for the newly chosen side.
        btnSelectOff.setOnClickListener(v -> {
            selectingOnImage = false;
            updateSelectedOrientation();
            updatePreviewForOrientation();
            openImagePicker();
        });

        btnSelectOn.setOnClickListener(v -> {
            selectingOnImage = true;
            updateSelectedOrientation();
            updatePreviewForOrientation();
            openImagePicker();
        });

        // The radio group is read again just before saving so the file names follow the button
        // checked at that moment; the preview is then reloaded from what was written.
        btnSave.setOnClickListener(v -> {
            updateSelectedOrientation();
            saveImage();
            updatePreviewForOrientation();
        });

        // When user changes radio button selection
        radioGroupOffOrientation.setOnCheckedChangeListener((group, checkedId) -> {
            // Each group reacts only while its side is active, so changing the other side's
            // buttons does nothing until that side's select button is tapped.
            if (!selectingOnImage) {
                updateSelectedOrientation();
                updatePreviewForOrientation();
            }
        });

        radioGroupOnOrientation.setOnCheckedChangeListener((group, checkedId) -> {
            if (selectingOnImage) {
                updateSelectedOrientation();
                updatePreviewForOrientation();
            }
        });
    }

    /**
     * Compares against both groups' IDs because either group may be the current one; with no
     * button checked the ID is -1 and falls through to "both". Example: on side with
     * radioOnLandscape checked gives "landscape".
     */
    private void updateSelectedOrientation() {
        RadioGroup currentGroup = selectingOnImage ? radioGroupOnOrientation : radioGroupOffOrientation;
        int checkedId = currentGroup.getCheckedRadioButtonId();

        if (checkedId == R.id.radioOffPortrait || checkedId == R.id.radioOnPortrait) {
            selectedOrientation = "portrait";
        } else if (checkedId == R.id.radioOffLandscape || checkedId == R.id.radioOnLandscape) {
            selectedOrientation = "landscape";
        } else {
            selectedOrientation = "both";
        }
    }

    private void openImagePicker() {
        // ACTION_OPEN_DOCUMENT returns a document URI, and the result comes back to
        // onActivityResult tagged with PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or null data leaves the current selection and preview unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // If decoding throws, the assignment does not happen, so selectedBitmap keeps its
                // earlier value and only the toast appears.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                (selectingOnImage ? imgPreviewOn : imgPreviewOff).setImageBitmap(selectedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadSavedPreviews() {
        // Load existing OFF images
        Bitmap offPortrait = loadImageFromStorage("bgoff-portrait.jpg");
        Bitmap offLandscape = loadImageFromStorage("bgoff-landscape.jpg");
        // Portrait is preferred over landscape; if neither file exists the preview keeps whatever
        // the layout set.
        if (offPortrait != null) {
            imgPreviewOff.setImageBitmap(offPortrait);
        } else if (offLandscape != null) {
            imgPreviewOff.setImageBitmap(offLandscape);
        }

        // Load existing ON images
        Bitmap onPortrait = loadImageFromStorage("bgon-portrait.jpg");
        Bitmap onLandscape = loadImageFromStorage("bgon-landscape.jpg");
        if (onPortrait != null) {
            imgPreviewOn.setImageBitmap(onPortrait);
        } else if (onLandscape != null) {
            imgPreviewOn.setImageBitmap(onLandscape);
        }
    }

    /**
     * Returns null both when no matching file exists and when the lookup or decode throws, so
     * callers cannot tell these apart.
     */
    private Bitmap loadImageFromStorage(String fileName) {
        try {
            Uri fileUri = findExistingImageUri(fileName);
            if (fileUri != null) {
                return MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updatePreviewForOrientation() {
        String prefix = selectingOnImage ? "bgon" : "bgoff";
        Bitmap bitmapToShow = null;

        // With "both" the portrait file is shown, falling back to landscape if it is absent.
        if (selectedOrientation.equals("portrait")) {
            bitmapToShow = loadImageFromStorage(prefix + "-portrait.jpg");
        } else if (selectedOrientation.equals("landscape")) {
            bitmapToShow = loadImageFromStorage(prefix + "-landscape.jpg");
        } else if (selectedOrientation.equals("both")) {
            // Show portrait by default for both
            bitmapToShow = loadImageFromStorage(prefix + "-portrait.jpg");
            if (bitmapToShow == null) {
                bitmapToShow = loadImageFromStorage(prefix + "-landscape.jpg");
            }
        }

        // When no file matches, the preview keeps its previous image instead of being cleared.
        if (bitmapToShow != null) {
            if (selectingOnImage) {
                imgPreviewOn.setImageBitmap(bitmapToShow);
            } else {
                imgPreviewOff.setImageBitmap(bitmapToShow);
            }
        }
    }

    private void saveImage() {
        // Guards against saving twice, since a successful save clears the bitmap.
        if (selectedBitmap == null) {
            Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String prefix = selectingOnImage ? "bgon" : "bgoff";

            // Example: on side with "both" writes bgon-portrait.jpg and then bgon-landscape.jpg
            // from the same bitmap.
            if (selectedOrientation.equals("portrait")) {
                saveSingleImage(prefix + "-portrait.jpg");
            } else if (selectedOrientation.equals("landscape")) {
                saveSingleImage(prefix + "-landscape.jpg");
            } else if (selectedOrientation.equals("both")) {
                // Save the same image for both orientations
                saveSingleImage(prefix + "-portrait.jpg");
                saveSingleImage(prefix + "-landscape.jpg");
            }

            // Example text: "OFF background saved as LANDSCAPE".
            Toast.makeText(this,
                    (selectingOnImage ? "ON" : "OFF") + " background saved as " + selectedOrientation.toUpperCase(),
                    Toast.LENGTH_SHORT).show();

            // Reset and clear selection
            selectedBitmap = null;

        } catch (Exception e) {
            // If the second write of "both" throws, the first file stays written and
            // selectedBitmap is kept, so the user can retry.
            e.printStackTrace();
            Toast.makeText(this, "Save failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deleting before inserting keeps one row per name and folder, so findExistingImageUri's
     * first-row lookup finds the latest image.
     */
    private void saveSingleImage(String filename) throws Exception {
        // Delete existing file
        deleteExistingBackground(filename);

        // Create new file
        Uri uri = createNewImage(filename);

        // Write bitmap to file
        OutputStream out = getContentResolver().openOutputStream(uri, "wt");
        // JPEG at quality 95; the "wt" mode opens the new entry for writing with truncation.
        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    /**
     * RELATIVE_PATH places the file in a subfolder of Pictures; insert returns the URI of the new
     * row that saveSingleImage writes into.
     */
    private Uri createNewImage(String filename) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/GustavoCoinTab/background/");

        return getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
        );
    }

    private void deleteExistingBackground(String filename) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Images.Media.DISPLAY_NAME + "=? AND " +
                MediaStore.Images.Media.RELATIVE_PATH + "=?";
        // The path string matches the one createNewImage writes, trailing slash included, because
        // the selection compares it with exact equality.
        String[] args = new String[]{filename, Environment.DIRECTORY_PICTURES + "/GustavoCoinTab/background/"};
        getContentResolver().delete(collection, selection, args);
    }

    private Uri findExistingImageUri(String filename) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DISPLAY_NAME + "=? AND " +
                MediaStore.Images.Media.RELATIVE_PATH + "=?";
        String[] args = new String[]{filename, Environment.DIRECTORY_PICTURES + "/GustavoCoinTab/background/"};

        try (Cursor cursor = getContentResolver().query(
                collection, projection, selection, args, null)) {

            // Only the first row's _ID is used; a null cursor or no rows falls through to return
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                long imageId = cursor.getLong(0);
                return Uri.withAppendedPath(collection, String.valueOf(imageId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
