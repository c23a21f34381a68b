package lu.torrarix.Epsilon;

import android.content.Intent;
import android.icu.text.Transliterator;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public final class IntentParser {
    /** The extras that carry an APK's path and several package names to the installer. */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PATHS = "paths";

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Transliterator latin;

    /** The installer's input: a file path extra, a content uri as data, or package names. */
    public static IntentPayload parse(Intent intent) {
        IntentPayload payload = new IntentPayload();
        if (intent == null) return payload;
        payload.path = intent.getStringExtra(EXTRA_PATH);
        payload.uri = intent.getData();
        payload.paths = intent.getStringArrayExtra(EXTRA_PATHS);
        return payload;
    }

    /** The label in Latin letters, so that a search in ASCII finds it. */
    public static synchronized String transliterate(String text) {
        if (latin == null) latin = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        return latin.transliterate(text);
    }

    /** True when the native library folder holds a library. */
    public static boolean hasNativeLibs(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (f.getName().endsWith(".so")) return true;
        }
        return false;
    }
}
