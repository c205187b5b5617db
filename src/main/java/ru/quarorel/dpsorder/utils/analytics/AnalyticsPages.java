/*
 * One analytics page name, kept as a string constant.
 */
package ru.quarorel.dpsorder.utils.analytics;

public interface AnalyticsPages {
    String STREET_CHOOSE_LIST = "street_choose_list";
}
