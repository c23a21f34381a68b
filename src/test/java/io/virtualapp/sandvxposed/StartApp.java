/*
 * Launches an activity under Robolectric from system properties and prints each screen's visible
 * texts and checkable states as an indented tree. It follows up to four activities that each
 * screen starts in turn. The first intent is the package launch intent unless a class is named,
 * and the extras and data from the properties are added before the first launch.
 */
package io.virtualapp.sandvxposed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app under Robolectric as Android does and prints what the screen shows. Not part of
 * the test run: README's start commands run it with -Dtest=StartApp, optionally naming
 * -Dactivity=CLASS, -Dextras=KEY=VALUE[,KEY=VALUE] (a value "true"/"false" is a boolean) and -Ddata=URI.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        // Each comma-separated pair is split at its first '=', so "a=b=c" gives key "a" and value
        // "b=c"; a pair without '=', as an empty property gives, is skipped.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        // At most four hops, so a screen that keeps starting screens cannot loop forever; the loop
        // also stops once a screen starts nothing.
        for (int hop = 0; intent != null && hop < 4; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Wait.until with an always-true condition runs a single 17 ms looper pass; the sleep
            // between two such passes gives loader threads time to post, and the second pass
            // delivers their results before printing.
            Wait.until(() -> true);
            Thread.sleep(500);
            Wait.until(() -> true);
            System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
            // A finishing screen is named but its views are not printed.
            if (!activity.isFinishing()) print(activity.getWindow().getDecorView(), "");
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A checkable text view such as a check box prints its text followed by [on] or [off];
            // an untitled checkable prints the state alone, and each level of nesting adds two
            // spaces.
            String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(indent + ((TextView) view).getText() + state);
        } else if (view instanceof Checkable) {
            System.out.println(indent + (((Checkable) view).isChecked() ? "[on]" : "[off]"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
