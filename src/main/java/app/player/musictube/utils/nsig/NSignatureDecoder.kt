package app.player.musictube.utils.nsig

/**
 * Transforms the n parameter of a stream URL as the video's player script does.
 */
interface NSignatureDecoder {
    /**
     * Returns [streamUrl] with its n parameter replaced by the value that the n function of the
     * player script named by the video's watch page gives for it. A URL without n comes back as it
     * is. Throws a ServiceException when the page, the script or its function can't be had.
     */
    fun decode(videoId: String, streamUrl: String): String
}
