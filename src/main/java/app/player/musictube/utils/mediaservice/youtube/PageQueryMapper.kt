/*
 * Adapts QueryStringParser to an RxJava Function, so a fetched page string can be mapped into a
 * map of decoded query parameters.
 */
package app.player.musictube.utils.mediaservice.youtube

import io.reactivex.functions.Function

class PageQueryMapper private constructor() :
    Function<String, Map<String, String?>> {

    @Throws(Exception::class)
    override fun apply(page: String): Map<String, String?> {
        return QueryStringParser.parseQueryString(page)
    }

    companion object {
        val instance = PageQueryMapper()
    }
}
