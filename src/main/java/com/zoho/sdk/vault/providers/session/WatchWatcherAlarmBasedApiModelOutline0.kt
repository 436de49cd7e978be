package com.zoho.sdk.vault.providers.session
