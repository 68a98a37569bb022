/*
 * Drives a menu bar laid out as a RelativeLayout whose child views are found by id in initViews.
 * initViews must run before any other method, since every view field is lateinit. Callers can
 * switch between the title and a custom content view, use the single mMenuButton as an image or
 * text button, or place a factory-built view in btnFrame. The menu icon's visibility depends on
 * both the stored icon id and the current orientation: setMenuIcon applies it at once, and
 * onConfigurationChanged applies it again from menuIconResId and spaceViewVisible.
 */
package com.galritia.menu

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galritia.galritia.ColorResources
import com.galritia.galritia.MenuConstants
import com.galritia.galritia.ViewIds
import com.galritia.service.GSLogger
import com.galritia.uiutils.FontUtils
import kotlin.math.roundToInt

/**
 * This class manages the display for the menu bar (menu icon, menu title and menu footer).
 * In addition to this, it has a content view which can be shown in place of the title.
 */
class GSUIMenuBar : RelativeLayout {
    private lateinit var mMenuIcon: ImageView
    private lateinit var mMenuButton: TextView
    private lateinit var mMenuFooter: ImageView
    private lateinit var mMenuTitle: TextView
    private lateinit var mMenuContent: ViewGroup
    private lateinit var spaceView: View
    private lateinit var btnFrame: FrameLayout
    /**
     * -1 means no icon. onConfigurationChanged reads this to decide the icon's visibility after
     * rotation.
     */
    private var menuIconResId: Int = -1
    /**
     * Only stored by setSpaceViewVisibility; it takes effect in initViews, setMenuIcon in
     * landscape, or a landscape configuration change.
     */
    private var spaceViewVisible: Boolean = false
    /**
     * When true, the next setTitle uses phoneTitleSize on phones; setTitle clears it after every
     * call.
     */
    private var titleSizePending: Boolean = false

    private val phoneTitleSize: Int = 30
    /**
     * Kept from the constructor; where it is null, the text colour and phone title sizing are
     * skipped.
     */
    private var context: Context? = null

    constructor(context: Context?) : super(context) {
        this.context = context
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        this.context = context
    }

    /**
     * Removes the icon's click handling and both backgrounds, but leaves visibility and text as
     * they are.
     */
    fun clearIconAndButton() {
        mMenuIcon.setOnClickListener(null)
        mMenuIcon.setBackground(null)
        mMenuButton.setBackground(null)
    }

    /**
     * Call once the children with these ids exist and before anything else, because it assigns
     * every lateinit view. The icon, button and footer start INVISIBLE, so they keep their layout
     * space, while btnFrame starts GONE. The listener given here becomes the icon's click handler.
     */
    fun initViews(itemSettingsClickListener: View.OnClickListener?) {
        mMenuIcon = this.findViewById(ViewIds.menuIcon)
        mMenuButton = this.findViewById(ViewIds.menuButton)
        mMenuTitle = this.findViewById(ViewIds.menuTitle)
        mMenuFooter = this.findViewById(ViewIds.menuFooter)
        btnFrame = this.findViewById(ViewIds.btnFrame)
        mMenuContent = this.findViewById(ViewIds.menuContent)
        spaceView = this.findViewById(ViewIds.spaceView)
        mMenuIcon.setVisibility(View.INVISIBLE)
        btnFrame.setVisibility(View.GONE)
        spaceView.setVisibility(if (spaceViewVisible) View.VISIBLE else View.GONE)
        mMenuButton.setVisibility(View.INVISIBLE)
        mMenuFooter.setVisibility(View.INVISIBLE)
        mMenuTitle.setTypeface(FontUtils.typefaceFor(FontUtils.FontFace.TypeFace_OpenSans_500))
        mMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.scaledTextSize(34f))
        mMenuIcon.setOnClickListener(itemSettingsClickListener)
    }

    /**
     * Restores the fixed 96 dip width, so a WRAP_CONTENT width left by showTextButton does not
     * persist; the background is not touched.
     */
    fun resetMenuButton() {
        mMenuButton.setText("")
        mMenuButton.getLayoutParams().width = (FontUtils.dimensionInPx(96f))
        mMenuButton.setVisibility(View.INVISIBLE)
        mMenuButton.setOnClickListener(null)
    }

    fun hideButtonFrame() {
        btnFrame.setVisibility(View.GONE)
        btnFrame.setOnClickListener(null)
    }

    /**
     * Only a non-null listener is set, so passing null keeps whatever click handler the button
     * already had.
     */
    fun showMenuButton(drawable: Drawable?, listener: View.OnClickListener?) {
        mMenuButton.setFilterTouchesWhenObscured(true)
        mMenuButton.setBackground(drawable)
        mMenuButton.getLayoutParams().width = (FontUtils.dimensionInPx(96f))
        mMenuButton.setText("")
        mMenuButton.setVisibility(View.VISIBLE)
        if (listener != null) {
            mMenuButton.setOnClickListener(listener)
        }
    }

    /**
     * Reuses mMenuButton as a text button whose width wraps its text but never falls below 96 dip.
     * A null res keeps the previous text, and a null listener keeps the previous handler.
     */
    fun showTextButton(res: Int?, listener: View.OnClickListener?) {
        mMenuButton.setFilterTouchesWhenObscured(true)
        mMenuButton.getLayoutParams().width = (ViewGroup.LayoutParams.WRAP_CONTENT)
        mMenuButton.setBackground(null)
        mMenuButton.setMinWidth((FontUtils.dimensionInPx(96f)))
        if (res != null) {
            mMenuButton.setText(res)
        }
        mMenuButton.setAllCaps(false)
        mMenuButton.setTypeface(FontUtils.typefaceFor(FontUtils.FontFace.TypeFace_OpenSans_500))
        context?.let { mMenuButton.setTextColor(ContextCompat.getColor(it, ColorResources.menuButtonText)) }
        mMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.scaledTextSize(32.0f))

        mMenuButton.setVisibility(View.VISIBLE)
        if (listener != null) {
            mMenuButton.setOnClickListener(listener)
        }
    }

    /**
     * Puts the view returned by createButton into btnFrame, 48 dip high and aligned to the
     * parent's end with an 11 dip end margin. Any earlier content is removed first, and a null
     * listener clears the frame's click handler.
     */
    fun setButtonFrameContent(
        createButton: (FrameLayout) -> View,
        listener: View.OnClickListener?
    ) {
        btnFrame.setPadding(0, 0, 0, 0)
        // Dip values are converted with the system display metrics, not this view's resources; at
        // density 2.0, 48 dip becomes 96 px.
        val layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            )
        // apply margin at right side
        layoutParams.setMargins(
            0, 0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11.0f,
                Resources.getSystem().displayMetrics
            ).roundToInt(),
            0
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        btnFrame.setLayoutParams(layoutParams)
        // get the view from the factory and add it to frame
        val btnView: View = createButton.invoke(btnFrame)
        btnView.setFilterTouchesWhenObscured(true)
        // addView throws if the view already has a parent, so a view the factory attached
        // anywhere, even to btnFrame itself, is detached first.
        val parent = btnView.parent
        if (parent is ViewGroup) {
            parent.removeView(btnView)
        }
        btnFrame.removeAllViews()
        btnFrame.addView(btnView)
        btnFrame.setVisibility(View.VISIBLE)
        btnFrame.setOnClickListener(listener)
    }

    fun showTitleView() {
        mMenuTitle.setVisibility(View.VISIBLE)
        mMenuContent.setVisibility(View.GONE)
    }

    /**
     * Portrait hides the spacer and shows any icon that has been set. Landscape shows the spacer
     * only when spaceViewVisible is set, and hides the icon when it equals
     * MenuConstants.landscapeHiddenIcon. With no icon (-1), or in any other orientation, the
     * icon's visibility is left unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                if (menuIconResId != -1) {
                    mMenuIcon.setVisibility(View.VISIBLE)
                }
                spaceView.setVisibility(View.GONE)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                spaceView.setVisibility(if (spaceViewVisible) View.VISIBLE else View.GONE)
                when (menuIconResId) {
                    MenuConstants.landscapeHiddenIcon -> mMenuIcon.setVisibility(View.INVISIBLE)
                    -1 -> {
                    }
                    else -> {
                        mMenuIcon.setVisibility(View.VISIBLE)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Hides the title and replaces any earlier content with view; showTitleView switches back
     * without clearing mMenuContent.
     */
    fun setContentView(view: View?) {
        mMenuTitle.setVisibility(View.GONE)
        mMenuContent.setVisibility(View.VISIBLE)
        mMenuContent.removeAllViews()
        mMenuContent.addView(view)
    }

    /**
     * A null drawable uses GONE, freeing the footer's space, unlike the INVISIBLE set by
     * initViews.
     */
    fun setFooter(drawable: Drawable?) {
        if (drawable != null) {
            mMenuFooter.setImageDrawable(drawable)
            mMenuFooter.setVisibility(View.VISIBLE)
        } else {
            mMenuFooter.setVisibility(View.GONE)
        }
    }

    /**
     * Stores the id for onConfigurationChanged and applies the same rules right away. For example,
     * landscapeHiddenIcon is shown in portrait but INVISIBLE in landscape. If the orientation is
     * neither portrait nor landscape, only the image changes.
     */
    fun setMenuIcon(iconResId: Int) {
        menuIconResId = iconResId
        // -1 means no menu icon
        if (iconResId == -1) {
            // The previous image stays loaded and is only hidden.
            mMenuIcon.setVisibility(View.INVISIBLE)
        } else {
            mMenuIcon.setImageResource(iconResId)
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mMenuIcon.setVisibility(View.VISIBLE)
                spaceView.setVisibility(View.GONE)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spaceView.setVisibility(if (spaceViewVisible) View.VISIBLE else View.GONE)
                if (iconResId == MenuConstants.landscapeHiddenIcon) {
                    mMenuIcon.setVisibility(View.INVISIBLE)
                } else {
                    GSLogger.log("menu icon made visible")
                    mMenuIcon.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Holds only until the next setMenuIcon call or configuration change, which apply the
     * orientation rules again.
     */
    fun setMenuIconVisibility(visibility: Int) {
        GSLogger.log("visibility changed $visibility")
        mMenuIcon.setVisibility(visibility)
    }

    // to be followed by orientation change
    fun setSpaceViewVisibility(visible: Boolean) {
        spaceViewVisible = visible
    }

    /**
     * Every call sets the text size again. It is 34 dip unless titleSizePending is set, in which
     * case phones get 30 dip and other devices keep their current size. Clearing the flag
     * afterwards means only one call uses it.
     */
    fun setTitle(title: String?) {
        mMenuTitle.setText(title)
        if (titleSizePending) {
            context?.let {
                if (FontUtils.deviceTypeOf(it) == FontUtils.DeviceType.PHONE) {
                    mMenuTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        FontUtils.scaledTextSize(phoneTitleSize.toFloat())
                    )
                }
            }
        } else {
            mMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.scaledTextSize(34.0f))
        }
        titleSizePending = false
    }

    /**
     * Builds icon views that can be returned from a setButtonFrameContent factory, as in
     * setButtonFrameContent({ createIcon(it, d) }, l).
     */
    companion object MenuIconFactory {

        fun createIcon(parent: FrameLayout, drawable: Drawable?): View {
            val iconView = ImageView(parent.context)
            iconView.setLayoutParams(
                FrameLayout.LayoutParams(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        44.0f,
                        Resources.getSystem().displayMetrics
                    ).roundToInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        44.0f,
                        Resources.getSystem().displayMetrics
                    ).roundToInt()
                )
            )
            // At density 3.0 the 44 dip square is 132 px, with 42 px of top padding and 24 px of
            // bottom padding, which leaves 66 px of height for the image.
            iconView.setPadding(
                0,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14.0f,
                    Resources.getSystem().displayMetrics
                ).roundToInt(),
                0,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8.0f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            )
            iconView.setImageDrawable(drawable)
            iconView.setFilterTouchesWhenObscured(true)
            return iconView
        }
    }
}
