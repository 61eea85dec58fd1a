// Stand-in for the Pgyer SDK's PgyUpdateManager (an app update service, not reachable here): registering
// does nothing, so no update is ever offered.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

	private PgyUpdateManager() {
	}

	public static void register(Activity activity) {
	}
}
