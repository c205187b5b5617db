/*
 * Two event name strings for analytics, differing only in the usertyped part.
 */
package ru.quarorel.dpsorder.utils.analytics;

public interface AnalyticsEvents {
    String CHOSE_STREET_FROM_LIST_CLICK = "chose_street_from_list_click";
    String CHOSE_USERTYPED_STREET_FROM_LIST_CLICK = "chose_usertyped_street_from_list_click";
}
