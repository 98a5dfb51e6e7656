package app.player.musictube.utils

/**
 * Rethrows the stored Throwable itself, not a wrapper.
 */
fun <S> Result<S, Throwable>.getOrThrow(): S {
	return when (this) {
		is Result.Success -> result
		is Result.Error -> throw result
	}
}
