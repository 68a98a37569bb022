package com.galritia.utils

import android.content.Context

object SimUtils {
    /** Remembers which subscription is in which SIM slot. */
    @JvmStatic fun registerSim(context: Context, slot: Int, subscriptionId: Int) {
        // One key per slot, so a newer subscription in a slot replaces the older one.
        context.getSharedPreferences("sim_slots", Context.MODE_PRIVATE).edit()
            .putInt("slot$slot", subscriptionId).apply()
    }
}
