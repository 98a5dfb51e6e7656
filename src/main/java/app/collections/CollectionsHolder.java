/*
 * Holds nothing; its constructor builds one hash map and two vectors.
 */
package app.collections;

import java.util.HashMap;
import java.util.Vector;

public class CollectionsHolder {

	public CollectionsHolder() {
		new HashMap<>();
		new Vector<>();
		new Vector<>();
	}
}
