/*
 * Tests the native utils modules on a resumed activity whose content is a frame holding one child
 * with id 42 and the native id "pay". The permission rationale needs a current activity. The
 * filter-touches flag can be set on every view, on a view found by native id, or on a view found
 * by a numeric handle that matches its id.
 */
package nativeutils

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.R
import com.galritia.galritia.Modules
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.nativemodules.utils.NativeUtilsModule
import com.galritia.galritia.turbomodules.GSNativeUtilsModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * React Native keeps a nativeID in the R.id.view_tag_native_id tag, and the module finds "pay"
     * by that tag.
     */
    private val child = View(activity).apply { id = 42; setTag(R.id.view_tag_native_id, "pay") }
    /**
     * The init block runs after the property initializers above it, so both the activity and the
     * child already exist.
     */
    init { activity.setContentView(FrameLayout(activity).apply { addView(child) }) }

    /**
     * Passing null gives a module with no current activity.
     */
    private fun utils(activity: Activity? = this.activity) = Modules.get("NativeUtils", activity) as NativeUtilsModule
    /**
     * Idles the main looper after the call, so that work posted there settles the promise before
     * it is read.
     */
    private fun run(call: (RecordingPromise) -> Unit) = RecordingPromise().also(call).also { shadowOf(Looper.getMainLooper()).idle() }

    @Test fun permissionRationaleWithAndWithoutActivity() {
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        assertEquals(true, run { utils().shouldShowPermissionRationale(CAMERA, it) }.value)
        assertEquals("E_NO_ACTIVITY", run { utils(null).shouldShowPermissionRationale(CAMERA, it) }.rejected)
    }

    @Test fun filtersTouchesForAllViews() {
        assertEquals(true, run { utils().updateFilterTouchesWhenObscuredForAllViews(it) }.value)
        // Both the decor view and the nested child get the flag, so the update reaches the whole
        // tree.
        assertTrue(activity.window.decorView.filterTouchesWhenObscured && child.filterTouchesWhenObscured)
    }

    @Test fun filtersTouchesForViewByIdKeptUntilClearView() {
        val utils = utils()
        assertEquals(true, run { utils.updateFilterTouchesWhenObscuredForView("pay", it) }.value)
        assertTrue(child.filterTouchesWhenObscured)
        // After the tag is removed and the flag reset, the second call still finds the view. The
        // module therefore keeps it from the first lookup until clearView drops it, and after that
        // the view is no longer found.
        child.setTag(R.id.view_tag_native_id, null)
        child.filterTouchesWhenObscured = false
        assertEquals(true, run { utils.updateFilterTouchesWhenObscuredForView("pay", it) }.value)
        assertTrue(child.filterTouchesWhenObscured)
        run { utils.clearView("pay", it) }
        assertEquals("E_VIEW_NOT_FOUND", run { utils.updateFilterTouchesWhenObscuredForView("pay", it) }.rejected)
    }

    @Test fun filtersTouchesForNodeHandle() {
        val utils2 = Modules.get("GSNativeUtils2", activity) as GSNativeUtilsModule
        // A handle of 42.0 matches the child's id, 7.0 matches no view, and a null handle is
        // rejected as invalid.
        assertEquals(true, run { utils2.updateFilterTouchesWhenObscuredForViewWithNodeHandle(42.0, it) }.value)
        assertTrue(child.filterTouchesWhenObscured)
        assertEquals("E_VIEW_NOT_FOUND", run { utils2.updateFilterTouchesWhenObscuredForViewWithNodeHandle(7.0, it) }.rejected)
        assertEquals("E_INVALID_NODE", run { utils().updateFilterTouchesWhenObscuredForViewWithNodeHandle(null, it) }.rejected)
    }
}
