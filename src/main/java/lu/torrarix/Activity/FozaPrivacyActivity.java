/*
 * Shows privacy log entries grouped by app in a list. PrivacyLoaderTask runs on a new thread at
 * creation and on each new intent, and pull-to-refresh calls loadPrivacyItems through
 * PrivacyLoadCallback. loadPrivacyItems merges runs of entries from the same app, builds a
 * PrivacyAdapter, and hands it with the list view to ImportTask 6 on the UI thread.
 */
package lu.torrarix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.sk.desktop.vui.RefreshableView;

import io.virtualapp.sandvxposed.R;

import java.util.ArrayList;
import java.util.LinkedList;

import lu.torrarix.Epsilon.PrivacyAdapter;
import kotlin.jvm.internal.Intrinsics;
import lu.torrarix.Epsilon.PrivacyGroup;
import lu.torrarix.Epsilon.PrivacyEntry;
import lu.torrarix.Epsilon.PrivacyLoaderTask;
import lu.torrarix.Epsilon.ImportTask;
import lu.torrarix.Epsilon.PrivacyRepository;
import lu.torrarix.Epsilon.FabClickListener;

public final class FozaPrivacyActivity extends Activity {

	/**
	 * Entries are grouped only while they are adjacent. For A "x", A "y", B "z", A "w", the groups
	 * are A "x\ny", B "z" and A "w", with the first A count raised once for the merge. Any
	 * exception drops the whole reload silently.
	 */
	public final void loadPrivacyItems()
	{
		try {
			// 读取隐私日志
			ArrayList<PrivacyGroup> data = new ArrayList<>();

			PrivacyGroup pg = null;
			LinkedList<PrivacyEntry> entries = new LinkedList<PrivacyEntry>();
			// Consecutive entries of the same app are merged into one group
			for (PrivacyEntry entry : PrivacyRepository.loadEntries(entries)) {
				// Intrinsics.areEqual is null-safe, so entries whose names are both null still
				// merge.
				if (pg != null && Intrinsics.areEqual(pg.appName, entry.appName) && Intrinsics.areEqual(pg.packageName, entry.packageName)) {
					pg.count = (pg.count + 1);
					pg.message = pg.message + "\n" + entry.message;
				} else {
					pg = new PrivacyGroup();
					// Each group gets a zero timestamp instead of an entry's time.
					pg.timestamp = 0L;
					pg.appName = entry.appName;
					pg.message = entry.message;
					pg.packageName = entry.packageName;
					data.add(pg);
				}
			}
			PrivacyAdapter privacyItemsAdapter = new PrivacyAdapter(this, data);
			ListView mainListView = this.findViewById(R.id.listView);
			runOnUiThread(new ImportTask(mainListView, privacyItemsAdapter, FozaPrivacyActivity.this, 6));
		} catch (Exception ignored) {
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.activity_foza_privacy);
			Toolbar toolbar = this.findViewById(R.id.toolbar);
			this.setActionBar(toolbar);
			this.findViewById(R.id.fab2).setOnClickListener(new FabClickListener(1, FozaPrivacyActivity.this));
			final RefreshableView refreshableView = this.findViewById(R.id.refreshItems);
			refreshableView.setOnRefreshListener(new PrivacyLoadCallback(FozaPrivacyActivity.this));
			// Loading runs off the UI thread; PrivacyLoaderTask gets mode 1 here and mode 0 on new
			// intents.
			Thread t = new Thread(new PrivacyLoaderTask(FozaPrivacyActivity.this, 1));
			t.start();
			Toast.makeText(FozaPrivacyActivity.this, R.string.sk_privacy_tips, Toast.LENGTH_SHORT).show();
		} catch (Exception ignored) {
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Thread t = new Thread(new PrivacyLoaderTask(FozaPrivacyActivity.this, 0));
		t.start();

	}
}
