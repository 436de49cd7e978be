/*
 * Wraps a context so that its resources use the locale from AppticsModule.getLocale(). When that
 * locale is null, the given context is wrapped unchanged.
 */
package com.zoho.apptics.core

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList

internal class LocaleContextWrapper(context: Context) : ContextWrapper(context) {
    companion object {
        fun wrap(context: Context): ContextWrapper {
            var context = context
            val locale = AppticsModule.getLocale()
            if (locale != null) {
                val configuration: Configuration = context.resources.configuration
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val localeList = LocaleList(locale)
                    // This changes the default locale list for the whole process, not only the
                    // returned context.
                    LocaleList.setDefault(localeList)
                    configuration.setLocales(localeList)
                    // On API 24 and above, the wrapper holds a new configuration context.
                    context = context.createConfigurationContext(configuration)
                } else {
                    configuration.locale = locale
                    // Older versions instead update the existing Resources in place and keep the
                    // original context.
                    context.getResources().updateConfiguration(
                        configuration,
                        context.getResources().displayMetrics
                    )
                }
            }

            return LocaleContextWrapper(context)
        }

    }

}
