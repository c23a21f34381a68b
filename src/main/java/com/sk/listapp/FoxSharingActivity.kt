/*
 * Presents a chooser of activities that can receive an incoming share intent, limited to packages
 * that PackageHelper reports as installed, with one row per user id. onCreate hands the launching
 * intent to an ImportTask run on a background thread. showShareChooser first grants this package
 * read or write access to the URIs the intent carries. It then gathers ResolveInfo entries from
 * PackageHelper and from the system PackageManager, turns them into ShareItem rows, and posts a
 * ShareAdapter to the UI thread through UiRunnable. When no row is built, or the intent is null,
 * the activity finishes.
 */
package com.sk.listapp

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import io.virtualapp.sandvxposed.R
import lu.torrarix.Epsilon.BackgroundRunnable
import lu.torrarix.Epsilon.BaseActivity
import lu.torrarix.Epsilon.ImportTask
import lu.torrarix.Epsilon.PackageHelper
import lu.torrarix.Epsilon.TaskRunner
import lu.torrarix.Epsilon.UiRunnable

class FoxSharingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent is handed to ImportTask, and the runner is prepared before the
        // background thread starts.
        val importTask = ImportTask(this, intent)
        TaskRunner.instance.prepare()
        Thread(BackgroundRunnable(importTask, 0)).start()
    }

    /**
     * One chooser row: a target component as seen by one user id, with its label and icon;
     * componentName is lateinit and must be set before the row is shown.
     */
    class ShareItem {
        var label: String = ""
        var userId: Int = 0
        lateinit var componentName: ComponentName
        var icon: Drawable? = null
    }

    /**
     * Inflates one row and caches its icon and name views; it is stored in the row's tag so
     * recycled rows skip the lookups.
     */
    class ViewHolder(context: Context, parent: ViewGroup) {
        val itemView: View
        val iconView: ImageView
        val nameView: TextView

        init {
            this.itemView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false)
            this.iconView = itemView.findViewById<ImageView>(R.id.item_share_icon) as ImageView
            this.nameView = itemView.findViewById<TextView>(R.id.item_share_name) as TextView
        }
    }

    inner class ShareAdapter(private val items: List<ShareItem>, private val context: Context) : BaseAdapter() {
        /**
         * Fallback taken from the platform's default app icon, used for items whose icon is null.
         */
        private val defaultIcon: Drawable? = ResourcesCompat
                .getDrawable(resources, android.R.drawable.sym_def_app_icon, theme)

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder?
            if (convertView == null) {
                // A new row gets a holder stored as its tag; a recycled convertView must carry a
                // ViewHolder tag from this adapter.
                holder = ViewHolder(context, parent)
                view = holder.itemView
                view.setTag(holder)
            } else {
                holder = convertView.getTag() as ViewHolder
                view = convertView
            }
            val item = items[position]
            try {
                // Shows the label, the user id and the last segment of the class name, for example
                // "Mail (10/ComposeActivity)" for class x.y.ComposeActivity; any exception leaves
                // the text unchanged.
                holder.nameView.text = item.label + " (" + item.userId + '/' + item.componentName.className.split('.').last() + ')'
            } catch (e: Throwable) {
            }

            try {
                if (item.icon != null) {
                    holder.iconView.setImageDrawable(item.icon)
                } else {
                    holder.iconView.setImageDrawable(defaultIcon)
                }
            } catch (e: Throwable) {
            }

            return view
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun showShareChooser(activity: FoxSharingActivity, intent: Intent) {
            val shareItems = ArrayList<ShareItem>()
            // grantSharePermissions returns the same intent, or null only for a null intent, so
            // orig is the shared intent itself.
            val orig = activity.grantSharePermissions(intent)
            if (orig != null) {
                var spacePackages: MutableSet<String>
                val action = orig.getAction()
                val type = orig.getType()
                try {
                    val pm = activity.packageManager
                    // Starts from PackageHelper's resolution by action and MIME type, copied into
                    // an ArrayList so that system matches can be appended.
                    var realResolved: ArrayList<ResolveInfo?> = ArrayList(PackageHelper.resolveActivities(Intent(action), type))
                    // A copy with component and package cleared, so the system query matches every
                    // handler rather than one explicit target.
                    var genericIntent = Intent(intent).setComponent(null).setPackage(null)
                    var generic: MutableList<ResolveInfo?>
                    // On API 33 and later the flags are passed as ResolveInfoFlags; both branches
                    // pass MATCH_ALL.
                    generic = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        pm.queryIntentActivities(genericIntent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong()))
                    } else pm.queryIntentActivities(genericIntent, PackageManager.MATCH_ALL)
                    val packages: List<PackageInfo> = PackageHelper.getInstalledPackages() ?: emptyList()
                    spacePackages = HashSet()
                    for (p in packages) {
                        spacePackages.add(p.packageName)
                    }
                    if (!generic.isEmpty()) {
                        for (ri in generic) {
                            if (ri!!.activityInfo == null) continue
                            // System matches are kept only when their package is among
                            // PackageHelper's installed packages.
                            if (spacePackages.contains(ri.activityInfo!!.packageName)) {
                                realResolved.add(ri)
                            }
                        }
                    }
                    for (ri in realResolved) {
                        try {
                            // Entries with no activity info or class name are skipped, and an
                            // error on one entry drops only that entry.
                            val ai = ri!!.activityInfo ?: continue
                            var clsName = ai.name ?: continue
                            var cn = ComponentName(ai.packageName, clsName)
                            var userIds = PackageHelper.getUserIds(ai.packageName)
                            val label: String = ai.loadLabel(pm).toString()
                            val icon = ai.loadIcon(pm)
                            // The label and icon are loaded once per activity and shared by the
                            // rows for each user id; an empty id list adds no rows.
                            for (userId in userIds) {
                                val shareItem = ShareItem()
                                shareItem.componentName = cn
                                shareItem.userId = userId
                                shareItem.label = label
                                shareItem.icon = icon
                                shareItems.add(shareItem)
                            }
                        } catch (e: Exception) {
                        }

                    }
                } catch (e: Exception) {
                }

                // Rows built before an exception in the outer block are still shown.
                if (shareItems.size != 0) {
                    val shareAdapter = activity.ShareAdapter(shareItems, activity)
                    activity.runOnUiThread(UiRunnable(activity, shareAdapter, intent, 1))
                    return
                }
            }

            // Reached when the intent was null or no row was built.
            activity.finish()
        }
    }

    /**
     * Grants this package read access to the intent's data URI, its first clip item URI and
     * EXTRA_STREAM, and write access to MediaStore.EXTRA_OUTPUT. It recurses into EXTRA_INTENT and
     * each Intent in EXTRA_INITIAL_INTENTS, and returns the same intent, or null only for null
     * input.
     */
    fun grantSharePermissions(intent: Intent?): Intent? {
        if (intent == null) return null
        try {
            val extraIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            if (extraIntent != null) grantSharePermissions(extraIntent)
            val data = intent.data
            // Each grant has its own try, so one failing URI does not stop the rest.
            try {
                if (data != null) grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: Exception) {
            }

            val clipData = intent.clipData
            // Only the first clip item is covered; further items get no grant.
            if (clipData != null && clipData.itemCount > 0) {
                val clipDataUri = clipData.getItemAt(0).uri
                try {
                    if (clipDataUri != null) grantUriPermission(packageName, clipDataUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: Exception) {
                }

            }
            if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                try {
                    if (output != null) grantUriPermission(packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                } catch (e: Exception) {
                }

            }
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                try {
                    if (stream != null) grantUriPermission(packageName, stream, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: Exception) {
                }

            }
            val initialIntents = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)
            if (initialIntents != null) {
                // Entries in the array that are not Intents are ignored.
                for (parcelable in initialIntents) {
                    if (parcelable is Intent) grantSharePermissions(parcelable)
                }
            }
        } catch (e: Exception) {
        }

        return intent
    }
}
