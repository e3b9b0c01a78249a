package dralenix.objects;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What every server call answers: a status code, a message and an optional data array. A call
 * that failed before an answer was read carries the exception instead.
 */
public class ReturnResult {
	public String status = "";
	public String message = "";
	public Exception exception = null;
	protected Object data = null;

	/**
	 * Reads status, message and the data array, whose elements are kept as they are.
	 */
	public void init(JSONObject json) {
		status = json.optString("status", "");
		message = json.optString("message", "");
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			Vector v = new Vector();
			for (int i = 0; i < array.length(); i++) {
				v.addElement(array.opt(i));
			}
			data = v;
		}
	}

	public boolean isSuccess() {
		return exception == null && ReturnCodes.Success.equals(status);
	}

	public Object getData() {
		return data;
	}

	public String getReturnMessage() {
		return message;
	}
}
