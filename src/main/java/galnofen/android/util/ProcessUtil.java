/*
 * Reports whether this process has foreground importance by finding its pid among the running app
 * processes; a null list or no matching entry gives false.
 */
package galnofen.android.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

	public static boolean isCurrentProcessInForeground(Context context) {
		List<RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				if (process.pid == Process.myPid()) {
					// Only IMPORTANCE_FOREGROUND counts, so a visible or cached process gives
					// false.
					return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
