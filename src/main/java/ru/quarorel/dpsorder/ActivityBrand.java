/*
 * Declares no members; all behaviour comes from BaseDPSOrderActivity and AppCompatActivity.
 */
package ru.quarorel.dpsorder;

public class ActivityBrand extends BaseDPSOrderActivity {
}
