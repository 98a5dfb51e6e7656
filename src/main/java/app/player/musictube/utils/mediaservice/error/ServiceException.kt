/*
 * Exception type that carries either a message or a cause.
 */
package app.player.musictube.utils.mediaservice.error

class ServiceException: Exception {

	constructor(message: String?) : super(message)
	constructor(cause: Throwable?) : super(cause)

}
