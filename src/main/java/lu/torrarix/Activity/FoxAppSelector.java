/*
 * Lists installed apps, or Xposed modules when started with a true "xposedmodule" extra, and lets
 * the user filter, sort, multi-select and export an app's APK into a user-picked document.
 * loadPackages builds the list from filterText, showSystemApps and sortMode, then hands a
 * PackageListAdapter to the list view on the UI thread; RefreshTask calls it on pull-to-refresh.
 * Selection state lives in selectedPackages, which is read and toggled through lambdas passed to
 * the list factory and adapter. Export starts in ExportCallback, which sets pendingPackage and
 * opens the picker; onActivityResult forwards request 1011 results, and exportPackage copies the
 * APK file.
 */
package lu.torrarix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import io.virtualapp.sandvxposed.R;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentSkipListSet;

import lu.torrarix.Epsilon.IntentParser;
import lu.torrarix.Epsilon.SelectionCountTask;
import kotlin.Unit;
import lu.torrarix.Epsilon.PackageHelper;
import lu.torrarix.Epsilon.ActivityRunnable;
import lu.torrarix.Epsilon.ClickHandler;
import lu.torrarix.Epsilon.UiTask;
import lu.torrarix.Epsilon.ImportTask;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import lu.torrarix.Epsilon.DismissListener;
import lu.torrarix.Epsilon.ChoiceUtils;
import lu.torrarix.Epsilon.UriResolver;
import lu.torrarix.Epsilon.WindowHelper;
import lu.torrarix.Epsilon.WindowHelper30;
import lu.torrarix.Epsilon.StringUtils;
import lu.torrarix.Epsilon.TextMatcher;
import kotlin.jvm.functions.Function1;
import lu.torrarix.Epsilon.AscendingComparator;
import lu.torrarix.Epsilon.DescendingComparator;
import lu.torrarix.Epsilon.StreamCopier;
import lu.torrarix.Epsilon.PackageListAdapter;
import lu.torrarix.Epsilon.PackageListFactory;
import lu.torrarix.Epsilon.UnknownSortException;
import lu.torrarix.Epsilon.SelectorBinding;

public final class FoxAppSelector extends Activity {

    /**
     * setupActionButton uses this binding's fab, so it must be inflated first, as onCreate does.
     */
    public SelectorBinding binding;
    /**
     * Switches the package source, the module filter, the export lookup and the action button. It
     * is re-read on each new intent.
     */
    public boolean moduleMode;
    /**
     * A sorted concurrent set, so duplicate adds are ignored and the adapter's lambdas can read
     * and toggle it from any thread.
     */
    public final ConcurrentSkipListSet<String> selectedPackages = new ConcurrentSkipListSet<>();

    /**
     * ChoiceUtils.sortKindOf maps this to a sort kind in loadPackages. Kinds 0 to 3 are handled
     * there; any other kind leaves the list view unchanged.
     */
    public int sortMode = 1;
    /**
     * Defaults to false, so apps with the FLAG_SYSTEM bit are dropped from the list.
     */
    public boolean showSystemApps;
    public boolean sortDescending;
    /**
     * Set by ExportCallback just before the document picker opens.
     */
    public String pendingPackage = "";

    /**
     * RefreshTask passes this to loadPackages.
     */
    public String filterText = "";


    /**
     * The status bar is styled before super.onCreate, using WindowHelper30 from API 30 (R) up and
     * WindowHelper below that. The rest of the setup sits in one try, so a failure partway through
     * leaves the later listeners unset.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowHelper30.setLightStatusBar(win, false);
        } else {
            WindowHelper.setLightStatusBar(win, false);
        }
        super.onCreate(savedInstanceState);
        try {
            binding = SelectorBinding.inflate(getLayoutInflater());
	        setContentView(binding.root);
            setActionBar(binding.toolbar);

            // Starts the header loading animation right away, before any list has been loaded.
            binding.refreshView.getHeaderLoadingView().start();

		    // A missing intent counts as normal app mode.
		    moduleMode = getIntent() != null && getIntent().getBooleanExtra("xposedmodule", false);
            // This must follow the moduleMode read, because the button handler and the tip dialog
            // depend on it.
            setupActionButton();

		    binding.refreshView.setOnRefreshListener(new RefreshTask());

            binding.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit posts UiTask 15 with the live Editable to the main handler instead
                    // of filtering inline.
                    try {
                        IntentParser.mainHandler.post(new UiTask(15, FoxAppSelector.this, s));
                    } catch (Exception ignored) {
                    }
                }
            });

            // The first load is queued on the main handler as ActivityRunnable 1 rather than run
            // inside onCreate.
            IntentParser.mainHandler.post(new ActivityRunnable(1, FoxAppSelector.this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Pull-to-refresh callback. It reloads with the current filterText, then runs ActivityRunnable
     * 4 on the UI thread once loadPackages returns. Errors are swallowed, and Unit is returned
     * either way.
     */
    final class RefreshTask extends Lambda implements Function0 {

        RefreshTask() {
            super(0);
        }

        @Override
        public final Object invoke() {
            try {
                loadPackages(filterText);
                runOnUiThread(new ActivityRunnable(4, FoxAppSelector.this));
            } catch (Exception ignored) {
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Only a successful result for request 1011, the code ExportCallback uses, is handled, and it
     * is posted as UiTask 12 with the returned intent. A cancelled picker is ignored, and
     * pendingPackage keeps its value.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1011) {
            try {
                IntentParser.mainHandler.post(new UiTask(12, data, FoxAppSelector.this));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        try {
            this.getMenuInflater().inflate(R.menu.app_selector_menu, menu);
        } catch (Exception ignored) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A new intent can switch between module and app mode, so moduleMode is re-read, the action
     * button is rewired, and ActivityRunnable 0 is posted.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            moduleMode = intent != null && intent.getBooleanExtra("xposedmodule", false);
            setupActionButton();
            IntentParser.mainHandler.post(new ActivityRunnable(0, FoxAppSelector.this));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The item is handed to UiTask 13. The method still returns super's default result,
            // not whether the item was handled.
            IntentParser.mainHandler.post(new UiTask(13, item, FoxAppSelector.this));
        } catch (Exception ignored) {
        }
		return super.onOptionsItemSelected(item);
	}

    /**
     * Wires the FAB to ClickHandler 0 in module mode or ClickHandler 1 otherwise. In module mode
     * it also retitles the screen and shows a tips dialog. The dialog appears on every call, so
     * each module-mode onNewIntent shows it again.
     */
    public final void setupActionButton() {
        try {
            if (moduleMode) {
                binding.fab.setOnClickListener(new ClickHandler(0,FoxAppSelector.this));
                this.setTitle(R.string.module_area_manager);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.SK_Settings);
                dialog.setMessage(R.string.sk_module_area_tips);
                dialog.setIcon(R.mipmap.ic_launcher);
                dialog.setPositiveButton(R.string.accept, DismissListener.INSTANCE);
                dialog.show();
            } else {
                binding.fab.setOnClickListener(new ClickHandler(1,FoxAppSelector.this));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sorts the list in place by the key that selector extracts, using AscendingComparator or
     * DescendingComparator according to sortDescending. A list of zero or one element returns
     * unchanged before any comparator is built.
     */
    public final void sortList(ArrayList<PackageInfo> list, Function1 selector) {
        Comparator<PackageInfo> cmp;
        if (sortDescending && list.size() > 1) {
            cmp = new DescendingComparator<>(selector);
        } else if (list.size() <= 1) {
            return;
        } else {
            cmp = new AscendingComparator<>(selector);
        }
        CollectionsKt.sortWith(list, cmp);
    }

    /**
     * Rebuilds the displayed list from scratch. It fetches packages, removes those failing the
     * mode, system and text filters, sorts them per sortMode, then sets a new PackageListAdapter
     * through ImportTask 5 on the UI thread. Modules come from PackageHelper; installed packages
     * use the PackageInfoFlags overload on API 33 and up. A failure outside the per-item loop
     * stops silently and leaves the current list showing.
     */
    public final void loadPackages(String filter) {
		try {
			PackageManager pm = this.getPackageManager();
            ConcurrentLinkedDeque<PackageInfo> list;
            if (moduleMode) {
                list = new ConcurrentLinkedDeque<>(PackageHelper.getModulePackages());
            } else {
                list = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new ConcurrentLinkedDeque<>(pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(0))) : new ConcurrentLinkedDeque<>(pm.getInstalledPackages(0));
            }

            try {
                PackageInfo app;
                // The deque's iterator supports remove, so rejected entries are dropped in place
                // during the walk.
                Iterator<PackageInfo> iterator = list.iterator();
                while(iterator.hasNext()){
                    app = iterator.next();
                    // An exception for one package is caught here, so that package stays in the
                    // list and the walk goes on.
                    try {
                        // In module mode only Xposed modules are kept; system apps are hidden unless enabled
                        if (!moduleMode || (app.applicationInfo != null && app.applicationInfo.metaData != null && app.applicationInfo.metaData.getBoolean("xposedmodule", false))) {
                            // This runs only for packages that passed the module check. A set
                            // FLAG_SYSTEM bit removes the entry unless showSystemApps is on.
                            if (!showSystemApps && ((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                                iterator.remove();
                            } else if (!StringUtils.isBlank(filter)) {
                                CharSequence label = app.applicationInfo != null ? app.applicationInfo.loadLabel(pm) : null;
                                String labelText = String.valueOf(label);
                                String mapped = IntentParser.transliterate(labelText);
                                String pkg = app.packageName;
                                String version = app.versionName == null ? "" : app.versionName;
                                // Four lowercased fields are joined by backslashes, so one query
                                // can hit the transliterated label, the raw label, the package
                                // name or the version. For example, label "Maps", package
                                // "com.example.maps" and version "1.2" give
                                // "t\maps\com.example.maps\1.2", where t is the transliterated
                                // label. A missing label adds the text "null", and a null
                                // versionName adds an empty field.
                                String searchText = mapped.toLowerCase(Locale.ROOT) + "\\" + labelText.toLowerCase(Locale.ROOT) + "\\" + pkg.toLowerCase(Locale.ROOT) + "\\" + version.toLowerCase(Locale.ROOT);
                                String lowerCase = filter.toLowerCase(Locale.ROOT);
                                boolean matched = TextMatcher.matches(searchText, lowerCase);
                                if (!matched) iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored2) {
            }

            ArrayList<PackageInfo> packages;
            // Kind 0 keeps fetch order; 1 sorts by LabelKeySelector, 2 by package name and 3 by
            // LastUpdateSelector's key. Any other kind throws UnknownSortException, which the
            // outer catch swallows, so no adapter is set.
            int sortKind = ChoiceUtils.sortKindOf(this.sortMode);
            if (sortKind == 0) {
                packages = new ArrayList<>(list);
            } else if (sortKind == 1) {
                packages = new ArrayList<>(list);
                sortList(packages, new LabelKeySelector(pm));
            } else if (sortKind == 2) {
                packages = new ArrayList<>(list);
                sortList(packages, PackageNameSelector.PACKAGE_NAME_SELECTOR);
            } else if (sortKind == 3) {
                packages = new ArrayList<>(list);
                sortList(packages, LastUpdateSelector.LAST_UPDATE_SELECTOR);
            } else {
                throw new UnknownSortException();
            }
            final ListView mainListView = this.findViewById(R.id.listView);
            // Predicate passed to the list factory. It is true only when the set is non-empty, the
            // name is non-blank and the name is in selectedPackages; on an error it yields false.
            final class SelectedFilter extends Lambda implements Function1 {
                SelectedFilter() {
                    super(1);
                }

                @Override
                public final Object invoke(Object p1) {
                    String pkg = (String) p1;
                    boolean match = false;
                    try {
                        if (!selectedPackages.isEmpty() && !StringUtils.isBlank(pkg)) {
                            match = selectedPackages.contains(pkg);
                        }
                    } catch (Exception ignored) {
                    }
                    return match;
                }
            }
            // Row click handler. It flips the package's membership in selectedPackages, then posts
            // SelectionCountTask with the new size; for example, ticking a third app posts 3.
            final class ToggleSelection extends Lambda implements Function1 {
                ToggleSelection() {
                    super(1);
                }

                @Override
                public final Object invoke(Object p1) {
                    String pkg = (String) p1;
                    try {
                        if (selectedPackages.contains(pkg)) {
                            selectedPackages.remove(pkg);
                        } else {
                            selectedPackages.add(pkg);
                        }
                        final int count = selectedPackages.size();
                        IntentParser.mainHandler.post(new SelectionCountTask(count,FoxAppSelector.this,4));
                    } catch (Exception ignored) {
                    }
                    return Unit.INSTANCE;
                }
            }
            // The adapter receives the selection predicate (through PackageListFactory), the
            // toggle, and an ExportCallback bound to this activity, which routes export requests
            // into pendingPackage and the picker.
            PackageListAdapter mainPackageListAdapter = new PackageListAdapter(FoxAppSelector.this, PackageListFactory.DEFAULT.create(packages, pm, new SelectedFilter(), moduleMode), new ToggleSelection(), new ExportCallback(FoxAppSelector.this), moduleMode);
            FoxAppSelector.this.runOnUiThread(new ImportTask(FoxAppSelector.this,mainListView,mainPackageListAdapter, 5));
		} catch (Exception ignored) {
		}
	}

    // Copies the APK of the given package into the document chosen by the user
    public final void exportPackage(Intent data, String selectedPackage) {
        // This is declared outside the try so that failures before the copy can still close the
        // output.
        OutputStream os = null;
        FileInputStream inputStream;
        Uri dest;
        ApplicationInfo info;
        try {
            dest = data.getData();
            // A result without a URI means there is nothing to write, so the method returns before
            // opening any stream.
            if (dest == null) return;
            os = getContentResolver().openOutputStream(dest);
            // Module packages are looked up with PackageHelper.getModuleInfo, and others through
            // PackageManager using the ApplicationInfoFlags overload on API 33 and up.
            if (moduleMode) {
                info = PackageHelper.getModuleInfo(selectedPackage);
            } else {
                info = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getPackageManager().getApplicationInfo(selectedPackage, PackageManager.ApplicationInfoFlags.of(0)) : getPackageManager().getApplicationInfo(selectedPackage, 0);
            }
            // An unknown package closes the opened output and returns with nothing written.
            if (info == null) {
                UriResolver.closeWith(os, null);
                return;
            }
            // sourceDir points at the installed APK file, which is copied byte for byte.
            inputStream = new FileInputStream(info.sourceDir);
        } catch (Exception ignored) {
            UriResolver.closeWith(os, null);
            return;
        }
        try {
			try {
                // The copy runs only when the resolver returned a stream. On a copy error, both
                // streams go to UriResolver.closeWith with that error, which is rethrown and
                // swallowed by the outer catch, so the completion runnable never runs.
                if (os != null) StreamCopier.copy(inputStream, os);
			} catch (Throwable copyError) {
                UriResolver.closeWith(inputStream, copyError);
                UriResolver.closeWith(os, copyError);
                throw copyError;
			}
            UriResolver.closeWith(inputStream, null);
            inputStream.close();
            if (os != null) os.close();
            // This is reached only after a finished copy and close; ActivityRunnable 2 then runs
            // on the UI thread.
            this.runOnUiThread(new ActivityRunnable(2, FoxAppSelector.this));
        } catch (Exception ignored) {
		}
	}
}
