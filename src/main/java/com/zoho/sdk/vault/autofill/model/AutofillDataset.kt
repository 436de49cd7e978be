package com.zoho.sdk.vault.autofill.model

/**
 * Name and identity of one autofill dataset: the id of the dataset, the name shown to the user and
 * the package the dataset belongs to.
 */
data class AutofillDataset(val id: String, val datasetName: String, val packageName: String)
