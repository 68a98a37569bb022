package com.galritia.galritia.tools

import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.galritia.galritia.GalritiaPackage
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.TestSupport
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Plays React Native's part: builds the app's package, looks a module up by its JavaScript name
 * and calls one of its methods. Run: mvn -q test -Dtest=ReactExample -Dmodule=NAME -Dmethod=NAME [-Dargs=a;b]
 * (an argument in braces is a JSON map).
 */
@RunWith(RobolectricTestRunner::class)
class ReactExample {
    @Test fun call() {
        TestSupport.startProcess() // React Native calls modules in the app's started process
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val name = System.getProperty("module", "ESimManager")
        // first throws NoSuchElementException when no module has that name, so a mistyped -Dmodule
        // fails the run.
        val module = GalritiaPackage().createNativeModules(context).first { it.name == name }
        // As React Native does: a turbo module's @ReactMethods are declared on the spec it extends.
        val type = module.javaClass.let { if (TurboModule::class.java.isAssignableFrom(it.superclass)) it.superclass else it }
        // Only methods declared on that exact type are searched. The first one with the right name
        // and @ReactMethod wins, and none matching throws.
        val method = type.declaredMethods.first {
            it.name == System.getProperty("method", "isEsimSupported") && it.isAnnotationPresent(ReactMethod::class.java)
        }
        // Empty pieces are dropped, so "a;;b" gives two arguments and an unset -Dargs gives none.
        val given = System.getProperty("args", "").split(';').filter { it.isNotEmpty() }.iterator()
        val promise = RecordingPromise()
        // Parameters are filled in declaration order, and the Promise takes no given argument.
        // Once the given ones run out, every later parameter gets null, which invoke refuses for a
        // primitive int or double.
        val args = method.parameterTypes.map { type ->
            when {
                type == Promise::class.java -> promise
                !given.hasNext() -> null
                type == String::class.java -> given.next()
                type == Double::class.javaObjectType || type == Double::class.java -> given.next().toDouble()
                type == Int::class.javaObjectType || type == Int::class.java -> given.next().toInt()
                else -> JavaOnlyMap.from(JSONObject(given.next()).let { json -> json.keys().asSequence().associateWith { json.get(it) } })
            }
        }
        method.invoke(module, *args.toTypedArray())
        // value stays "unsettled" until resolve is called, so this runs queued work until the
        // promise settles either way.
        TestSupport.idleUntil { promise.value != "unsettled" || promise.rejected != null }
        if (promise.rejected != null) println("REJECTED ${promise.rejected}: ${promise.message}")
        else if (promise.value == "unsettled") println("NOT SETTLED")
        else println("RESOLVED ${promise.value}")
    }
}
