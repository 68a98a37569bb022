package com.galritia.views.messages

/** A screen that asks for a permission for its views, and the view told when the answer comes. */
interface PermissionContract {
    interface PermissionListener {
        /**
         * Carries no result; it only tells the listener that an answer came.
         */
        fun onPermissionResult()
    }

    interface PermissionRequester {
        fun setPermissionListener(listener: PermissionListener)
    }
}
