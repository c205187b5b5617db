/*
 * Adds nothing to BaseDPSOrderActivity; every behaviour is inherited.
 */
package ru.quarorel.dpsorder;

public class ActivityBrandOldDesign extends BaseDPSOrderActivity {
}
