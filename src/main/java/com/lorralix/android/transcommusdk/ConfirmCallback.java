/*
 * Single-step callback run after the user presses OK on an alert from
 * EnglishStrings.showAlertWithCallback.
 */
package com.lorralix.android.transcommusdk;

interface ConfirmCallback {
	void onConfirm();
}
