/*
 * A functional interface that pulls one block of text out of a page that may be null.
 */
package app.player.musictube.utils

fun interface BlockExtractor {
    fun extract(rawPage: String?):String
}
