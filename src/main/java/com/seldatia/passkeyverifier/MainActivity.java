/*
 * Shows the device's Android ID, lets the user copy it, and checks a typed passkey against a
 * SHA-256 hex digest of that ID joined with a fixed suffix. A match is stored as a boolean in
 * private shared preferences and announced with a broadcast that carries a verified flag, while a
 * mismatch stores false. On each start a stored true makes the status text visible, locks the
 * input field and sends the same broadcast again, so the check is not asked for twice. A settings
 * button opens SettingsActivity.
 */
package com.seldatia.passkeyverifier;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AppCompatActivity {

    /**
     * Taken from the layout's TextInputLayout, whose getEditText can return null, which the verify
     * listener checks before reading text.
     */
    private TextInputEditText editText;
    private Button verifyButton;
    private ImageView imageView;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextInputLayout textInputLayout = findViewById(R.id.textInputLayout);
        editText = (TextInputEditText) textInputLayout.getEditText();

        verifyButton = findViewById(R.id.button);
        imageView = findViewById(R.id.imageView);
        statusText = findViewById(R.id.tvPasskeyStatus);

        TextView tvDeviceId = findViewById(R.id.tvDeviceId);
        Button btnCopy = findViewById(R.id.btnCopyDeviceId);

        // ANDROID_ID can come back null or empty; this one value is captured by both the copy and
        // the verify listeners.
        final String deviceId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID
        );

        if (deviceId != null && !deviceId.isEmpty()) {
            tvDeviceId.setText(deviceId);
        } else {
            tvDeviceId.setText("Device ID cannot be detected!");
        }

        // COPY TO CLIPBOARD
        btnCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("Device ID", deviceId);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "Device ID copied", Toast.LENGTH_SHORT).show();
        });

        // REMEMBER VERIFIED PASSKEY
        if (isPasskeyVerified()) {
            statusText.setVisibility(View.VISIBLE);
            // Turns off focus, clicks, long clicks and the cursor so the verified field cannot be
            // edited for the rest of this session.
            lockInput();

            // The intent names only an action, no component; its extras match those sent after a
            // successful check in the verify listener.
            Intent statusIntent = new Intent("com.seldatia.gustavocointab.VERIFIED_STATUS");
            statusIntent.putExtra("verified", true);
            statusIntent.putExtra("purpose", "veri");
            statusIntent.putExtra("wcreator", "sampleauthor");
            sendBroadcast(statusIntent);
        }

        findViewById(R.id.btnSettings).setOnClickListener(v ->
                startActivity(new Intent(this, SettingsActivity.class))
        );

        verifyButton.setOnClickListener(v -> {
            // Stops the tap early if the field or its text is missing, so nothing is stored or
            // broadcast.
            if (editText == null || editText.getText() == null) return;

            // Trimmed so spaces around a pasted value do not cause a mismatch; equals is
            // case-sensitive and sha256 yields lowercase hex, so an uppercase copy of the right
            // digest is rejected.
            String enteredPasskey = editText.getText().toString().trim();
            // Recomputed on every tap from the captured ID; the 32-byte digest becomes a
            // 64-character string.
            String correctPasskey = sha256(deviceId + "PASSKEY_SALT_PLACEHOLDER");

            if (enteredPasskey.equals(correctPasskey)) {

                statusText.setVisibility(View.VISIBLE);
                savePasskeyVerified(true);

                Intent statusIntent = new Intent("com.seldatia.gustavocointab.VERIFIED_STATUS");
                statusIntent.putExtra("verified", true);
                statusIntent.putExtra("purpose", "veri");
                statusIntent.putExtra("wcreator", "sampleauthor");
                sendBroadcast(statusIntent);

            } else {
                statusText.setVisibility(View.GONE);
                // A wrong entry also overwrites an earlier stored true, so the next start will not
                // restore the verified state.
                savePasskeyVerified(false);

                Toast.makeText(this, "Invalid passkey", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String sha256(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255 so negative bytes do not
                // give sign-extended text; for example -1 gives "ff" and 10 gives "a", which the
                // next line pads to "0a".
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private void lockInput() {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        editText.setLongClickable(false);
        editText.setCursorVisible(false);
    }

    private void savePasskeyVerified(boolean verified) {
        // Shares its file name and key with isPasskeyVerified; apply writes in the background
        // without waiting.
        SharedPreferences prefs = getSharedPreferences("security_prefs", MODE_PRIVATE);
        prefs.edit().putBoolean("passkey_verified", verified).apply();
    }

    private boolean isPasskeyVerified() {
        SharedPreferences prefs = getSharedPreferences("security_prefs", MODE_PRIVATE);
        // False when the key has never been written, so a fresh install starts unverified.
        return prefs.getBoolean("passkey_verified", false);
    }
}
