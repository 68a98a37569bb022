/*
 * Shows the app's startup screen after running the launch work that must come first. In debuggable
 * builds it loads test values from intent extras, and it asks for a location fix when both
 * location permissions are granted. When the splash path is on, it also records app state,
 * migrates stored data after a version change and saves partner-flow extras. onCreate installs the
 * system splash and keeps it up until the StartupState reports ready. It then initialises the base
 * activity and analytics, and calls launchStartup with a delay chosen from the intent's data host.
 * launchStartup ends by passing the StartupState to showView, so all work above that call finishes
 * before the startup view is shown.
 */
package com.galritia.galritia

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.drawerlayout.widget.DrawerLayout
import com.galritia.sdk.GSSdkProvider
import com.galritia.service.GSLogger
import com.galritia.uiutils.SubscriptionUtils
import com.galritia.utils.ActivityUtils
import com.galritia.utils.AnalyticsTimeout
import com.galritia.utils.AnalyticsTracker
import com.galritia.utils.AppState
import com.galritia.utils.BuildConfigUtils
import com.galritia.utils.CacheCleaner
import com.galritia.utils.DeviceUtils
import com.galritia.utils.LegacyPrefs
import com.galritia.utils.LegacyTokenStore
import com.galritia.utils.LocationHelper
import com.galritia.utils.NetworkSettings
import com.galritia.utils.PartnerFlow
import com.galritia.utils.SecretStore
import com.galritia.utils.SecurePreferences
import com.galritia.utils.SimUtils
import com.galritia.utils.SsoJson
import com.galritia.utils.TestDataStore
import com.galritia.utils.authutils.SsoAccount
import com.galritia.viewdata.VcesViewData
import com.galritia.views.accounts.StartupState
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.MessageFormat

class GSWelcomeActivity : GSBaseActivity() {
    private var analytics: FirebaseAnalytics? = null
    /**
     * Replaced in launchStartup by the "splashscreen" extra, which defaults to true. It is checked
     * with == true, so a null value would count as off.
     */
    private var splashScreenEnabled: Boolean? = true

    /**
     * Set to true only after launchStartup returns inside onCreate, and read through isStarted.
     */
    private var started = false

    /**
     * Is true only when the intent's data URI host equals this exact string. With no data URI, or
     * no host, the safe call gives null, which is never equal, so the result is false.
     */
    private fun isSngLinkIntent(): Boolean {
        val data = intent.data
        return data?.host == "app.deeplink.example"
    }

    /**
     * On devices without multi-SIM support, nothing is registered. Otherwise each subscription's
     * slot index and subscription id are passed to SimUtils. An empty list registers nothing.
     */
    private fun refreshSubscriptions(context: Context) {
        if (!DeviceUtils.isMultiSimSupported()) {
            return
        }
        val subscriptions = SubscriptionUtils.getSubscriptions(context)
        for (info in subscriptions) {
            SimUtils.registerSim(
                context,
                info.simSlotIndex,
                info.subscriptionId
            )
        }
    }

    /**
     * Each extra that is present is written to TestDataStore under its key and logged, and each
     * absent extra is skipped. The one exception is luhnCheck, which is written on every call.
     */
    fun applyTestDataFromArgs(){
        val eSimSupported = intent.getStringExtra("eSimSupported")
        val eSimSupportedNonPixel3Variant = intent.getStringExtra("eSimSupportedNonPixel3Variant")
        val addPlanWithResult = intent.getStringExtra("addPlanWithResult")
        val notificationPointId = intent.getStringExtra("notificationPointId")
        val notificationPointStatus = intent.getStringExtra("notificationPointStatus")
        val subscriptionActiveWaitInterval = intent.getStringExtra("subscriptionActiveWaitInterval")
        val location = intent.getStringExtra("location")
        val iccIds = intent.getStringExtra("iccIds")
        val addPlanWithCallBackWaitInterval = intent.getStringExtra("addPlanWithCallBackWaitInterval")
        val mockModeRandomUUIDSupport = intent.getStringExtra("mockModeRandomUUIDSupport")
        val vcesEligibilityStatusCacheExpiry = intent.getStringExtra("vcesEligibilityStatusCacheExpiry")
        val clearVcesEligibilityStatusCache = intent.getStringExtra("clearVcesEligibilityStatusCache")
        // Defaults to "0" when the extra is missing, so luhnCheck is always written, as "false" in
        // that case.
        val luhnCheck = intent.getStringExtra("luhnCheck") ?: "0"
        val autoScrollCarousalPeriod = intent.getStringExtra("autoScrollCarousalPeriod")
        val mockSSOAccountEmailId = intent.getStringExtra("emailId")
        val mockSSOAccountFamilyName = intent.getStringExtra("familyName")
        val mockSSOAccountGivenName = intent.getStringExtra("givenName")
        val mockSSOAccountIdToken = intent.getStringExtra("ssoIdToken")
        val mockSSOAccountError = intent.getStringExtra("ssoError")
        val mockLinkSSOCredentialsError = intent.getStringExtra("ssoLinkError")
        val mockSSOAccountType = intent.getStringExtra("ssoType")
        val mockLinkSSOCredentials = intent.getStringExtra("ssoLinkIdToken")

        eSimSupported?.let{
            // Only the exact string "1" counts as supported. Any other value, such as "true",
            // stores false.
            val supported = (eSimSupported == "1")
            NetworkSettings.setEsimSupported(supported)
            eSimSupportedNonPixel3Variant?.let{
                val nonPixel3variant = (eSimSupportedNonPixel3Variant == "1")
                NetworkSettings.setNonPixel3Variant(nonPixel3variant)
                // The non-Pixel3 variant overrides the first setting. For example,
                // eSimSupported="1" with the variant "1" first sets eSim support to true and then
                // back to false.
                if(nonPixel3variant){
                    NetworkSettings.setEsimSupported(false)
                }
            }
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", "eSimSupported", supported))
            // Mock mode is turned on whenever the eSimSupported extra is present, whatever its
            // value.
            NetworkSettings.enableMode("mockMode")
        }
        addPlanWithResult?.let{
            val key= "addPlanWithResult"
            TestDataStore.put(key, addPlanWithResult)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}",key, addPlanWithResult))
        }
        notificationPointId?.let{
            val key= "notificationPointId"
            TestDataStore.put(key, notificationPointId)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}",key, notificationPointId))
        }
        notificationPointStatus?.let{
            val key= "notificationPointStatus"
            TestDataStore.put(key, notificationPointStatus)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}",key, notificationPointStatus))
        }
        subscriptionActiveWaitInterval?.let{
            val key = "subscriptionActiveWaitInterval"
            TestDataStore.put(key, subscriptionActiveWaitInterval)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}",key, subscriptionActiveWaitInterval))
        }
        location?.let{
            val key = "location"
            TestDataStore.put(key, location)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}",key, location))
        }
        iccIds?.let{
            val key = "iccIds"
            TestDataStore.put(key, iccIds)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", key, iccIds))
        }
        addPlanWithCallBackWaitInterval?.let {
            val key = "addPlanWithCallBackWaitInterval"
            TestDataStore.put(key, addPlanWithCallBackWaitInterval)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", key, addPlanWithCallBackWaitInterval))
        }
        vcesEligibilityStatusCacheExpiry?.let {
            val key = "vcesEligibilityStatusCacheExpiry"
            TestDataStore.put(key, vcesEligibilityStatusCacheExpiry)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", key, vcesEligibilityStatusCacheExpiry))
        }
        clearVcesEligibilityStatusCache?.let{
            // The cache is cleared only for the exact string "true". Any other value is only
            // logged.
            if (clearVcesEligibilityStatusCache == "true"){
                VcesViewData.Cache.clear()
            }
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", "clearVcesEligibilityStatusCache", clearVcesEligibilityStatusCache))
        }

        // Only "1" enables the check, so "true" or "yes" are stored as "false".
        val luhnCheckEnabled = luhnCheck == "1"
        TestDataStore.put("luhnCheck", luhnCheckEnabled.toString())
        GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", "luhnCheck", luhnCheckEnabled))

        autoScrollCarousalPeriod?.let{
            TestDataStore.put("autoScrollCarousalPeriod",autoScrollCarousalPeriod)
            // The raw string is stored. The log shows toIntOrNull, so a non-numeric value such as
            // "abc" is logged as null but still stored as "abc".
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}","autoScrollCarousalPeriod",autoScrollCarousalPeriod.toIntOrNull()))
        }
        mockSSOAccountEmailId?.let {
            // A mock SSO account is built only when the email, account type and id token are all
            // present. Given and family names may be null.
            if (mockSSOAccountType != null && mockSSOAccountIdToken != null) {
                val value = SsoAccount(
                    accountType = mockSSOAccountType,
                    emailId = mockSSOAccountEmailId,
                    givenName = mockSSOAccountGivenName,
                    familyName = mockSSOAccountFamilyName,
                    ssoToken = mockSSOAccountIdToken
                )
                TestDataStore.put("mockSSOAccount", SsoJson.toJson(value))
                GSLogger.info(
                    MessageFormat.format(
                        "TestData from Args: {0}: {1}", "SSOAccount", value
                    )
                )
                // The link token and link error are stored only inside this branch. Without a
                // complete mock account they are ignored even when passed.
                mockLinkSSOCredentials?.let {
                    TestDataStore.put("mockLinkSSOCredentials", mockLinkSSOCredentials)
                    GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", "ssoLinkIdToken", mockLinkSSOCredentials))
                }
                mockLinkSSOCredentialsError?.let {
                    TestDataStore.put("mockLinkSSOCredentialsError", mockLinkSSOCredentialsError)
                    GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", "ssoLinkError", mockLinkSSOCredentialsError))
                }
            }
        }

        // The SSO error is stored on its own, with or without a mock account.
        mockSSOAccountError?.let {
            TestDataStore.put("mockSSOAccountError", mockSSOAccountError)
            GSLogger.info(MessageFormat.format("TestData from Args: {0}: {1}", "ssoError", mockSSOAccountError))
        }
    }

    /**
     * The defaults give a fresh StartupState and no delay. The test-data, location, splash and
     * migration steps all run before the state is handed to showView.
     */
    fun launchStartup(startup: StartupState = StartupState(), delay: Long = 0L) {
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The navigation drawer stays locked closed while the startup screen is shown.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        splashScreenEnabled = intent.getBooleanExtra("splashscreen", true)
        GSLogger.debug("splash Screen boolean :$splashScreenEnabled")
        // Any app may start this launcher activity with extras, so test data is taken from them
        // only in a debuggable build.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            applyTestDataFromArgs()
        }

        AnalyticsTracker.logEvent("esim")
        val fineLocationAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarseLocationAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // A location request is made only when both fine and coarse location are granted. Holding
        // just one of them skips it.
        if (fineLocationAccess && coarseLocationAccess) {
            LocationHelper.requestLocation(applicationContext)
        }
        if (splashScreenEnabled == true) {
            val currentStatus = AppState.getStatus()
            val packageManager = applicationContext.packageManager
            var currentVersion: String? = null
            try {
                // If the package lookup throws NameNotFoundException, the error is logged and
                // currentVersion stays null.
                val pInfo: PackageInfo = ActivityUtils.getPackageInfo(packageManager, applicationContext.packageName, 0)
                currentVersion = pInfo.versionName
            } catch (ex: PackageManager.NameNotFoundException) {
                GSLogger.error("Exception: $ex", "StartUp")
            }
            // A non-empty stored status means an earlier launch has already run this path, so the
            // flag is simply set. Otherwise the version is reported to analytics and the status
            // becomes "Done". The flag is then true only when the stored auth-token string is
            // longer than 7 characters.
            if (currentStatus != null && currentStatus.length != 0) {
                AppState.setFlag(true)
            } else {
                AnalyticsTracker.setAppVersion(currentVersion!!)
                AppState.setStatus("Done")
                AppState.setFlag(SecurePreferences.getAuthTokens().length>7)
            }
            // A missing last version becomes "", so the first launch that records a version always
            // counts as a version change.
            val previousVersion = AppState.getLastVersion() ?: ""

            // This block runs once per version change. The new version is saved only at its end,
            // so the next launch with the same version skips it.
            if (previousVersion != currentVersion) {
                GSLogger.info("Version change detected. Old version: $previousVersion, Current version: $currentVersion")

                // Set migration status pending to true
                NetworkSettings.setMigrationPending(true)
                // Analytics report
                AnalyticsTracker.trackVersionChange(currentVersion!!)

                // Migrate storing Auth tokens for Version lower than 7.4
                if ((try {
                        // A result of -1 runs the migration. If compareVersion throws or returns
                        // null, the elvis fallback also yields -1, so the migration runs when the
                        // stored version cannot be compared.
                        BuildConfigUtils.compareVersion(previousVersion, "7.4")
                    } catch (e: Throwable) {
                        null
                    } ?: -1) == -1) {
                    GSLogger.info("App version was less than 7.4. Migrating storing of Auth tokens into secure preferences")

                    val tokens = LegacyTokenStore.getAuthTokens()

                    // Legacy tokens are copied only when they are non-null and non-empty. Nothing
                    // is written otherwise.
                    if (tokens != null && tokens.length > 0) {
                        SecurePreferences.saveAuthTokens(tokens)
                    }
                }

                // Migrate stored Secrets for Version lower than 7.5
                if ((try {
                        // A previous version below 7.4 passes both checks, so the 7.4 token
                        // migration runs first and then this 7.5 step.
                        BuildConfigUtils.compareVersion(previousVersion, "7.5")
                    } catch (e: Throwable) {
                        null
                    } ?: -1) == -1) {
                    GSLogger.info("App version was less than 7.5. Migrating some info to secure preferences and clearing network cache")

                    // Clear network cache
                    CacheCleaner.clearNetworkCache();
                    // Migrate Secret
                    val secrets = SecretStore.getSecret()

                    // Secrets and metadata arguments are each copied only when non-null and
                    // non-empty.
                    if (secrets != null && secrets.isNotEmpty()) {
                        SecurePreferences.saveSecret(secrets)
                    }

                    // Migrate Key-Value pairs
                    val metadataArgs = LegacyPrefs.getMetadataArgs()

                    if (metadataArgs != null && metadataArgs.isNotEmpty()) {
                        SecurePreferences.saveMetadataArgs(metadataArgs)
                    }

                    // The SDK cache is cleared along with the network cache, but only in the
                    // below-7.5 path.
                    GSSdkProvider.getInstance().clearCache()
                }

                // SIM subscriptions are registered again on every version change, after the
                // migrations.
                refreshSubscriptions(applicationContext)

                AppState.setLastVersion(currentVersion)
            }
            // currentStatus was read before setStatus("Done"). So on a first launch, where it was
            // null, partner extras are not read. A stored empty string still passes this check.
            if (currentStatus != null) {
                val extras = intent.extras



                if (extras != null) {
                    // getBoolean returns false when the key is missing, so the partner flow is set
                    // only when the caller passes true.
                    if (extras.getBoolean("PartnerAppFlow") ) {
                        PartnerFlow.setPartnerAppFlow(true)
                        val iccid = extras.getString("ICCID")
                        val location = extras.getString("Location")
                        val partnerCode = extras.getString("PartnerCode")
                        // A missing partner code is sent to analytics as an empty string. ICCID
                        // and location are passed on as they are, null included.
                        AnalyticsTracker.setPartnerCode(partnerCode?:"")
                        PartnerFlow.setIccid(iccid)
                        PartnerFlow.setLocation(location)
                    }

                }



            }
        }
        // The delay is set on the state before showView receives it.
        startup.setDelay(delay)
        showView(startup)
    }

    /**
     * The portrait lock, hidden fixed menu and locked drawer are set again after every
     * configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        fixedMenu.visibility = View.GONE

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setShowWelcome(false)
        // The system splash is installed before initActivity runs.
        val splashScreen = installSplashScreen()
        val startup = StartupState()
        // When showLegacySplashScreen is true, no keep condition is set, so the system splash does
        // not wait for the startup state.
        if (!intent.getBooleanExtra("showLegacySplashScreen", false)) {
            // Keep the system splash up until the startup screen is ready
            splashScreen.setKeepOnScreenCondition { !startup.isReady }
        }
        initActivity(savedInstanceState, false)
        analytics = FirebaseAnalytics.getInstance(this)
        GSLogger.info("WelcomeActivity: Firebase analytics is init", "firebase, startup")
        // Intents whose data host matches get a 5000 ms startup delay. All others start at once.
        val delay = if (isSngLinkIntent()) 5000L else 0L
        launchStartup(startup, delay)
        started = true
    }
    fun isStarted(): Boolean {
        return started;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each time the activity is destroyed, a timeout entry is logged under "FirebaseTimeout".
        AnalyticsTimeout.logTimeout("FirebaseTimeout")
    }
}
