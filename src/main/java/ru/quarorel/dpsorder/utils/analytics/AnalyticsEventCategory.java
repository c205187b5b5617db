/*
 * A single analytics event category name, kept as a string constant.
 */
package ru.quarorel.dpsorder.utils.analytics;

public interface AnalyticsEventCategory {
    String BUTTON_CLICK = "button_click";
}
