/*
 * Marker type with no members; NewPasskeyData implements it.
 */
package com.zoho.sdk.vault.db

interface IPasskeyData
