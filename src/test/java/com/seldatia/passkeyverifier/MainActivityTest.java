/*
 * Checks MainActivity under Robolectric: it shows the device ID or a fallback message, copies the
 * ID, refuses a wrong passkey and opens settings. Each test builds a new activity through start(),
 * which writes ANDROID_ID first, so the activity reads the chosen value while it is set up.
 */
package com.seldatia.passkeyverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String DEVICE_ID = "5f2a9c1e7b3d4a60";

    /**
     * The secure setting must be written before setup(), because the tests read the ID text
     * straight after setup; passing null makes the activity find no ID.
     */
    private MainActivity start(String deviceId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsTheDeviceIdOrSaysThereIsNone() {
        assertEquals(DEVICE_ID, ((TextView) start(DEVICE_ID).findViewById(R.id.tvDeviceId)).getText().toString());
        // A second activity is built in the same test, this time with no ID, to reach the fallback
        // message.
        assertEquals("Device ID cannot be detected!",
                ((TextView) start(null).findViewById(R.id.tvDeviceId)).getText().toString());
    }

    @Test
    public void copyPutsTheDeviceIdOnTheClipboard() {
        MainActivity activity = start(DEVICE_ID);
        activity.findViewById(R.id.btnCopyDeviceId).performClick();

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(DEVICE_ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Device ID copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasskeyIsRefused() {
        MainActivity activity = start(DEVICE_ID);
        ((TextInputLayout) activity.findViewById(R.id.textInputLayout)).getEditText().setText("not-the-passkey");
        activity.findViewById(R.id.button).performClick();

        assertEquals("Invalid passkey", ShadowToast.getTextOfLatestToast());
        // After a refusal the status stays hidden, false is written for passkey_verified and no
        // broadcast is sent.
        assertEquals(View.GONE, activity.findViewById(R.id.tvPasskeyStatus).getVisibility());
        SharedPreferences prefs = activity.getSharedPreferences("security_prefs", MainActivity.MODE_PRIVATE);
        // contains() tells a stored false apart from an absent key, and getBoolean's default of
        // true means that only a stored false makes the next check pass.
        assertTrue(prefs.contains("passkey_verified"));
        assertFalse(prefs.getBoolean("passkey_verified", true));
        assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
    }

    @Test
    public void settingsButtonStartsTheSettingsScreen() {
        MainActivity activity = start(DEVICE_ID);
        activity.findViewById(R.id.btnSettings).performClick();

        // getNextStartedActivity returns the intent the shadow recorded; if nothing was started it
        // is null and this line throws.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
