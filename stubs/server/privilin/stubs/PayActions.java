/*
 * Placeholder for the pay actions of the SDK's sign-in/billing stand-in (SdkServer): answers no
 * action yet (null = unknown action). The pay side fills it: answer(action, params) gets the
 * decrypted form values of a post SdkServer does not handle itself and returns the reply
 * (SdkServer.ok(result) / SdkServer.fail(code, text)).
 */
package privilin.stubs;

import java.util.Map;

public final class PayActions {

	private PayActions() {
	}

	public static Object answer(String action, Map<String, String> params) {
		return null;
	}
}
