/*
 * Builds a screen in code with a password field and a save button. Saving stores the SHA-256 of
 * the typed text as lowercase hex under the key sha256 in the app_password preferences, or removes
 * that key when the field is empty.
 */
package com.sk.listapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.virtualapp.sandvxposed.R;

/** Sets the app's password, kept as its SHA-256; an empty one removes it. */
public class AppPwdSetting extends Activity {
    /**
     * Encodes the password as UTF-8, digests it and writes each of the 32 bytes as two hex digits,
     * giving 64 characters. %02x on a negative byte such as -1 yields ff, because x formatting
     * treats a Byte as unsigned.
     */
    public static String hash(String password) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pwd_setting);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint(R.string.password_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> {
            try {
                String password = input.getText().toString();
                // putString with null removes the key, so an empty field clears the stored hash.
                // commit() writes synchronously before the toast appears and the screen finishes.
                getSharedPreferences("app_password", MODE_PRIVATE).edit()
                        .putString("sha256", password.isEmpty() ? null : hash(password)).commit();
                Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                finish();
            } catch (NoSuchAlgorithmException ignored) {
            }
        });
        layout.addView(input);
        layout.addView(save);
        setContentView(layout);
    }
}
