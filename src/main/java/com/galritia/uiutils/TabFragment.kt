package com.galritia.uiutils

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A view shown in a screen's content frame: its title for the menu bar, whether it is locked
 * against tab navigation, and its tag. The plain view shows the title and the lines of [details].
 */
open class TabFragment : Fragment() {
    /**
     * Unlocked unless a subclass overrides it.
     */
    open val isLocked: Boolean = false

    open fun getTitle(context: Context): String? = javaClass.simpleName

    /**
     * The full class name, so two views of one class share a tag.
     */
    open fun tabTag(): String = javaClass.name

    /** The values handed to this view, one line each. */
    protected open fun details(): List<String> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // A null title shows as an empty first line above the details.
            text = (listOf(getTitle(inflater.context) ?: "") + details()).joinToString("\n")
        }
}
