/*
 * Builds the routable message {"galnofen":{"product":{...}}} for a product grant, so MessageRouter
 * hands the product object to the product handler; a null extra is left out.
 */
package galnofen.android.virtualstore.impl.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductMessageFactory {

	public static JSONObject createProductMessageJson(String productId, int quantity, JSONObject extra, String source) {
		try {
			JSONObject product = new JSONObject().put("productId", productId).put("quantity", quantity)
					.put("source", source).putOpt("extra", extra);
			return new JSONObject().put("galnofen", new JSONObject().put("product", product));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
