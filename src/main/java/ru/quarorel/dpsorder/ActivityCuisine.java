/*
 * An empty BaseDPSOrderActivity subclass with no layout, fields or methods of its own.
 */
package ru.quarorel.dpsorder;

public class ActivityCuisine extends BaseDPSOrderActivity {
}
