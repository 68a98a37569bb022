package com.galritia.galritia

import android.os.Bundle
import com.galritia.views.dashboard.DashboardFragment

/** The signed-in home, with the dashboard as its root view; message-center messages open here. */
class MainActivity : GSBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // GSBaseActivity's initActivity runs the activity set-up; the true flag is its own.
        super.initActivity(savedInstanceState, true)
        // The dashboard is set as the root view on every create, recreation included.
        resetToView(DashboardFragment())
    }
}
