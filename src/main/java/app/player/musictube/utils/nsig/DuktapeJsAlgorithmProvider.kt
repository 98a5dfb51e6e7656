package app.player.musictube.utils.nsig

import com.squareup.duktape.Duktape
import org.json.JSONObject

/**
 * Each call runs in a fresh engine, so nothing one script defines reaches the next.
 */
class DuktapeJsAlgorithmProvider : JsAlgorithmProvider {

    override fun execute(function: String, argument: String): String {
        val duktape = Duktape.create()
        try {
            return duktape.evaluate("(" + function + ")(" + JSONObject.quote(argument) + ")")?.toString()
                ?: throw IllegalStateException("The function returned nothing")
        } finally {
            duktape.close()
        }
    }
}
