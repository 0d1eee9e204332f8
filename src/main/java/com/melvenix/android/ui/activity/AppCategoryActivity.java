package com.melvenix.android.ui.activity;

/**
 * The apps of one brand from the app category list. The brand comes in the
 * "bundle_extra_lightapp" extra, which AppCenterNetActivity reads and loads.
 */
public class AppCategoryActivity extends AppCenterNetActivity {
}
