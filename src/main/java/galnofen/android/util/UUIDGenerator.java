/*
 * Random type 4 UUID from a strong random source, as text.
 */
package galnofen.android.util;

import java.util.UUID;

public class UUIDGenerator {

	public static String generateSecureUUID() {
		return UUID.randomUUID().toString();
	}
}
