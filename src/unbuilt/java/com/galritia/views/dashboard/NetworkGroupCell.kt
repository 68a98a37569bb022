/*
 * Binds one NetworkGroup to a card that shows its display name and network type. The card's info
 * button opens either an HTML description or a list of the group's networks, and the fragment is
 * shown through the activity returned by activityProvider.
 */
package com.galritia.views.dashboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.galritia.galritia.GSBaseActivity
import com.galritia.utils.BuildConfigUtils
import com.galritia.viewdata.states.NetworkGroup

import databinding.NetworkGroupBinding

class NetworkGroupCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = NetworkGroupBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Until a provider is assigned, this returns null and info-button clicks show nothing.
     */
    var activityProvider: () -> GSBaseActivity? = { null }

    private fun bindNetworkGroup(networkGroup: NetworkGroup) {
        with(binding) {
            networkName.text = BuildConfigUtils.displayName(networkGroup.name)
            networkType.text = networkGroup.networkType

            networkType.visibility = if (networkType.text.isNotEmpty())
                View.VISIBLE
            else
                View.GONE

            // The button shows when the description is non-empty and differs from the name, or
            // when the group holds more than one network. Example: a description equal to the name
            // with 3 networks still shows it.
            infoButton.visibility = if (networkGroup.description.isNotEmpty() &&
                networkGroup.description != networkGroup.name
            )
                View.VISIBLE
            else
                if (networkGroup.networkList.networks.size > 1)
                    View.VISIBLE
                else View.GONE

            // The same conditions pick the click action, and the description takes priority over
            // the network list.
            if (networkGroup.description.isNotEmpty() &&
                networkGroup.description != networkGroup.name) {
                infoButton.setOnClickListener {
                    val fragment = NetworkDetailsFragment()
                    // The description is wrapped in an HTML page whose font-face points at the
                    // bundled font resource, so the details view uses that typeface.
                    val contentHtml = """<html><head><style>
                            @font-face {
                                font-family: 'museosans';
                                src: url('file:///android_res/font/open_sans_300.otf');
                            } 
                            body {
                                font-family: 'museosans';
                            }
                            </style></head><body>${networkGroup.description}</body></html>
                        """.trimIndent()
                    fragment.setHtml(contentHtml)
                    val activity = activityProvider.invoke()
                    activity?.showView(fragment)
                }
            } else if (networkGroup.networkList.networks.size > 1) {
                infoButton.setOnClickListener {
                    val fragment = NetworkListFragment()
                    fragment.setData(
                        networkGroup.name, networkGroup.networkType, networkGroup.networkList.networks
                    )
                    val activity = activityProvider.invoke()
                    activity?.showView(fragment)
                }
            }
        }
    }

    fun setViewData(networkGroupData: NetworkGroup) {
        bindNetworkGroup(networkGroupData)
    }

    fun getView(): NetworkGroupBinding {
        return binding
    }
}
