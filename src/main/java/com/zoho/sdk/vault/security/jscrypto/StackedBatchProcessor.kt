package com.zoho.sdk.vault.security.jscrypto

import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.util.ThreadSafeStack
import com.zoho.sdk.vault.util.Util
import java.util.concurrent.atomic.AtomicReference

interface StackedBatchProcessor : BatchProcessor {
  val stack: ThreadSafeStack<EvaluationTask>
  val currentTask: AtomicReference<EvaluationTask?>

  /**
   * Work is pending while a task is running or any task waits on the stack.
   */
  override fun isEvaluationTaskListEmpty(): Boolean = stack.isEmpty() && currentTask.get() == null

  override fun evaluate(javascript: String, valueCallback: ValueCallback<String>) {
    val evalTask = EvaluationTask(javascript, valueCallback)
    //if currentTask is null, set it and evaluate the js, or else push it into stack
    val isIdle = synchronized(stack) {
      currentTask.compareAndSet(null, evalTask).also { if (!it) stack.push(evalTask) }
    }
    if (isIdle) {
      evaluateJavascript(javascript)
    }
  }

  override fun onEvaluationComplete(value: String) {
    //get current task, invoke callback with result
    val task = currentTask.get()!!
    val valueCallback = task.valueCallback
    Util.uiThread {
      valueCallback.onReceiveValue(value)
    }
    //get next task from stack and set it as current task
    val next = synchronized(stack) { stack.pop().also { currentTask.set(it) } }
    next?.let { nextTask ->
      Util.uiThread {
        // The next script is started on the UI thread, as WebView calls require.
        evaluateJavascript(nextTask.javascript)
      }
    } ?: run {
      onStackEmpty()
    }
  }

  fun onStackEmpty()

  data class EvaluationTask(
    val javascript: String,
    val valueCallback: ValueCallback<String>
  )
}
