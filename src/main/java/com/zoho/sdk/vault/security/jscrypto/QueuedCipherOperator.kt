package com.zoho.sdk.vault.security.jscrypto

import android.content.Context
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import java.util.concurrent.LinkedBlockingQueue
import com.zoho.sdk.vault.interfaces.ValueCallback

class QueuedCipherOperator(context: Context) : CipherOperator(context), QueuedBatchProcessor {

  override val valueCallbackQueue: LinkedBlockingQueue<ValueCallback<String>> =
    LinkedBlockingQueue()

  override fun onPendingProcessComplete(onCompleteListener: OnCompleteListener) {
    // Queued after all pending work, so its callback runs once they are done
    encrypt("dummy", "dummy") {
      onCompleteListener.onComplete()
    }
  }
}
