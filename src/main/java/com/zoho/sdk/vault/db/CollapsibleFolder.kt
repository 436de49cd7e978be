/*
 * Joins the ChamberAbstract contract and the Collapsible expand-state properties into one type.
 */
package com.zoho.sdk.vault.db

interface CollapsibleFolder : ChamberAbstract, Collapsible
