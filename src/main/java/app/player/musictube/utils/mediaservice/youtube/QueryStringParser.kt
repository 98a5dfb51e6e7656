/*
 * Splits a URL or bare query string into a map from parameter name to URL-decoded value, and
 * throws on null or blank input.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.AppUtils

object QueryStringParser {

    @Throws(Exception::class)
    fun parseQueryString(queryString: String?): Map<String, String?> {
        if (queryString.isNullOrBlank()) {
            throw Exception("Empty argument queryString")
        }

        var queryString = queryString

        val queries = HashMap<String, String?>()

        if (queryString.contains("?")) {
            queryString = queryString.substring(queryString.indexOf("?") + 1)
        }

        val splittedQuery = queryString.split("&")
        for (query in splittedQuery) {
            // For "a=b=c" only "b" is kept, "flag" with no equals sign maps to null, and a later
            // duplicate name overwrites the earlier value.
            val splittedParam = query.split("=")
            if (splittedParam[0].isNotBlank()) {
                queries[splittedParam[0]] = if (splittedParam.size > 1) AppUtils.urlDecode(splittedParam[1]) else null
            }
        }

        return queries
    }
}
