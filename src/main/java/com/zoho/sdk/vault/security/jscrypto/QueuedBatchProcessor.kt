/*
 * Pairs results with callbacks first-in first-out, which assumes the page returns results in the
 * order the scripts were submitted.
 */
package com.zoho.sdk.vault.security.jscrypto

import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.util.Util
import java.util.concurrent.LinkedBlockingQueue

interface QueuedBatchProcessor : BatchProcessor {
  val valueCallbackQueue: LinkedBlockingQueue<ValueCallback<String>>

  override fun isEvaluationTaskListEmpty(): Boolean = valueCallbackQueue.isEmpty()

  override fun evaluate(javascript: String, valueCallback: ValueCallback<String>) {
    valueCallbackQueue.offer(valueCallback)
    evaluateJavascript(javascript)
  }

  override fun onEvaluationComplete(value: String) {
    // A result arriving with no queued callback makes the !! throw; the callback is posted through
    // Util.uiThread.
    val callback = valueCallbackQueue.poll()!!
    Util.uiThread {
      callback.onReceiveValue(value)
    }
  }
}
