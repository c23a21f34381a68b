/*
 * Implements a pull-to-refresh container: a header inflated from a layout sits above an
 * AdapterView child and is kept out of sight with a negative top margin equal to its height.
 * Touches on the list go to onTouch. Only while the list is at its very top, onTouch drags the
 * header down by half the finger distance and tracks whether a release should refresh or reset. On
 * release, a task started on a new thread steps the margin toward a target and posts each step to
 * the main thread. ReleaseTask fires the refresh listener, and ResetTask hides the header again.
 * onLayout must run once before any touch is handled, because it measures the header and attaches
 * the listener.
 */
package com.sk.desktop.vui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import com.jalvonia.component.zcutil.CustomLoadingView
import io.virtualapp.sandvxposed.R
import lu.torrarix.Epsilon.DelayedAnimatorStart
import lu.torrarix.Epsilon.MainThread

class RefreshableView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnTouchListener {
    interface OnRefreshListener {
        fun onRefresh()
    }

    /**
     * Set through either setOnRefreshListener overload; ReleaseTask calls it once the header's
     * margin has stepped down to zero.
     */
    private var refreshListener: OnRefreshListener? = null
    private val headerView: View
    /**
     * Only set when the second child is an AdapterView; while it is null no touch listener is
     * attached, so pulling never starts.
     */
    private var contentView: AdapterView<*>? = null
    /**
     * Raw screen Y where the current pull started; it is reset on ACTION_DOWN and also when the
     * list first reaches its top in the middle of a gesture.
     */
    private var touchStartY = 0f
    private var initialized = false
    private var ableToPull = false
    /**
     * Becomes true once a move passes the slop in this gesture, so the gesture is consumed even
     * while the state is still DONE.
     */
    private var moved = false
    private lateinit var headerLayoutParams: ViewGroup.MarginLayoutParams
    /**
     * The negative header height, for example -120 for a 120px header, so the header sits fully
     * above the visible area.
     */
    private var hiddenTopMargin = 0
    private val loadingView: CustomLoadingView
    private var state = TaskStates.DONE
    /**
     * Holds the state seen at the previous touch event, so the loading view is started only when
     * the state changes.
     */
    private var lastState = TaskStates.DONE
    private val touchSlop: Int

    init {
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true)
        loadingView = headerView.findViewById<View>(R.id.loading_view) as CustomLoadingView
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        orientation = VERTICAL
        addView(headerView, 0)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Re-evaluated on every event, because the list may scroll to or away from its top during
        // a single gesture.
        setIsAbleToPull(event)
        if (ableToPull) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    moved = false
                    touchStartY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val touchDiff = (event.rawY - touchStartY).toInt()
                    // On an upward drag with the header already hidden, the event is left to the
                    // list so it scrolls normally.
                    if (touchDiff <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin) {
                        return false
                    }
                    // Movements shorter than the system touch slop, and any upward movement, are
                    // not treated as a pull.
                    if (touchDiff < touchSlop) {
                        return false
                    }
                    moved = true
                    // While a refresh is loading, further drags do not move the header.
                    if (state != TaskStates.LOADING) {
                        // 完全显示Header
                        if (headerLayoutParams.topMargin > 0) {
                            // The state is derived from the margin set by the previous move, so it
                            // lags one event behind the header position.
                            state = TaskStates.RELEASE_TO_REFRESH
                        } else {
                            // 隐藏Header
                            state = TaskStates.PULL_TO_REFRESH
                        }
                        // 通过偏移MarginTop来实现下拉
                        headerLayoutParams.topMargin = touchDiff / 2 + hiddenTopMargin
                        // Halving adds resistance. With hiddenTopMargin -120 and a 300px drag, the
                        // margin becomes 150 - 120 = 30, so the header is fully out and the next
                        // move switches the state to RELEASE_TO_REFRESH.
                        headerView.layoutParams = headerLayoutParams
                    }
                }
                else -> when (state) {
                    // Any action other than DOWN or MOVE, such as UP or CANCEL, ends the pull:
                    // past the threshold the header animates and refreshes, otherwise it slides
                    // back to hidden.
                    TaskStates.RELEASE_TO_REFRESH -> ReleaseTask().execute()
                    TaskStates.PULL_TO_REFRESH -> ResetTask().execute()
                    else -> {
                    }
                }
            }
            when (state) {
                TaskStates.RELEASE_TO_REFRESH, TaskStates.PULL_TO_REFRESH -> {
                    if (lastState != state) when (state) {
                        TaskStates.RELEASE_TO_REFRESH, TaskStates.PULL_TO_REFRESH -> loadingView.start()
                        TaskStates.LOADING -> loadingView.stop()
                    }
                    // Clearing pressed and focus keeps the list item under the finger from staying
                    // highlighted during the pull.
                    contentView?.isPressed = false
                    contentView?.isFocusable = false
                    contentView?.isFocusableInTouchMode = false
                    lastState = state
                }
            }
            // Returning false lets the AdapterView handle plain taps and scrolls when no pull took
            // place.
            if (state == TaskStates.DONE && !moved) return false
            return true
        }
        return false
    }

    /**
     * Pulling is allowed when the first visible item is position 0 with its top at 0, or when the
     * list has no children; otherwise the header is snapped back to hidden.
     */
    private fun setIsAbleToPull(event: MotionEvent) {
        val firstChild = contentView?.getChildAt(0)
        if (firstChild != null) {
            val firstVisiblePosition = contentView?.firstVisiblePosition
            if (firstVisiblePosition == 0 && firstChild.top == 0) {
                if (!ableToPull) {
                    // Capturing the start point at the moment the list reaches its top makes the
                    // pull distance count from there, not from where the finger first touched.
                    touchStartY = event.rawY
                }
                ableToPull = true
            } else {
                if (headerLayoutParams.topMargin != hiddenTopMargin) {
                    headerLayoutParams.topMargin = hiddenTopMargin
                    headerView.layoutParams = headerLayoutParams
                }
                ableToPull = false
            }
        } else {
            ableToPull = true
        }
    }

    fun getHeaderLoadingView(): CustomLoadingView {
        return loadingView
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Setup runs only once, on the first changed layout, because the header's height is known
        // only after that pass.
        if (changed && !initialized) {
            hiddenTopMargin = -headerView.height
            headerLayoutParams = headerView.layoutParams as ViewGroup.MarginLayoutParams
            headerLayoutParams.topMargin = hiddenTopMargin
            // Index 1, because init added the header at index 0.
            val contentView = getChildAt(1)
            if (contentView is AdapterView<*>) {
                this.contentView = contentView
            }
            this.contentView?.setOnTouchListener(this)
            initialized = true
        }
    }

    fun setOnRefreshListener(onRefreshListener: OnRefreshListener) {
        refreshListener = onRefreshListener
    }

    fun setOnRefreshListener(cb: () -> Unit) {
        refreshListener = object : OnRefreshListener {
            override fun onRefresh() {
                cb()
            }
        }
    }

    object TaskStates {
        const val RELEASE_TO_REFRESH = 1
        const val PULL_TO_REFRESH = 0
        const val LOADING = 2
        const val DONE = 3
    }

    /**
     * Base for the two header animations: animateToTarget computes the margins step by step, and
     * applyMargin is what publishProgressOnUi posts to the main thread.
     */
    abstract inner class RefreshTask {
        abstract fun animateToTarget(): Int
        abstract fun applyMargin(vararg progress: Int?)
        fun publishProgressOnUi(i: Int) {
            try {
                MainThread.handler.post { applyMargin(i) }
            } catch (e: Exception) {
            }

        }

        open fun onProgressUpdate(i: Int) {
        }

        /**
         * Starts a new thread running DelayedAnimatorStart with this task; an exception on start
         * is swallowed, and the header stays where it is.
         */
        fun execute() {
            try {
                Thread(DelayedAnimatorStart(0, this)).start()
            } catch (e: Exception) {
            }

        }
    }

    inner class ReleaseTask : RefreshTask() {
        override fun onProgressUpdate(i: Int) {
            // When invoked, starts a ResetTask, which slides the header from its current margin
            // back to hidden.
            ResetTask().execute()
        }

        /**
         * Steps the margin down by 20 every 10 ms until it reaches 0. From 30 it posts 10; then
         * -10 becomes a posted 0, the listener runs, the state becomes LOADING, and 0 is returned.
         */
        override fun animateToTarget(): Int {
            var listTopMargin: Int = headerLayoutParams.topMargin

            while (true) {
                listTopMargin -= 20

                if (listTopMargin <= 0) {
                    publishProgressOnUi(0)
                    refreshListener?.onRefresh()
                    state = TaskStates.LOADING
                    return 0
                }

                publishProgressOnUi(listTopMargin)

                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                }

            }
        }

        override fun applyMargin(vararg o: Int?) {
            // Starts the loading view when the state has changed since the last touch event.
            if (lastState != state) when (state) {
                TaskStates.RELEASE_TO_REFRESH, TaskStates.PULL_TO_REFRESH -> loadingView.start()
                TaskStates.LOADING -> loadingView.stop()
            }
            // A null argument is treated as 0.
            headerLayoutParams.topMargin = o[0] ?: 0
            headerView.layoutParams = headerLayoutParams
        }
    }

    inner class ResetTask : RefreshTask() {
        /**
         * Sets the final margin directly and marks the state DONE, so the next touch sequence
         * starts from rest.
         */
        override fun onProgressUpdate(i: Int) {
            headerLayoutParams.topMargin = i
            headerView.layoutParams = headerLayoutParams
            state = TaskStates.DONE
        }

        override fun applyMargin(vararg o: Int?) {
            headerLayoutParams.topMargin = o[0] ?: 0
            headerView.layoutParams = headerLayoutParams
        }

        /**
         * Steps down by 20 every 10 ms; the first value at or below hiddenTopMargin is returned
         * rather than posted. For example, from 0 with -120 it posts -20 through -100, then
         * returns -120.
         */
        override fun animateToTarget(): Int {
            var listTopMargin: Int = headerLayoutParams.topMargin

            while (true) {
                listTopMargin -= 20

                if (listTopMargin <= hiddenTopMargin) {
                    return hiddenTopMargin
                }

                publishProgressOnUi(listTopMargin)

                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                }

            }
        }
    }
}
