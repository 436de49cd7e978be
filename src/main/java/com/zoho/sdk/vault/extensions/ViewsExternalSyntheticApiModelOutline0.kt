package com.zoho.sdk.vault.extensions
