/*
 * Shows a full-screen list of either system logs or diagnostic info, chosen by the "isLogs" intent
 * extra. onCreate applies the module theme, edge-to-edge insets and the toolbar title. It then
 * calls viewModel.processData for that mode before attaching LogsAdapter, which reads
 * viewModel.logsList on every call. Each entry is cast to LogData, and its isHeader flag picks the
 * heading or the plain item layout; both holders write the log string into a TextView with id log.
 * The locale is set through attachBaseContext and applyOverrideConfiguration.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.color.DynamicColors
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.LogData

class IZAFeedbackDiagnosticsActivity : AppCompatActivity() {


    private lateinit var diagnosisActivityListView: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView
    /**
     * Lazy, so the lookup first runs at processData in onCreate; ViewModelProvider(this) keeps the
     * same instance across configuration changes of this activity.
     */
    val viewModel : IZADiagnosticsViewmodel by lazy {
        ViewModelProvider(this)[IZADiagnosticsViewmodel::class.java]
    }

    /**
     * Wrapping happens before any resources are read, so getString later resolves against the
     * wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        val wrapped = LocaleContextWrapper.wrap(newBase)
        super.attachBaseContext(wrapped)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // When AppticsModule.locale is null, the configuration is passed on unchanged.
        AppticsModule.locale?.let {
            overrideConfiguration.locale = it
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme has to run before super.onCreate and setContentView so the inflated views use
        // it; a themeRes of 0 means no custom theme, and then statusBarAppearance is switched off.
        if (AppticsModule.themeRes != 0) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming) {
                DynamicColors.applyToActivityIfAvailable(this)
            }
        }
        else{
            AppticsSettings.statusBarAppearance = false
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_apptics_feedback_diagnostics)
        diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)
        val diagnosisParentLayout = findViewById<View>(R.id.diagnosisFragmentLayout)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)

        AppticsSettings.themeDarkModeListener

        WindowCompat.getInsetsController(window, diagnosisParentLayout).apply {
            isAppearanceLightStatusBars = AppticsModule.statusBarAppearance
        }
        // isNavigationBarContrastEnforced exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }

        // enableEdgeToEdge draws under the system bars, so the root layout is padded by the
        // navigation bar insets and the toolbar below by the status bar height; returning
        // windowInsets passes them on to children.
        ViewCompat.setOnApplyWindowInsetsListener(diagnosisParentLayout){singleView, windowInsets->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            singleView.updatePadding(
                left = bars.left,
                right = bars.right,
                bottom = bars.bottom
            )
            windowInsets
        }

        ViewCompat.setOnApplyWindowInsetsListener(toolbar){singleView, windowInsets ->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            singleView.updatePadding(
                top = bars.top
            )
            windowInsets
        }

        toolbarBackAction.setOnClickListener {
            finish()
        }

        // A missing extra defaults to true, so the system logs title and mode are used.
        val isLogs = intent.getBooleanExtra("isLogs", true)

       if (isLogs) {
           toolbarTitle.text = getString(R.string.apptics_feedback_navbar_title_systemlogs)
       } else{
           toolbarTitle.text = getString(R.string.apptics_feedback_navbar_title_diagnosticinfo)
       }

        setSupportActionBar(toolbar)
        // The built-in title is hidden because toolbarTitle shows it instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // The adapter keeps no copy of the list and reads viewModel.logsList directly for counts
        // and items.
        viewModel.processData(isLogs)
        diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
        diagnosisActivityListView.adapter = LogsAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is routed to back handling, and the result of super is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class LogsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        /**
         * viewType comes from getItemViewType: 0 inflates the heading layout, anything else the
         * plain item layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                if (viewType == 0) {
                    LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity)
                        .inflate(R.layout.log_list_heading_item, parent, false)
                }
                else {
                    LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity)
                        .inflate(R.layout.log_list_item, parent, false)
                }

            return if(viewType == 0)
                LogsHeadingViewholder(view)
            else
                LogsViewholder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // Both holder types bind the same way and differ only in the layout they wrap.
            if(holder is LogsViewholder){
                with(holder){
                    attachLog((viewModel.logsList[position] as LogData).log)
                }
            }
            else if(holder is LogsHeadingViewholder){
                with(holder){
                    attachLog((viewModel.logsList[position] as LogData).log)
                }
            }
        }

        /**
         * Every entry in logsList must be a LogData for the cast to succeed; for example, an entry
         * with isHeader true gives 0, and one with false gives 1.
         */
        override fun getItemViewType(position: Int): Int {
            return if ((viewModel.logsList[position] as LogData).isHeader)
            {
                0
            } else
            {
                1
            }
        }

        override fun getItemCount(): Int {
            return viewModel.logsList.size
        }
    }

    inner class LogsViewholder(private val view: View): RecyclerView.ViewHolder(view){

        /**
         * The TextView is looked up again on each bind, not cached in the holder.
         */
        fun attachLog(log: String){
            view.findViewById<TextView>(R.id.log).text = log
        }
    }

    inner class LogsHeadingViewholder(private val view: View): RecyclerView.ViewHolder(view){

        fun attachLog(log: String){
            view.findViewById<TextView>(R.id.log).text = log
        }
    }

}
