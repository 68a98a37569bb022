package com.galritia.views.accounts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galritia.galritia.GSCommonActivity
import com.galritia.galritia.MainActivity
import com.galritia.galritia.StringResources
import com.galritia.sdk.GSSdkProvider
import com.galritia.uiutils.TabFragment

/**
 * The start-up view: after its delay it marks the welcome as completed and hands on to the home
 * when a user is signed in, else to the welcome flow.
 */
class StartupState : TabFragment() {
    var isReady = false
        private set
    private var delay = 0L

    fun setDelay(delay: Long) {
        this.delay = delay
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.app_name)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted on the view, so handOn waits for the delay. With the default 0 it still runs
        // after the current pass.
        view.postDelayed({ handOn() }, delay)
    }

    private fun handOn() {
        // The fragment may be detached by then. Nothing is done in that case.
        val activity = activity ?: return
        val sdk = GSSdkProvider.getInstance()
        // Marked completed before the next screen starts, so that screen sees the welcome as done.
        sdk.setWelcomeCompleted(true)
        isReady = true
        val next = if (sdk.isLoggedIn()) MainActivity::class.java else GSCommonActivity::class.java
        startActivity(Intent(activity, next))
        // Finished so that back does not return to start-up.
        activity.finish()
    }
}
