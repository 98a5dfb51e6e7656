/*
 * A result type with two cases, Success and Error, plus unwrapping helpers. The Java-facing
 * helpers and getOrThrow apply only when the error type is Throwable. Each one matches both cases
 * and returns either the value or null.
 */
package app.player.musictube.utils

sealed class Result<out S, out E> {
  data class Success<out S>(val result: S) : Result<S, Nothing>()
  data class Error<out E>(val result: E) : Result<Nothing, E>()

	companion object {
		@JvmStatic
		fun <S> Result<S, Throwable>.isSuccessForJava(): Boolean {
			return when (this) {
				is Success -> true
				is Error -> false
			}
		}


		@JvmStatic
		fun <S> Result<S, Throwable>.getErrorOrNullForJava(): Throwable? {
			return when (this) {
				is Success -> null
				is Error -> result
			}
		}

		@JvmStatic
		fun <S> Result<S, Throwable>.getOrNullForJava(): S? {
			return when (this) {
				is Success -> result
				is Error -> null
			}
		}
	}
}

/**
 * Returns the value of a Success and throws the stored Throwable of an Error.
 */
fun <S> Result<S, Throwable>.getOrThrow(): S {
	return when (this) {
		is Result.Success -> result
		is Result.Error -> throw result
	}
}
