/*
 * Shows a horizontally paging ViewPager2 carousel that advances to the next page on a timer and
 * hands vertical drags back to an enclosing scroll container. The init block picks the timer
 * period, styles the pager's inner RecyclerView, and installs a touch listener that stops
 * auto-scroll when a finger goes down and restarts it when the finger lifts or the gesture is
 * cancelled. startAutoScroll and stopAutoScroll share delayMillis and startTime, which set the
 * first delay of the next start. An adapter installed through setPagerAdapter reports loading and
 * loaded events to dataListener, which pauses a running auto-scroll while data loads and schedules
 * a restart afterwards.
 */
package com.galritia.views.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2

import com.galritia.service.GSLogger
import com.galritia.utils.AutoScrollScheduler
import com.galritia.utils.ConfigUtils
import com.galritia.utils.NetworkSettings
import com.galritia.utils.smoothScrollPage
import com.google.android.material.tabs.TabLayoutMediator

import databinding.GsCarouselBinding

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
class GSAutoScrollingCarousal<ItemData> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val views: GsCarouselBinding =
        GsCarouselBinding.inflate(LayoutInflater.from(context), this)
    private var scrolling: Boolean = false
    /**
     * The creation time makes this scheduler key differ per instance, so carousels do not cancel
     * each other's jobs; the delayed-restart key in dataListener is built from it.
     */
    private val tag: String = "GSAutoScrollingCarousal#${System.currentTimeMillis()}"
    var parentVerticalScrollView: ViewGroup? = null
    var viewPagerAdapter: CarousalAdapter? = null
        private set
    private val period: Long
    private val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels
    val itemWidth: Int
        get() {
            val firstItemWidth =
                (views.viewPager.getChildAt(0) as? RecyclerView)?.f0(0)?.itemView?.width ?: 0
            // With more than two items use 40% of the first item width, otherwise 60%; 0 until the
            // first item is laid out.
            return ((if ((views.viewPager.adapter?.itemCount ?: 0) > 2) 0.4 else 0.6) * firstItemWidth).toInt()
        }

    /**
     * Together with startTime, this sets the default delay of the next startAutoScroll:
     * delayMillis 5000 and startTime 2000 ms ago give 3000, and anything past 5000 ms clamps to 0.
     */
    private var delayMillis: Long? = null
    private var startTime: Long? = null
    private var needsLayout = false
    var viewMeasurer: ViewMeasurer = CarousalViewMeasurer(this)
    var heightProvider: HeightProvider =  DefaultHeightProvider()

    init {
        // The configured value is only honoured in mockMode; otherwise a positive network period
        // is used, or 5000 ms when it is 0 or negative.
        val period: Long? = ConfigUtils.getString("autoScrollCarousalPeriod")?.toLongOrNull()

        this.period =
            if(NetworkSettings.getMode() == "mockMode" && period != null)
                period
            else
                NetworkSettings.getPeriod().takeIf { it > 0 } ?: 5000L
        orientation = VERTICAL
        views.viewPager.apply {
            visibility = GONE
            clipToPadding = false
            clipChildren = false
            // With children unclipped, keeping up to 8 pages attached on each side lets
            // neighbouring pages draw into the side padding.
            offscreenPageLimit = 8

            adapter = viewPagerAdapter
            adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    // The pager starts GONE and becomes visible once the adapter reports at least
                    // one item.
                    if ((viewPagerAdapter?.itemCount ?: 0) > 0) {
                        visibility = VISIBLE
                    }
                }
            })
            if ((adapter?.itemCount ?: 0) > 0) {
                visibility = VISIBLE
            }

        }

        CarousalFlags.enable(true)
        resetAdapter()
        views.viewPager.setPageTransformer(
            CarousalPageTransformer(views.viewPager.adapter?.itemCount ?: 0)
        )
        (views.viewPager.getChildAt(0) as? RecyclerView)?.j(
            CarousalTouchListener(context)
        )

        views.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                views.viewPager.h()
            }
        })

        (views.viewPager.getChildAt(0) as? RecyclerView)?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            clipChildren = false
            clipToPadding = false
            // Equal side padding lets the previous and next pages show beside the current one,
            // because clipToPadding is off.
            setPadding(AD_PAGE_PADDING, 0, AD_PAGE_PADDING, 0)
        }
        ((views.viewPager.getChildAt(0) as? RecyclerView)?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        (views.viewPager.getChildAt(0) as? RecyclerView)?.setOnTouchListener(object : View.OnTouchListener {

            private var startX = 0f
            private var startY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                        // Uses the default saveStartTime = true, so the stop time is recorded for
                        // the resume delay.
                        stopAutoScroll()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = abs(event.x - startX)
                        val deltaY = abs(event.y - startY)


                        // Example: dx 4, dy 12 counts as vertical and lets the parent intercept.
                        // dx 15, dy 12 or dx 3, dy 8 (below the 10 px threshold) keeps the parent
                        // from intercepting.
                        if (deltaY >= deltaX && deltaY >= 10f) {
                            // User is scrolling vertically
                            parentVerticalScrollView?.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // User is scrolling horizontally or has barely moved
                            parentVerticalScrollView?.requestDisallowInterceptTouchEvent(true)
                        }
                        // Returning true with zero or one item consumes the move, so the list
                        // cannot be dragged when there is nothing to page to.
                        return (viewPagerAdapter?.itemCount ?: 0) <= 1
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Default arguments resume with whatever remains of the saved delay.
                        startAutoScroll()
                        parentVerticalScrollView?.requestDisallowInterceptTouchEvent(false)
                    }

                    else -> {
                        parentVerticalScrollView?.requestDisallowInterceptTouchEvent(false)
                        return (viewPagerAdapter?.itemCount ?: 0) <= 1
                    }
                }

                // Consume the touch only when there is nothing to page through
                return (viewPagerAdapter?.itemCount ?: 0) <= 1
            }
        })
    }

    private fun resetAdapter() {
        views.viewPager.apply {
            adapter = null
            requestLayout()
        }
    }

    /**
     * An empty list leaves the state unchanged. A width of 0 means the first item has not been
     * laid out yet, so needsLayout is set and another layout pass is requested.
     */
    private fun updateLayoutState(items: List<ItemData>) {
        if (items.isEmpty()) return

        val newWidth = computeItemWidth(items.size)

        val needsApplying = newWidth > 0
        if (!needsApplying) {
            needsLayout = true
            requestLayout()
            return
        }

        needsLayout = false

    }

    private fun computeItemWidth(itemCount: Int): Int {
        // Example: a first item 500 px wide gives 300 for two items (0.6) and 250 for five items
        // (0.5).
        val itemWidthRatio = if (itemCount <= 2) .6 else .5
        val firstItemWidth =
            (views.viewPager.getChildAt(0) as? RecyclerView)?.f0(0)?.itemView?.width ?: 0
        return (firstItemWidth * itemWidthRatio).toInt()
    }

    fun scrollToPageDelayed(page: Int?, delayMillis: Long, smoothScroll: Boolean) {
        // A null page is ignored. Otherwise the page is set after the delay, and h runs on the
        // next frame once the new item is in place.
        page ?: return
        views.viewPager.postDelayed({
            views.viewPager.setCurrentItem(page, smoothScroll)
            views.viewPager.post {
                views.viewPager.h()
            }
        }, delayMillis)
    }

    // region Auto-scroll

    fun startAutoScroll(
        newScrolling: Boolean = false,
        newDelay: Long = if (startTime != null && delayMillis != null)
            max(delayMillis!! - (System.currentTimeMillis() - startTime!!), 0L)
        else
            period,
        newPeriod: Long = period
    ) {
        // The bookkeeping is refreshed even when a job is already running, so a repeated call only
        // moves the countdown reference.
        delayMillis = newDelay
        startTime = System.currentTimeMillis()
        // Only one periodic job exists per tag, so a second start does not double the scrolling
        // speed.
        if (AutoScrollScheduler.isRunning(tag)) return

        GSLogger.info("ViewPager autoscroll started")
        AutoScrollScheduler.runAfterDelay(tag, newDelay, newPeriod) {
            // After each tick the next delay becomes the period, or 10000 ms when newScrolling is
            // set, so a stop mid-interval resumes with the remainder.
            delayMillis = if (newScrolling) 10000L else newPeriod
            startTime = System.currentTimeMillis()
            views.viewPager.post {
                val adapterCount = viewPagerAdapter?.itemCount ?: 0
                if (adapterCount > 0) {
                    // The index wraps around: with 3 items, page 2 advances to page 0.
                    val next = (views.viewPager.currentItem + 1) % adapterCount
                    scrolling = true

                    // The pager width minus both side paddings is one page's width. Example: 1080
                    // px minus 2 × 162 px (54 dp at density 3) gives 756.
                    val toRight: Int = views.viewPager.width - AD_PAGE_PADDING * 2

                    views.viewPager.smoothScrollPage(
                        page = next,
                        duration = 320L,
                        toRight = toRight
                    ) {
                        // The completion callback clears the flag that was set before the animated
                        // scroll began.
                        scrolling = false
                    }
                }
            }
        }
    }

    fun setPagerAdapter(adapter: CarousalAdapter) {
        viewPagerAdapter = adapter
        views.viewPager.adapter = viewPagerAdapter
        // Connects load events so auto-scroll pauses and resumes around data refreshes. The
        // mediator keeps indicator tabs in step with pages, with no per-tab setup.
        adapter.setDataListener(dataListener)
       TabLayoutMediator(views.indicators, views.viewPager) {
           _, _ ->
       }.attach()
    }

    fun stopAutoScroll(saveStartTime: Boolean = true) {
        // Does nothing when no job is running. Passing false clears startTime, so the next start
        // waits a full period.
        if (!AutoScrollScheduler.isRunning(tag)) return
        GSLogger.info("ViewPager autoscroll stopped")
        AutoScrollScheduler.cancel(tag)
        startTime = if (saveStartTime) System.currentTimeMillis() else null
    }

    // endregion

    interface HeightProvider {

    }


    private val dataListener = object : DataListener {
        // Records whether scrolling was active when loading began, because stopping it makes
        // isRunning false afterwards.
        private var wasAutoScrolling = false
        override fun onItemsLoading(items: List<ItemData>) {
            // Disable autoscroll until data is ready
            wasAutoScrolling =
                AutoScrollScheduler.isRunning(this@GSAutoScrollingCarousal.tag)
            if (wasAutoScrolling)
                this@GSAutoScrollingCarousal.stopAutoScroll()
        }

        override fun onItemsLoaded(items: List<ItemData>) {
            updateLayoutState(items)
            views.viewPager.post {
               views.viewPager.h()
            }

            // The pager is hidden for an empty result, and the indicators only appear when there
            // are two or more pages.
            views.viewPager.visibility = if (items.isNotEmpty()) VISIBLE else GONE

            val hasMultipleItems = items.size > 1
            views.indicators.visibility = if (hasMultipleItems) VISIBLE else GONE

            // Start autoscroll after data source finished loading
            if (wasAutoScrolling) {
                // The restart uses a separate key, so the isRunning check in startAutoScroll is
                // not blocked by this one-shot 10-second job.
                AutoScrollScheduler.runAfter("${this@GSAutoScrollingCarousal.tag}Delay",
                    10000L
                ) {
                    this@GSAutoScrollingCarousal.startAutoScroll()
                }
            }
        }
    }

    companion object {
        /**
         * 54 dp is converted with the system display metrics and rounded. At density 2.625 this is
         * 141.75, rounded to 142 px.
         */
        private val AD_PAGE_PADDING = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            54f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
    }
}
