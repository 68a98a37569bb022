/*
 * Text field that reports deletions made through the keyboard's input connection. Each connection
 * it hands out wraps the default one. On every surrounding-text delete, the wrapper logs the
 * lengths, notifies the registered listener, then forwards the delete.
 */
package com.galritia.uiutils.list.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.galritia.service.GSLogger;

public class GSEditText extends AppCompatEditText
{

    /**
     * The listener is read afresh on each delete, so setDelegate can swap or clear it at any time;
     * while it is null, deletions are only logged and forwarded.
     */
    DeleteListener delegate = null;

    public GSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        return new DeletionAwareConnection(super.onCreateInputConnection(editorInfo), true);
    }

    private class DeletionAwareConnection extends InputConnectionWrapper {
        public DeletionAwareConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            GSLogger.log("GSEditText deleteSurroundingText " + "bef " + beforeLength + " after " + afterLength);

            // Copied to a local so the null check and the call use the same reference.
            DeleteListener listener = GSEditText.this.delegate;
            if (listener != null)
                listener.onSurroundingDelete();

            // The listener runs before the delete reaches the wrapped connection, so it still sees
            // the text as it was.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * set Delete listener
     *
     * @param delegate listener notified on surrounding text deletion
     */
    public void setDelegate(DeleteListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives delete notifications from the input connection.
     */
    public interface DeleteListener {
        /**
         * notify listener when surrounding text is deleted
         */
        public void onSurroundingDelete();
    }
}
