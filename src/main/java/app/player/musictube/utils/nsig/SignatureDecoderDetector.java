package app.player.musictube.utils.nsig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureDecoderDetector {

	/**
	 * Returns true when the script appears to contain the signature decoding function. A null
	 * script gives false.
	 */
	public static boolean isDecodeSignatureScript(String script) {
		if (script == null)
			return false;

		// we need to detect whether the script retrieved
		// contains the function to decode the signature
		final String p = "(\\w+\\s*=\\s*[a-zA-Z0-9$]+\\(sv\\);*)|(result\\s*=\\s*decodeSignature\\(sv\\);)";
		Pattern pattern = Pattern.compile(p,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(script);
		// This checks for the known wrapper shape first. Otherwise, any assignment from a call on
		// sv counts, ignoring case.
		if(script.startsWith("function decodeSignature(encodedSignature)")
				&& script.contains("decodeSignature(sv);")) {
			return true;
		}

		return matcher.find();
	}

}
