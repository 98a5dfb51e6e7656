package app.stub;

/**
 * Holds no state, and its only method never returns normally.
 */
public class ThrowingStub {

	// Always fails with a NullPointerException, whatever the argument
	public void fail(boolean shouldFail) {
		// Throwing a null reference raises NullPointerException, so shouldFail is never read.
		throw null;
	}

}
