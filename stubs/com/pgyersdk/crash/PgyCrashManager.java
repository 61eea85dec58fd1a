// Stand-in for the Pgyer SDK's PgyCrashManager (a crash report service, not reachable here): registering
// does nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

	private PgyCrashManager() {
	}

	public static void register(Context context) {
	}
}
