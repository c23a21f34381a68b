package lu.torrarix.Epsilon;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriResolver {
    /** The folder of the app's cache that holds the copies of picked content. */
    public static File importDir(Context context) {
        File dir = new File(context.getCacheDir(), "import");
        dir.mkdirs();
        return dir;
    }

    /** Copies the content behind uri into a readable file of the app and returns that file. */
    public static File resolve(Context context, Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "picked";
        File file = new File(importDir(context), System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            StreamCopier.copy(in, out);
        }
        return file;
    }

    /** Closes the resource; a failure to close is added to cause, if any. */
    public static void closeWith(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            if (cause != null) cause.addSuppressed(t);
        }
    }
}
