/*
 * Abstract Runnable type, package-private, that declares no members of its own.
 */
package com.melvenix.android.ui.fragment;

abstract class PendingRunnable implements Runnable {
}
