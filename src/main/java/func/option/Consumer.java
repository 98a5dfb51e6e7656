/*
 * Single-method callback taking one value, used by Option.ifPresent.
 */
package func.option;

public interface Consumer<T> {
    void apply(T value);
}
