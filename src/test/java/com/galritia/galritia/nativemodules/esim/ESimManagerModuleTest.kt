/*
 * Runs ESimManagerModule against shadowed EuiccManager and SubscriptionManager services, with the
 * eUICC controller binder replaced by a recording proxy. Operations that go to the device are
 * answered by firing the PendingIntent the module handed to the controller, the way the platform
 * reports a result. The main looper is then idled so the module's handling runs before the checks.
 * Each test reads the outcome from a RecordingPromise.
 */
package com.galritia.galritia.nativemodules.esim

import com.galritia.galritia.RecordingPromise
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.IInterface
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import com.android.internal.telephony.euicc.IEuiccController
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.galritia.uiutils.GSEuiccException
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** A platform service of the device: records each call by name with its arguments. */
fun installService(name: String, type: Class<out IInterface>): MutableList<Pair<String, List<Any?>>> {
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    // A dynamic proxy implements every method of the interface and records each call's name and
    // arguments.
    val service = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        calls += method.name to args.orEmpty().toList()
        // A primitive boolean return cannot take null, which the proxy would fail to unbox, so it
        // gets false; all other calls return null.
        if (method.returnType == java.lang.Boolean.TYPE) false else null
    }
    // Registers the proxy as the binder the platform hands out under that name.
    ShadowServiceManager.addBinderService(name, type, service as IInterface)
    return calls
}

@RunWith(RobolectricTestRunner::class)
class ESimManagerModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    private val module = ESimManagerModule(context)
    private val euicc = shadowOf(app.getSystemService(EuiccManager::class.java))
    /**
     * Installed under the name the tests expect EuiccManager to use for its controller, so the
     * calls EuiccManager makes land in this list.
     */
    private val controller = installService("econtroller", IEuiccController::class.java)
    private val iccid = "8988247000000000001"

    /**
     * The device reports an enabled eUICC and one accessible profile, subscription 7, under iccid.
     */
    init {
        euicc.setIsEnabled(true)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setAccessibleSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(7).setIccId(iccid).setDisplayName("Travel")
                .setCarrierName("ExampleNet").buildSubscriptionInfo()
        )
    }

    /**
     * Hands a fresh promise to the module call and returns it for inspection.
     */
    private fun call(method: (RecordingPromise) -> Unit) = RecordingPromise().also(method)

    /** Answers the last operation as the device does: its PendingIntent with result and detailed code. */
    private fun answer(result: Int, detailedCode: Int, resolution: PendingIntent? = null) {
        // single() fails unless the last recorded call carried exactly one PendingIntent.
        val callback = controller.last().second.filterIsInstance<PendingIntent>().single()
        callback.send(app, result, Intent().putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, detailedCode)
            .putExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT", resolution))
        // Idling the main looper lets the module handle the sent result before the caller checks
        // the promise.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun supportedFollowsTheEuicc() {
        assertEquals(true, call(module::isEsimSupported).value)
        euicc.setIsEnabled(false)
        assertEquals(false, call(module::isEsimSupported).value)
    }

    @Test fun profilesAndDeviceIdComeFromTheDevice() {
        // The id is expected as the Double 7.0, so map equality needs the module to store it as a
        // double.
        val profile = JavaOnlyMap.of("iccid", iccid, "displayName", "Travel", "carrierName", "ExampleNet", "subscriptionId", 7.0)
        assertEquals(JavaOnlyArray.of(profile), call(module::getAllAccessibleEsimProfiles).value)
        assertEquals(profile, call { module.getEsimProfileInfo(iccid, it) }.value)
        // An iccid the device does not list resolves null rather than rejecting.
        assertEquals(null, call { module.getEsimProfileInfo("8988247000000000002", it) }.value)
        euicc.setEid("89049032000000000000000000000001")
        assertEquals("89049032000000000000000000000001", call(module::getDeviceID).value)
    }

    @Test fun setupIsAnsweredByTheDevice() {
        val ok = call { module.setupEsim(JavaOnlyMap.of("activationCode", "LPA:1\$smdp.example\$CODE"), it) }
        assertEquals("downloadSubscription", controller.last().first)
        val subscription = controller.last().second.filterIsInstance<DownloadableSubscription>().single()
        assertEquals("LPA:1\$smdp.example\$CODE", subscription.encodedActivationCode)
        answer(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK, 0)
        assertEquals(true, ok.value)

        val failed = call { module.setupEsim(JavaOnlyMap.of("activationCode", "LPA:1\$smdp.example\$CODE"), it) }
        // On an error, the rejection's message is the text of the GSEuiccException built from the
        // detailed code.
        answer(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR, 0x05002714)
        assertEquals(GSEuiccException.create(0x05002714).toString(), failed.message)
    }

    @Test fun setupNeedingConsentStartsTheResolutionFromTheActivity() {
        val consent = PendingIntent.getActivity(app, 0, Intent("consent"), PendingIntent.FLAG_IMMUTABLE)
        val noActivity = call { module.setupEsim(JavaOnlyMap.of("activationCode", "LPA:1\$smdp.example\$CODE"), it) }
        answer(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR, 0, consent)
        // Without a resumed activity the resolution has nowhere to start, and the promise is
        // rejected with code "0".
        assertEquals("0", noActivity.rejected)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(host)
        val setup = call { module.setupEsim(JavaOnlyMap.of("activationCode", "LPA:1\$smdp.example\$CODE"), it) }
        answer(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR, 0, consent)
        val resolution = shadowOf(host).lastIntentSenderRequest
        assertEquals(consent.intentSender, resolution.intentSender)
        // The fill-in intent carries the module's own callback PendingIntent, so the device's
        // answer after consent reaches the same handler.
        assertEquals(controller.last().second.filterIsInstance<PendingIntent>().single(),
            resolution.fillInIntent!!.getParcelableExtra<PendingIntent>(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_RESOLUTION_CALLBACK_INTENT))
        assertEquals("unsettled", setup.value)
        // The controller saw no new call, so this answers the same download again.
        answer(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK, 0)
        assertEquals(true, setup.value)
    }

    @Test fun rejectsWithoutActivationCodeOrKnownProfile() {
        val calls = listOf(
            call { module.setupEsim(JavaOnlyMap(), it) },
            call { module.switchEsim("8988247000000000002", it) },
            call { module.deleteEsim("8988247000000000002", it) }
        )
        // Every value is still "unsettled", so none resolved, yet each has a message, so each was
        // rejected; the controller list stays empty, so nothing reached the device.
        assertEquals(listOf("unsettled"), calls.map { it.value }.distinct())
        assertTrue(calls.all { it.message != null })
        assertEquals(emptyList<Any>(), controller)
    }
}
