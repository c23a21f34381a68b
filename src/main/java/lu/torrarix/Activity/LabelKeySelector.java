/*
 * Sort key for FoxAppSelector's label order: the app label passed through
 * IntentParser.transliterate and lowercased with Locale.ROOT. With no applicationInfo or label, it
 * falls back to the lowercased package name. If anything throws, the package name is returned
 * without lowercasing.
 */
package lu.torrarix.Activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

import lu.torrarix.Epsilon.IntentParser;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class LabelKeySelector extends Lambda implements Function1 {
	public final PackageManager manager;

	public LabelKeySelector(PackageManager manager) {
		super(1);
		this.manager = manager;
	}

	@Override
	public final Object invoke(Object p1) {
		PackageInfo it = (PackageInfo) p1;
		String result;
		try {
			final PackageItemInfo info = it.applicationInfo;
			CharSequence label = info == null ? null : info.loadLabel(this.manager);
			String name = label == null ? null : label.toString();
			result = name == null ? null : IntentParser.transliterate(name);
			if (result == null) {
				result = it.packageName;
			}
			result = result.toLowerCase(Locale.ROOT);
		} catch (Exception ex) {
			result = it.packageName;
		}
		return result;
	}
}
