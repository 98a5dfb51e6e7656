package app.player.musictube.utils.nsig

/**
 * Runs a JavaScript function taken from a player script.
 */
interface JsAlgorithmProvider {
    /**
     * Calls [function], the source of a one-argument JavaScript function, with [argument] and
     * returns the result as text. A script error is thrown.
     */
    fun execute(function: String, argument: String): String
}
