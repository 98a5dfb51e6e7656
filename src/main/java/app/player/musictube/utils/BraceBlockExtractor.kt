/*
 * Copies characters from the start of the page until the braces opened there are balanced, and
 * ignores braces that follow a backslash.
 */
package app.player.musictube.utils

class BraceBlockExtractor:BlockExtractor {
    override fun extract(rawPage: String?): String {
        if (rawPage.isNullOrBlank()) return ""
        var i = 0
        var depth = 0
        val length = rawPage.length
        val sb = StringBuilder()
        do {
            val char = rawPage[i]
            val previousCharacter = if (i > 0) rawPage[i - 1] else ' '
            sb.append(char)
            if (char == '{' && previousCharacter != '\\') {
                depth += 1
            } else if (char == '}' && previousCharacter != '\\') {
                depth -= 1
            }
        } while (depth != 0 && ++i < length)
        return sb.toString()
    }
}
