package lu.torrarix.Epsilon;

import android.content.DialogInterface;
import android.content.res.Resources;

/** dp conversion; its INSTANCE is also the button listener that just closes a dialog. */
public final class DimenUtil implements DialogInterface.OnClickListener {
    public static final DimenUtil INSTANCE = new DimenUtil();

    public static float dpToPx(float dp, Resources resources) {
        return dp * resources.getDisplayMetrics().density;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
