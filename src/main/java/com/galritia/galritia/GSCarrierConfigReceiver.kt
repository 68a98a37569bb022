/*
 * Handles carrier configuration change broadcasts when NetworkSettings reports support, and logs
 * the slot, subscription and carrier ids. For a subscription that
 * SubscriptionUtils.isOwnSubscription accepts, it sets the display name and applies the carrier
 * config for that slot.
 */
package com.galritia.galritia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.CarrierConfigManager
import android.telephony.SubscriptionManager

import com.galritia.service.GSLogger
import com.galritia.uiutils.SubscriptionUtils
import com.galritia.utils.CarrierConfigUtils
import com.galritia.utils.NetworkSettings

class GSCarrierConfigReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    if (CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED == intent.action && NetworkSettings.isSupported()) {
      // Missing extras read as -1; only a -1 subscription id stops the work, and slotId is passed
      // on unchecked.
      val slotId = intent.getIntExtra(SubscriptionManager.EXTRA_SLOT_INDEX, -1)
      val subscriptionId = intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, -1)
      val carrierId = intent.getIntExtra("android.telephony.extra.CARRIER_ID", -1)
      GSLogger.info("CarrierConfigChanged: slot: $slotId, subscriptionId: $subscriptionId, carrierId: $carrierId")
      if (subscriptionId != -1 && SubscriptionUtils.isOwnSubscription(context,subscriptionId)) {
        SubscriptionUtils.setDisplayName(context,subscriptionId, "ExampleNet")
        // Receives the application context rather than the receiver's context.
        CarrierConfigUtils.applyCarrierConfig(context.applicationContext, slotId, subscriptionId)
      }
    }
  }
}
