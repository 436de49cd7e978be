/*
 * Shows a scrolling list of either log lines or diagnostics rows that DiagnosticsViewModel
 * supplies, with header rows in their own layout. The boolean intent extra "isLogs" picks both the
 * screen title and what the view model loads. Locale and theme come from AppticsSettings and are
 * applied while the context is attached and before the layout is inflated. The adapter reads
 * viewModel.items on every call instead of keeping a copy, so its rows follow whatever the view
 * model holds at that moment.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.ResourceDrawables
import res.ResourceIds
import res.ResourceStrings
import databinding.DiagnosticsActivityBinding
import databinding.HeaderLogBinding
import databinding.LogLineBinding
import viewmodel.DiagnosticsViewModel
import settings.AppticsSettings
import settings.LocaleContextWrapper

class AppticsFeedbackDiagnosticsActivity : AppCompatActivity() {

    /**
     * The layout is inflated on first access, which is in onCreate after setTheme, so the chosen
     * theme applies to the inflated views.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<DiagnosticsActivityBinding>(this, ResourceIds.diagnosticsLayout)
    }
    val viewModel: DiagnosticsViewModel by lazy {
        ViewModelProvider(this).get(DiagnosticsViewModel::class.java)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // If no locale is set, the incoming configuration passes through unchanged.
        if (AppticsSettings.locale != null) {
            overrideConfiguration.locale = AppticsSettings.locale
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A value of 0 means no theme is chosen, and the activity keeps its own theme.
        if(AppticsSettings.themeRes!=0) {
            setTheme(AppticsSettings.themeRes)
        }

        // If the theme already gives an action bar, the layout's toolbar is hidden; otherwise the
        // toolbar becomes the action bar. In both cases supportActionBar is non-null for the calls
        // below.
        if(supportActionBar==null) {
            binding.toolbar.visibility = View.VISIBLE
            setSupportActionBar(binding.toolbar)
        } else {
            binding.toolbar.visibility = View.GONE
        }

        // When the extra is missing, the default of true shows logs.
        val isLogs = intent.getBooleanExtra("isLogs", true)
        supportActionBar!!.title = getString(if(isLogs) {
            ResourceStrings.titleLogs
        } else {
            ResourceStrings.titleDiagnostics
        })
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        supportActionBar!!.setHomeAsUpIndicator(ResourceDrawables.homeIcon);
        viewModel.loadLogs(isLogs)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = DiagnosticsAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like the back button, and the item is still passed on to super.
        if(item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class DiagnosticsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Header rows get type 0 and all other rows get type 1, the same two values that
         * onCreateViewHolder checks.
         */
        override fun getItemViewType(position: Int): Int {
            return if(!viewModel.items[position].isHeader) {
                1
            } else {
                0
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if(viewType==0) {
                val view = HeaderLogBinding.inflate(LayoutInflater.from(this@AppticsFeedbackDiagnosticsActivity), parent, false)
                HeaderViewHolder(view)
            } else {
                val view = LogLineBinding.inflate(LayoutInflater.from(this@AppticsFeedbackDiagnosticsActivity), parent, false)
                LogViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            return viewModel.items.size
        }

        /**
         * The holder's class decides which bind call runs, and both show the item's text in their
         * own layout.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is LogViewHolder) {
                holder.bindLog(viewModel.items[position].text)
            } else if(holder is HeaderViewHolder){
                holder.bindLog(viewModel.items[position].text)
            }
        }
    }

    inner class LogViewHolder(private val binding: LogLineBinding):RecyclerView.ViewHolder(binding.root) {
        fun bindLog(log: String) {
            binding.logText.setText(log)
        }
    }

    inner class HeaderViewHolder(private val binding: HeaderLogBinding):RecyclerView.ViewHolder(binding.root) {
        fun bindLog(log: String) {
            binding.logText.setText(log)
        }
    }
}
