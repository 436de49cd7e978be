package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret

private class InitSecretDetails(
    private val provider: SecretProvider,
    private val quickAddSecretName: String,
    private val secretNamesStartingWithSearchString: List<String>,
    private val secret: Secret,
    private val onSecretDetailInitializationComplete: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // we will check for a website matching the started secret name, if that website exists then we set those values to the secret
        val website = provider.websitesProvider.searchWebsites(quickAddSecretName)
            .firstOrNull { it.name?.equals(quickAddSecretName, ignoreCase = true) == true } // only a case-insensitive exact name match is taken

        //secret is named after the matched website if there is one, otherwise after the capitalized typed name
        secret.name = provider.getCleanSecretName(secretNamesStartingWithSearchString, website?.name ?: quickAddSecretName.capitalize())
        // Description and URL are only overwritten on a website match; otherwise existing values
        // stay.
        if (website != null) {
            secret.secretDescription = website.description
            secret.urls = arrayListOf(website.loginUrl)
        }
        // Called whether or not a website matched.
        onSecretDetailInitializationComplete()

    }
}
