/*
 * Checks how GSCarrierConfigReceiver and GSCarrierConfigService act on subscription 7, the only
 * accessible one, against fakes of the platform's eUICC controller and carrier config loader. The
 * fake loader plays a reload: it records the subscription id, stores the service's config for that
 * id and broadcasts ACTION_CARRIER_CONFIG_CHANGED, which reaches the receiver again. The first
 * test expects a SIM state change and a change for subscription 8 to do nothing. It expects a
 * change for 7 to set the nickname and to ask for exactly one reload despite that loop-back. The
 * second test checks that the loaded config turns VoLTE on.
 */
package com.galritia.galritia

import android.content.Intent
import android.os.IInterface
import android.os.Looper
import android.service.carrier.CarrierIdentifier
import android.telephony.CarrierConfigManager
import android.telephony.SubscriptionManager
import android.telephony.euicc.EuiccManager
import com.android.internal.telephony.ICarrierConfigLoader
import com.android.internal.telephony.euicc.IEuiccController
import com.galritia.galritia.nativemodules.esim.installService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class GSCarrierConfigReceiverTest {
    @Test fun renamesAndConfiguresOnlyTheOwnSubscriptionOnce() {
        val app = RuntimeEnvironment.getApplication()
        val euicc = installService("econtroller", IEuiccController::class.java)
        shadowOf(app.getSystemService(EuiccManager::class.java)).setIsEnabled(true)
        shadowOf(app.getSystemService(SubscriptionManager::class.java))
            .setAccessibleSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(7).buildSubscriptionInfo())
        fun changed(action: String, subscriptionId: Int) = Intent(action).setPackage(app.packageName)
            .putExtra(SubscriptionManager.EXTRA_SLOT_INDEX, 0).putExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, subscriptionId)
        // The platform's loader: a reload loads the carrier service's config and broadcasts the change (5 at most).
        val loader = mutableListOf<Any?>()
        val service = Robolectric.setupService(GSCarrierConfigService::class.java)
        val fake = Proxy.newProxyInstance(ICarrierConfigLoader::class.java.classLoader, arrayOf(ICarrierConfigLoader::class.java)) { _, method, args ->
            if (method.name == "notifyConfigChangedForSubId" && loader.size < 5) {
                loader += args[0]
                shadowOf(app.getSystemService(CarrierConfigManager::class.java))
                    .setConfigForSubId(args[0] as Int, service.onLoadConfig(CarrierIdentifier("001", "01", null, null, null, null)))
                app.sendBroadcast(changed(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, args[0] as Int))
            }
            null
        }
        ShadowServiceManager.addBinderService("carrier_config", ICarrierConfigLoader::class.java, fake as IInterface)

        // The receiver is called directly for the SIM state change, and the assertion below
        // expects this alone to change nothing.
        GSCarrierConfigReceiver().onReceive(app, changed(Intent.ACTION_SIM_STATE_CHANGED, 7))
        app.sendBroadcast(changed(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 8))
        shadowOf(Looper.getMainLooper()).idle()
        // Concatenating both recordings checks in one assertion that neither an eUICC call nor a
        // reload has happened yet.
        assertEquals(emptyList<Any>(), euicc + loader)

        app.sendBroadcast(changed(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED, 7))
        shadowOf(Looper.getMainLooper()).idle()
        // The second and third recorded arguments of the nickname call are expected to be the
        // subscription id and the nickname.
        assertEquals(listOf(7, "ExampleNet"), euicc.first { it.first == "updateSubscriptionNickname" }.second.subList(1, 3))
        assertEquals(listOf<Any>(7), loader)
    }

    @Test fun serviceLoadsVolteConfig() {
        val service = Robolectric.setupService(GSCarrierConfigService::class.java)
        val config = service.onLoadConfig(CarrierIdentifier("001", "01", null, null, null, null))
        assertTrue(config.getBoolean(CarrierConfigManager.KEY_CARRIER_VOLTE_AVAILABLE_BOOL))
    }
}
