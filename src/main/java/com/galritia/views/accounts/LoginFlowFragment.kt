/*
 * A TabFragment that reports its sign-in mode and basic flow as detail lines.
 */
package com.galritia.views.accounts

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The sign-in flow, automatic or by hand, within a basic flow. */
class LoginFlowFragment : TabFragment() {
    enum class Mode { ModeAutoLoginFlow, ModeLoginFlow }

    private var mode = Mode.ModeLoginFlow
    private var basicFlow: String? = null

    fun setMode(mode: Mode) {
        this.mode = mode
    }

    fun setBasicFlow(basicFlow: String?) {
        this.basicFlow = basicFlow
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.title_login_flow)

    /**
     * The mode always comes first and basicFlow is appended only when set, e.g. ["ModeLoginFlow"]
     * by default or ["ModeAutoLoginFlow", "x"].
     */
    override fun details(): List<String> = listOfNotNull(mode.name, basicFlow)
}
