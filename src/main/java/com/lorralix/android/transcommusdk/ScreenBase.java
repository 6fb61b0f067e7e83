/*
 * Base for screens built in code: it keeps the Context given at construction, and each subclass
 * supplies buildView to create its widget tree from it.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.View;

abstract class ScreenBase {
	private Context context;
	
	ScreenBase(Context context) {
		this.context = context;
	}
	
	final Context getContext() {
		return context;
	}
	
	abstract View buildView();
}
