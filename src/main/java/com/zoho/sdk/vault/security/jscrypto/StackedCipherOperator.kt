/*
 * Runs cipher work through a stack of evaluation tasks and notifies listeners once all of that
 * work is done. The stack and the current-task slot come from StackedBatchProcessor. A listener
 * passed to onPendingProcessComplete fires at once if nothing is queued or running. Otherwise it
 * is kept in onCompleteListeners and fired from onStackEmpty.
 */
package com.zoho.sdk.vault.security.jscrypto

import android.content.Context

import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.util.ThreadSafeStack
import com.zoho.sdk.vault.util.WeakReferences

import java.util.concurrent.atomic.AtomicReference

class StackedCipherOperator(context: Context) : CipherOperator(context), StackedBatchProcessor {

    override val stack: ThreadSafeStack<StackedBatchProcessor.EvaluationTask> = ThreadSafeStack()

    override val currentTask: AtomicReference<StackedBatchProcessor.EvaluationTask?> = AtomicReference(null)

    private val onCompleteListeners = WeakReferences<OnCompleteListener>()

    override fun onStackEmpty() {
        onCompleteListeners.getAll().forEach(OnCompleteListener::onComplete)
    }

    /**
     * Calls back at once when nothing is queued or running, otherwise defers until the stack next empties.
     */
    override fun onPendingProcessComplete(onCompleteListener: OnCompleteListener) {
        // The stack and the current task are both checked, because a running task has already left
        // the stack, so an empty stack alone does not mean the work is done.
        if(stack.isEmpty() && currentTask.get() == null)
            onCompleteListener.onComplete()
        else
            onCompleteListeners.add(onCompleteListener)
    }

}
