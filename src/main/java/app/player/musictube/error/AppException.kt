/*
 * An exception that carries only a message and is a LoadException subclass.
 */
package app.player.musictube.error

class AppException(message: String) : LoadException(message)
