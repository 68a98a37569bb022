/*
 * Shows a card banner with an image and an HTML-formatted description. Construction inflates the
 * layout and styles the card, then setViewData hands data to showBanner. showBanner resolves the
 * image location against the SDK's image base URL, starts a load into the banner image view unless
 * the previous request is kept, and sets the text. lastImageRequest persists across calls so the
 * next call can compare sources, and ImageLoadListener logs each load outcome.
 */
package com.galritia.views.dashboard

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.galritia.galritia.R
import com.galritia.sdk.SdkManager
import databinding.FreeTrialBannerViewBinding
import image.ImageSource
import logging.AppLogger
import model.FreeTrialBannerData
import qg.k_2
import qg.q_2
import t2.d_2
import t2.e_2
import t2.g_2
import t2.o_2

class FreeTrialBannerView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {
    private val binding: FreeTrialBannerViewBinding
    /**
     * Pairs the last image source with the value returned when its request was started; read on
     * the next showBanner call to decide whether to reuse it.
     */
    private var lastImageRequest: k_2<ImageSource, d_2>? = null

    init {
        binding = FreeTrialBannerViewBinding.inflate(LayoutInflater.from(context), this, true)
        // 5dp is converted using the system display metrics rather than this view's context
        // resources.
        cardElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics)
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics)
        outlineSpotShadowColor = ContextCompat.getColor(context, R.color.black)
    }

    /**
     * Logs cancellation, error and success with the request's source; b is left empty.
     */
    class ImageLoadListener : g_2.b_2 {

        override fun c(request: g_2) {
            AppLogger.error("Image loader Cancelled. Source " + request.m())
        }

        override fun d(request: g_2, error: e_2) {
            AppLogger.error("Image loader " + qg.a_2.b(error.c()) + ". Source " + request.m())
        }

        override fun b(request: g_2) {
        }

        override fun a(request: g_2, result: o_2) {
            AppLogger.info("Image loader Success.Source " + request.m())
        }
    }

    private fun showBanner(freeTrialBannerData: FreeTrialBannerData) {
        binding.apply {

            // Leaving apply here skips both the image load and the text update, so the banner
            // keeps whatever it showed before.
            if (freeTrialBannerData.imageUrl.isNullOrEmpty() ||
                freeTrialBannerData.description.isNullOrEmpty()) return@apply

            val imageBaseUrl = SdkManager.getInstance().imageBaseUrl
            val imageUrl = freeTrialBannerData.imageUrl?.takeUnless { it.isEmpty() }
            val imageSource = imageUrl?.let {
                // Absolute http/https values are used as given; anything else is appended to
                // imageBaseUrl with no separator added, so "img/a.png" needs a base ending in "/".
                val url = if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) it else imageBaseUrl + it
                ImageSource.Url(url, "Free Trial Banner")
            } ?: ImageSource.Resource(R.drawable.new_icon_free_trial, "Free Trial Banner")

            //Load current image request
            val currentRequest = lastImageRequest
            // A new request is built unless the previous source equals this one and the check on
            // its stored result is not true.
            if (currentRequest != null && currentRequest.c() == imageSource && currentRequest.d()?.a() != true) {
                // Same image source as the previous request: keep it.
            } else {
                // Create a new image request.
                val imageLoader = j2.d_2.a_2(freeTrialBannerImageView.context).c(j2.a_2.a_3()
                    .apply { a(l2.s_2.b_2()) }
                    .e()).b()
                val request = g_2.a_2(freeTrialBannerImageView.context)
                    .b(when(imageSource){
                        is ImageSource.Resource -> imageSource.resId
                        is ImageSource.Url -> imageSource.url
                        else -> null
                    })
                    .j(freeTrialBannerImageView)
                    .d(ImageLoadListener())
                    .a()
                // Set the new request.
                lastImageRequest = q_2.a(imageSource, imageLoader.a(request))
            }

            // Description is parsed as legacy-mode HTML so markup renders as styled text.
            freeTrialBannerTextView.text = freeTrialBannerData.description?.let { text -> HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        }
    }

    /**
     * Exposes the binding so callers can reach the child views directly.
     */
    val view: FreeTrialBannerViewBinding
        get() = binding

    fun setViewData(freeTrialBannerData: FreeTrialBannerData) {
        showBanner(freeTrialBannerData)
    }
}
