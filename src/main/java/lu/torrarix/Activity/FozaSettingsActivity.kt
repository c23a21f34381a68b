/*
 * Builds a settings list in a RecyclerView and wires two kinds of input to it. Tapping one of the
 * seven switch rows (positions 2 to 8) queues work on the shared single-thread switchWriter. That
 * work runs a ConfigManager setter and then a Flags enable or disable, except for the domain
 * filter switch, which only touches Flags. Long-pressing the other rows runs a UI-thread action
 * that opens a screen, starts a helper, shows a dialog, restarts through CacheManager or saves the
 * config. Each row's position in the list must match its key in swListener or listener, so
 * inserting a row shifts every later mapping.
 */
package lu.torrarix.Activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.sk.listapp.AppPwdSetting
import fuck.BackupHelper
import fuck.CacheManager
import fuck.ConfigManager
import fuck.DomainFilterHelper
import fuck.ErrorReporter
import fuck.Flags
import fuck.ItemType
import fuck.SettingItem
import fuck.SettingsAdapter
import fuck.SettingsViewHolder
import io.virtualapp.home.SettingAct
import io.virtualapp.sandvxposed.R
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

class FozaSettingsActivity: AppCompatActivity() {
    /**
     * Replaced with a new SettingsAdapter on every initViews call, and stays null until the first
     * call gets that far.
     */
    var adapter: SettingsAdapter? = null

    companion object {
        // One thread for every switch write, so the writes run in the order the switches changed.
        private val switchWriter = Executors.newSingleThreadExecutor()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_foza_settings)
        initViews()
    }

    /**
     * Rebuilding on a new intent rereads every switch state from Flags, so a reused activity shows
     * the current flag values instead of the states it built earlier.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initViews()
    }

    /**
     * Each of these objects is a no-argument function value, so it can sit in swListener's pairs.
     * Through DisableAppUnpack, invoke delegates to a private method that calls the ConfigManager
     * setter first and then, inside also, flips the matching Flags key.
     */
    private object EnableFoxIoRedirect: () -> Unit {
        override fun invoke() = enableFoxIoRedirect()

        private fun enableFoxIoRedirect() = ConfigManager.getInstance().setFoxIoRedirect(true).also {
            Flags.enable("fox_io_redirect")
        }
    }

    private object DisableFoxIoRedirect: () -> Unit {
        override fun invoke() = disableFoxIoRedirect()

        private fun disableFoxIoRedirect() = ConfigManager.getInstance().setFoxIoRedirect(false).also {
            Flags.disable("fox_io_redirect")
        }
    }

    private object EnableChinaUnityCompat: () -> Unit {
        override fun invoke() = enableChinaUnityCompat()

        private fun enableChinaUnityCompat() = ConfigManager.getInstance().setChinaUnityCompat(true).also {
            Flags.enable("china_unity_compat")
        }
    }

    private object DisableChinaUnityCompat: () -> Unit {
        override fun invoke() = disableChinaUnityCompat()

        private fun disableChinaUnityCompat() = ConfigManager.getInstance().setChinaUnityCompat(false).also {
            Flags.disable("china_unity_compat")
        }
    }

    private object EnableMergeInOne: () -> Unit {
        override fun invoke() = enableMergeInOne()

        private fun enableMergeInOne() = ConfigManager.getInstance().setMergeInOne(true).also {
            Flags.enable("merge_in_one")
        }
    }

    private object DisableMergeInOne: () -> Unit {
        override fun invoke() = disableMergeInOne()

        private fun disableMergeInOne() = ConfigManager.getInstance().setMergeInOne(false).also {
            Flags.disable("merge_in_one")
        }
    }

    private object EnableInternalAppEnh: () -> Unit {
        override fun invoke() = enableInternalAppEnh()

        private fun enableInternalAppEnh() = ConfigManager.getInstance().setInternalAppEnh(true).also {
            Flags.enable("internal_app_enh")
        }
    }

    private object DisableInternalAppEnh: () -> Unit {
        override fun invoke() = disableInternalAppEnh()

        private fun disableInternalAppEnh() = ConfigManager.getInstance().setInternalAppEnh(false).also {
            Flags.disable("internal_app_enh")
        }
    }

    private object EnableExposeGapps: () -> Unit {
        override fun invoke() = enableExposeGapps()

        private fun enableExposeGapps() = ConfigManager.getInstance().setExposeGapps(true).also {
            Flags.enable("expose_gapps")
        }
    }

    private object DisableExposeGapps: () -> Unit {
        override fun invoke() = disableExposeGapps()

        private fun disableExposeGapps() = ConfigManager.getInstance().setExposeGapps(false).also {
            Flags.disable("expose_gapps")
        }
    }

    private object EnableAppUnpack: () -> Unit {
        override fun invoke() = enableAppUnpack()

        private fun enableAppUnpack() = ConfigManager.getInstance().setAppUnpack(true).also {
            Flags.enable("foza_app_unpack")
        }
    }

    private object DisableAppUnpack: () -> Unit {
        override fun invoke() = disableAppUnpack()

        private fun disableAppUnpack() = ConfigManager.getInstance().setAppUnpack(false).also {
            Flags.disable("foza_app_unpack")
        }
    }

    /**
     * Unlike the pairs above, the domain filter switch writes only the Flags key domain_filter_t
     * and no ConfigManager setting.
     */
    private object EnableDomainFilter: () -> Unit {
        override fun invoke() = enableDomainFilter()

        private fun enableDomainFilter() = Flags.enable("domain_filter_t")
    }

    private object DisableDomainFilter: () -> Unit {
        override fun invoke() = disableDomainFilter()

        private fun disableDomainFilter() = Flags.disable("domain_filter_t")
    }

    /**
     * Builds the full row list, attaches a fresh adapter and registers both listeners. Any
     * exception during setup, including a null from findViewById hitting !!, is reported and
     * leaves the screen as far as setup got.
     */
    private fun initViews() {
        try {
            val floatingActionButton = findViewById<FloatingActionButton>(R.id.fab)
            // The floating button's only effect is a long Snackbar, and a failure while showing it
            // is reported instead of thrown.
            floatingActionButton!!.setOnClickListener { view ->
                try {
                    Snackbar.make(view, R.string.zc_desktop_float, Snackbar.LENGTH_LONG).setAction(R.string.back, null).show()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
            val settings = findViewById<RecyclerView>(R.id.FozaSettings)
            val list = ArrayList<SettingItem>()

            // Row order fixes the positions used as map keys below: 0 and 1 open screens, 2 to 8
            // are the switches and 9 to 16 are plain rows.
            list.add(SettingItem(ItemType.TYPE_MAIN_SHOW_ARROW, getString(R.string.module_area_manager), R.drawable.btn_plugin, "", true))
            list.add(SettingItem(ItemType.TYPE_MAIN_SHOW_ARROW, getString(R.string.pwd_setting), R.drawable.btn_lock, "", true))
            // Switch rows carry their starting state as the string "true" or "false" from
            // Flags.isSet, and -1 where the arrow rows pass a drawable.
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_bypass_app_check), -1, if (Flags.isSet("fox_io_redirect")) "true" else "false", true)) // EnableFoxIoRedirect
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_china_unity_compat), -1, if (Flags.isSet("china_unity_compat")) "true" else "false", true)) // EnableChinaUnityCompat
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_process_merger), -1, if (Flags.isSet("merge_in_one")) "true" else "false", true)) // EnableMergeInOne
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_internal_app_enhancement), -1, if (Flags.isSet("internal_app_enh")) "true" else "false", true)) // EnableInternalAppEnh
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_gapps_switch), -1, if (Flags.isSet("expose_gapps")) "true" else "false", true)) // EnableExposeGapps
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_sdump), -1, if (Flags.isSet("foza_app_unpack")) "true" else "false", true)) // EnableAppUnpack
            list.add(SettingItem(ItemType.TYPE_SETTING_SW, getString(R.string.sk_adblock_dns), -1, if (Flags.isSet("domain_filter_t")) "true" else "false", true)) // EnableDomainFilter
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.more_options), -1, "", true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.backup_restore), -1, getString(R.string.backup), true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.sk_domain_filter_tips), -1, "AdBlock", true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.SK_Settings), -1, "", true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.about), -1, "", true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.restartapp), -1, "", true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.sk_invalid_cache_restart), -1, "", true))
            list.add(SettingItem(ItemType.TYPE_SETTING, getString(R.string.back), -1, "", true))
            adapter = SettingsAdapter(list)
            settings!!.adapter = adapter
            settings.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            adapter!!.setSwitchId(R.id.sw_setting)
            // Switch position -> (action when checked, action when unchecked)
            val swListener: HashMap<Int, Pair<() -> Unit, () -> Unit>> = hashMapOf(
                2 to Pair(EnableFoxIoRedirect, DisableFoxIoRedirect),
                3 to Pair(EnableChinaUnityCompat, DisableChinaUnityCompat),
                4 to Pair(EnableMergeInOne, DisableMergeInOne),
                5 to Pair(EnableInternalAppEnh, DisableInternalAppEnh),
                6 to Pair(EnableExposeGapps, DisableExposeGapps),
                7 to Pair(EnableAppUnpack, DisableAppUnpack),
                8 to Pair(EnableDomainFilter, DisableDomainFilter)
            )
            // Each toggle queues its ConfigManager and Flags writes on switchWriter, off the UI
            // thread. Rapid toggles run one after another, in order.
            adapter!!.setOnItemClick(fun(holder: SettingsViewHolder, view: View, i: Int) {
                // Position i is the one the adapter reports. For example, a tap on row 4 with the
                // switch now checked runs EnableMergeInOne, which sets merge in one in
                // ConfigManager and then enables merge_in_one.
                switchWriter.execute(Runnable {
                    try {
                        // Clicks whose view is not a SwitchCompat are dropped, so only switch
                        // changes reach the actions.
                        if (view !is SwitchCompat) return@Runnable
                        // Positions without a pair, such as 0 or 9, end the task with nothing
                        // written.
                        val actions = swListener[i] ?: return@Runnable
                        (if (view.isChecked) actions.first else actions.second)?.invoke()
                    } catch (e: Exception) {
                        // An exception from a write is reported on the writer thread rather than
                        // thrown out of the task, and later queued writes still run.
                        ErrorReporter.report(e)
                    }
                })
            })
            // Item position -> action run on the UI thread
            val listener: HashMap<Int, () -> Unit> = hashMapOf(
                0 to {
                    // Position 0 opens FoxAppSelector with xposedmodule set to true, while
                    // position 12 opens the same screen without that extra.
                    startActivity(Intent(this@FozaSettingsActivity, FoxAppSelector::class.java).putExtra("xposedmodule", true))
                },
                1 to {
                    startActivity(Intent(this@FozaSettingsActivity, AppPwdSetting::class.java))
                },
                9 to {
                    startActivity(Intent(this@FozaSettingsActivity, SettingAct::class.java))
                },
                10 to {
                    // The helper is built around this activity and run straight away on the UI
                    // thread.
                    BackupHelper(this@FozaSettingsActivity).run()
                },
                11 to {
                    DomainFilterHelper.get().start(this@FozaSettingsActivity)
                },
                12 to {
                    startActivity(Intent(this@FozaSettingsActivity, FoxAppSelector::class.java))
                },
                13 to {
                    with (AlertDialog.Builder(this@FozaSettingsActivity)) {
                        setTitle(R.string.about)
                        // about_info uses ## as a line-break marker, so "A##B" is shown as "A" and
                        // "B" on two lines.
                        setMessage(Regex("##").replace(resources.getString(R.string.about_info), "\n"))
                        setNegativeButton(R.string.back) { dialog, _ ->
                            dialog.dismiss()
                        }.setCancelable(true).create().show()
                    }
                },
                14 to {
                    // The restart goes through CacheManager first, and only after it returns does
                    // the long Toast appear.
                    CacheManager.getInstance().restart();
                    Toast.makeText(this@FozaSettingsActivity, R.string.restartfinish, Toast.LENGTH_LONG).show();
                },
                15 to {
                    // Saves the config before broadcasting lu.torrarix.refresh.app.list. A failed
                    // broadcast is reported, but the success Toast still shows.
                    ConfigManager.getInstance().save()
                    try {
                        sendBroadcast(Intent().setAction("lu.torrarix.refresh.app.list"))
                    } catch (e: Exception) {
                        ErrorReporter.report(e)
                    }
                    Toast.makeText(this@FozaSettingsActivity, R.string.save_success, Toast.LENGTH_LONG).show()
                },
                16 to {
                    // The back row closes this activity and returns to whatever screen started it.
                    finish()
                }
            )
            // Row actions fire on long press, not on tap. Positions 2 to 8 have no entry here, so
            // long-pressing a switch row does nothing.
            adapter!!.setOnItemLongClick(fun(holder: SettingsViewHolder, view: View, i: Int) {
                try {
                    // This return leaves only the listener, so unmapped positions end quietly
                    // without posting anything.
                    val actions = listener[i] ?: return
                    // runOnUiThread runs the action at once when already on the UI thread and
                    // posts it otherwise, so every action can start activities and show dialogs
                    // either way.
                    runOnUiThread {
                        actions.invoke()
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            })
        } catch (e: Exception) {
            // Reached for any setup failure; adapter and listeners stay as far as initViews got
            // before it.
            ErrorReporter.report(e)
        }
    }
}
