/*
 * Shows a refer-a-friend card, inflated from ReferFriendCardBinding, with elevation, corner radius
 * and shadow colour set in code. Its button shows a ReferFriendScreen through the activity that
 * activityProvider returns, when that activity is a GSBaseActivity, and tracks the click.
 * activityProvider defaults to NullActivityProvider, so until a caller sets one, a click shows
 * nothing but is still tracked.
 */
package com.galritia.views.refer

import provider.ActivityProvider

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.galritia.galritia.GSBaseActivity
import com.galritia.galritia.ColorResources
import com.galritia.utils.AnalyticsTracker

import databinding.ReferFriendCardBinding

class GSReferFriendCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    /**
     * Passing this view with attach set to true adds the inflated layout as the card's child.
     */
    private val binding: ReferFriendCardBinding = ReferFriendCardBinding.inflate(LayoutInflater.from(context), this, true)

    var activityProvider: ActivityProvider = NullActivityProvider

    init {
        // Card styling
        cardElevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        )
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
        )
        setOutlineSpotShadowColor(
            ContextCompat.getColor(
                context, ColorResources.card_shadow_color
            )
        )

        binding.referButton.setOnClickListener { onCardClick(it) }
    }

    val view: ReferFriendCardBinding
        get() = binding

    private fun onCardClick(view: View) {
        val subView: ReferFriendScreen = ReferFriendScreen()
        (activityProvider() as GSBaseActivity?)?.showView(subView)
        AnalyticsTracker.trackReferFriendClick()
    }
}
