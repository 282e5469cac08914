/*
 * Wraps android.util.Log, tagging each line with the owner's simple class name and using
 * printf-style formatting. A Throwable as the last argument, or as the message itself, adds its
 * stack trace.
 */
package galnofen.android.util;

import android.util.Log;

public class Logger {

	private final String tag;

	public Logger(Class<?> owner) {
		this.tag = owner.getSimpleName();
	}

	public void d(Object message, Object... args) {
		log(Log.DEBUG, message, args);
	}

	public void i(Object message, Object... args) {
		log(Log.INFO, message, args);
	}

	public void w(Object message, Object... args) {
		log(Log.WARN, message, args);
	}

	public void e(Object message, Object... args) {
		log(Log.ERROR, message, args);
	}

	private void log(int priority, Object message, Object... args) {
		Object last = args.length > 0 ? args[args.length - 1] : message;
		// E.g. w("Extra %s kept", key, e) formats with key, String.format ignores the surplus e,
		// and e's trace is then appended; a Throwable message leaves only the trace.
		String text = message instanceof Throwable ? "" : args.length > 0 ? String.format(String.valueOf(message), args) : String.valueOf(message);
		if (last instanceof Throwable) {
			text += "\n" + Log.getStackTraceString((Throwable) last);
		}
		Log.println(priority, tag, text);
	}
}
