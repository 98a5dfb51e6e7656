/*
 * Separate exception type, built alike from a message or a cause.
 */
package app.player.musictube.utils.mediaservice.error

class ServiceFailureException: Exception {

	constructor(message: String?) : super(message)
	constructor(cause: Throwable?) : super(cause)

}
