/*
 * Bundles a target URL with the continuation token and context for it.
 */
package app.player.musictube.utils.mediaservice.youtube

data class ContinuationRequestData(
    val url: String,
    val continuationContext: ContinuationContext
)
