/*
 * Search result holding id, title, preview and an integer duration, all exposed as plain Java
 * fields.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.AppUtils

class YouTubeSearchItem(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val preview: String,
    @JvmField val duration: Int,
    // accepted but not stored
    details: String?
) {
    /**
     * Takes the duration as text and converts it with AppUtils.parseDurationSeconds first.
     */
    constructor(id: String, title: String, preview: String, durationText: String?, details: String?): this(
        id = id,
        title = title,
        preview = preview,
        duration = AppUtils.parseDurationSeconds(durationText),
        details = details
    )
}
