/*
 * Builds the inputs a platform autofill service receives, and records what it answers, so tests
 * can call the service directly. structureOf shows a LoginForm in a Robolectric activity and
 * snapshots it into an AssistStructure under a chosen client package. fillRequest and saveRequest
 * wrap that structure in a FillContext focused on the username field. fillCallback and
 * saveCallback wrap a dynamic proxy of the binder interface that writes the outcome into an
 * Answer, and Answer.await polls that Answer until done is set. datasetTexts reads a FillResponse
 * back as the strings each dataset displays, and addWebPassword seeds the vault through the
 * add-secret view model so the service has entries to offer.
 */
package com.zoho.vault.autofill

import android.app.Activity
import android.app.assist.AssistStructure
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.service.autofill.Dataset
import android.service.autofill.FillCallback
import android.service.autofill.FillContext
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.SaveCallback
import android.service.autofill.SaveRequest
import android.text.InputType
import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/**
 * What the system hands an autofill service: a real AssistStructure taken (as the platform does, through
 * AssistStructure's own constructor) from an activity on screen, and FillRequest / FillCallback built
 * with the platform's constructors, the callback's binder side answering into a holder.
 */
object AutofillTestSupport {

    /**
     * Package name of the browser client that the autofill tests install and name as the
     * requesting app.
     */
    const val CHROME = "com.android.chrome"

    /** A login form; [webDomain] makes it a page of that site shown by a browser. */
    class LoginForm(context: Context, private val webDomain: String?) : LinearLayout(context) {
        /**
         * focusTarget looks for the "username" hint when it picks the FillContext's focused id;
         * the hint text is only the visible placeholder.
         */
        val username = EditText(context).apply { setAutofillHints("username"); hint = "Email" }
        val password = EditText(context).apply {
            // The class-text type combined with the password variation is the input type the
            // platform treats as a password field.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setAutofillHints("password"); hint = "Password"
        }
        /**
         * The container is marked important for autofill only for a web form, so that its own
         * node, which carries the web domain, is reported.
         */
        init { orientation = VERTICAL; addView(username); addView(password); if (webDomain != null) importantForAutofill = IMPORTANT_FOR_AUTOFILL_YES }
        override fun onProvideAutofillStructure(structure: ViewStructure, flags: Int) {
            super.onProvideAutofillStructure(structure, flags)
            // The domain is set on this layout's node, not on the fields. A null domain leaves the
            // structure looking like a native app's form.
            webDomain?.let { structure.setWebDomain(it) }
        }
    }

    /** Shows [form] in an activity and takes its structure as the client app [packageName]. */
    fun structureOf(packageName: String, build: (Activity) -> LoginForm): Pair<AssistStructure, LoginForm> {
        // setup() drives the activity to resumed, so its window exists when the structure is
        // taken.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val form = build(activity)
        activity.setContentView(form)
        // Focus goes to the username field before the snapshot, as it would when the user taps it.
        form.username.requestFocus()
        // Runs pending main-thread work such as layout, so the snapshot sees the views attached.
        ShadowLooper.idleMainLooper()
        // The arguments are the activity, true for an autofill structure, and flags 0. The
        // constructor is not public, so it is made accessible first.
        val structure = AssistStructure::class.java
            .getDeclaredConstructor(Activity::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }.newInstance(activity, true, 0)
        // Sets the component the service reads as the client, so packageName appears as the
        // requesting app. The activity class under it is only a name built from the package.
        AssistStructure::class.java.getMethod("setActivityComponent", ComponentName::class.java)
            .invoke(structure, ComponentName(packageName, "$packageName.Main"))
        return structure to form
    }

    /** The client app as installed, with one signing certificate. */
    fun install(context: Context, packageName: String, certificate: String = "3082aa") {
        // Registers the package with Robolectric's package manager, so lookups by name find it.
        // Installing again under the same name replaces the entry, and
        // anAppWhoseSigningCertificateChangedGetsNothing relies on this to change the certificate.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            // Only the legacy signatures array is filled. Every install gets the same default
            // certificate unless a test passes another.
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(certificate))
        })
    }

    /** The context of [structure] with the focus in the form's username field. */
    private fun contextOf(structure: AssistStructure) =
        FillContext(1, structure, structure.getWindowNodeAt(0).rootViewNode.focusTarget())

    /**
     * The recursive call never yields null, so only the first child at each level is explored. The
     * search follows first children down until one of them carries the "username" hint. If none
     * does, it returns the id of the deepest node reached, and a null id there throws. LoginForm
     * adds its username field first, so a path through first children ends on that field.
     */
    private fun AssistStructure.ViewNode.focusTarget(): AutofillId =
        (0 until childCount).firstNotNullOfOrNull { getChildAt(it).takeIf { c -> c.autofillHints?.contains("username") == true }?.autofillId
            ?: getChildAt(it).focusTarget() } ?: autofillId!!

    /**
     * Uses request id 1 and a single context. Flags 0 makes an automatic request, and
     * FLAG_MANUAL_REQUEST makes a user-initiated one. The empty list and the nulls leave the other
     * platform fields unset.
     */
    fun fillRequest(structure: AssistStructure, flags: Int = 0) =
        FillRequest(1, arrayListOf(contextOf(structure)), arrayListOf<String>(), null, flags, null, null)

    /** What the service answered: the response, or the failure message. */
    class Answer { var done = false; var response: FillResponse? = null; var failure: CharSequence? = null }

    /**
     * The platform FillCallback forwards to an IFillCallback binder. Here a proxy implements that
     * interface, so onSuccess and onFailure end up in answer.
     */
    fun fillCallback(answer: Answer): FillCallback {
        val binderSide = Class.forName("android.service.autofill.IFillCallback")
        // onSuccess's first argument is the response, which is null when the service offers
        // nothing. onFailure's message is its second argument. asBinder returns a new Binder, so
        // callers that ask for one get a non-null object.
        val proxy = Proxy.newProxyInstance(binderSide.classLoader, arrayOf(binderSide)) { _, method, args ->
            when (method.name) {
                "onSuccess" -> { answer.response = args[0] as FillResponse?; answer.done = true }
                "onFailure" -> { answer.failure = args[1] as CharSequence?; answer.done = true }
                "asBinder" -> return@newProxyInstance android.os.Binder()
            }
            // Every other call, and both callbacks, return null, which serves as their void
            // result.
            null
        }
        // Request id 1 matches the id fillRequest uses.
        return FillCallback::class.java.getConstructor(binderSide, Int::class.javaPrimitiveType).newInstance(proxy, 1)
    }

    /** A save request for what the user typed into the form of [structure], as the platform sends it. */
    fun saveRequest(structure: AssistStructure) =
        SaveRequest(arrayListOf(contextOf(structure)), null, arrayListOf<String>())

    fun saveCallback(answer: Answer): SaveCallback {
        // Uses the same scheme as fillCallback, but ISaveCallback's onFailure carries the message
        // as its first argument. Its onSuccess argument is not kept; only done is set.
        val binderSide = Class.forName("android.service.autofill.ISaveCallback")
        val proxy = Proxy.newProxyInstance(binderSide.classLoader, arrayOf(binderSide)) { _, method, args ->
            when (method.name) {
                "onSuccess" -> answer.done = true
                "onFailure" -> { answer.failure = args[0] as CharSequence?; answer.done = true }
                "asBinder" -> return@newProxyInstance android.os.Binder()
            }
            null
        }
        // This constructor takes only the binder side and is not public, so it is made accessible.
        return SaveCallback::class.java.getDeclaredConstructor(binderSide).apply { isAccessible = true }.newInstance(proxy)
    }

    /** The texts each dataset of [response] shows in the autofill list (its presentation, laid out). */
    fun datasetTexts(context: Context, response: FillResponse?): List<List<String>> {
        // getDatasets is reached by reflection. A null response or a null list yields an empty
        // list, so a service that answered with nothing shows no texts.
        @Suppress("UNCHECKED_CAST")
        val datasets = response?.let { FillResponse::class.java.getMethod("getDatasets").invoke(it) as List<Dataset>? } ?: return emptyList()
        return datasets.map { dataset ->
            val presentation = Dataset::class.java.getMethod("getFieldPresentation", Int::class.javaPrimitiveType).invoke(dataset, 0) as android.widget.RemoteViews
            // The presentation of the dataset's first field (index 0) is inflated into a throwaway
            // FrameLayout parent. This gives the views the user would see in the autofill list.
            val view = presentation.apply(context, android.widget.FrameLayout(context))
            // Collects the text of every TextView in the tree, depth first. Other leaf views
            // contribute nothing.
            fun texts(v: android.view.View): List<String> = when (v) {
                is android.widget.TextView -> listOf(v.text.toString())
                is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
                else -> emptyList()
            }
            // Blank texts are dropped. For example, a row with a name and an empty subtitle gives
            // a one-entry list.
            texts(view).filter { it.isNotBlank() }
        }
    }

    /** Adds a web password as the add screen does (AddSecretViewModel quick add). */
    fun addWebPassword(vault: Vault, name: String, url: String, username: String, password: String): Long {
        // the add screen first observes the policy fetch, which stores the default policy
        await<Any> { done -> vault.passwordPolicyProvider.fetchPasswordPolicy().observeForever(Observer { if (it != null) done(it) }) }
        // Created after the policy fetch has stored the default policy, so the fresh secret is
        // built with that policy available.
        val viewModel = AddSecretViewModel(vault, null, true)
        // The LiveData is observed forever, and the first non-null value is returned. That value
        // is the new secret, whose fields are filled in below.
        val secret = await<Secret> { done -> viewModel.getFreshSecret(name, null, url).observeForever(Observer { if (it != null) done(it) }) }
        // Fields are matched by fieldName, and other fields keep their defaults. A field without
        // secureData is skipped, and a null secretFields throws.
        secret.secretFields!!.forEach { field ->
            when (field.fieldName) {
                "username" -> field.secureData?.newValue = username
                "password" -> field.secureData?.newValue = password
            }
        }
        // Sends the secret. The outcome arrives later on addSecretResult.
        viewModel.addSecret(null)
        // Observed with the always-resumed owner below, so the observer is active at once without
        // any activity.
        val added = await<ApiResponse<SecretInfo>> { done -> viewModel.addSecretResult.observe(resumed, Observer { if (it != null) done(it) }) }
        // Any non-success response fails the test, with the response's text as the message.
        assertTrue(added.toString(), added is ApiSuccessResponse)
        // Returns the new secret's id; BrowserAutofillTest passes it to WebViewActivity.
        return (added as ApiSuccessResponse).data.id
    }

    /**
     * A LifecycleOwner held in RESUMED. Nothing here moves it on, so observers attached to it stay
     * active and registered.
     */
    val resumed = object : androidx.lifecycle.LifecycleOwner {
        // Setting currentState on a fresh registry moves it up through created and started to
        // resumed.
        override val lifecycle = androidx.lifecycle.LifecycleRegistry(this).apply { currentState = androidx.lifecycle.Lifecycle.State.RESUMED }
    }

    /**
     * Polls done for up to seconds (60 by default) and returns the same Answer, so assertions can
     * chain on it. Both callbacks set done on either outcome.
     */
    fun Answer.await(seconds: Int = 60): Answer = also { AppTestSupport.waitUntil(seconds) { done } }
}
