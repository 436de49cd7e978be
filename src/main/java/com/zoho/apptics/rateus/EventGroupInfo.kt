/*
 * Pairs an event with its group; data-class equality lets it key the events map.
 */
package com.zoho.apptics.rateus

internal data class EventGroupInfo(val groupName: String, val eventName: String) {
}
