/*
 * Optional value with two cases: None holds nothing and Some holds one value, which may itself be
 * null since neither of nor the constructor checks it. Iteration and toList give zero or one
 * element, and ifPresent runs the consumer only for Some.
 */
package func.option;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class Option<T> implements Iterable<T> {
    public static <S> Option<S> empty() {
        return new None<>();
    }

    public static <S> Option<S> of(S value) {
        return new Some<>(value);
    }

    @Override
    public Iterator<T> iterator() {
        return toList().iterator();
    }

    public abstract List<T> toList();

    public abstract void ifPresent(Consumer<T> consumer);

    public static class None<T> extends Option<T> {
        @Override
        public List<T> toList() {
            return Collections.emptyList();
        }

        @Override
        public void ifPresent(Consumer<T> consumer) {}

        @Override
        public String toString() {
            return "None";
        }
    }

    public static class Some<T> extends Option<T> {
        private final T value;

        public Some(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        @Override
        public List<T> toList() {
            return Collections.singletonList(getValue());
        }

        @Override
        public void ifPresent(Consumer<T> consumer) {
            consumer.apply(getValue());
        }

        @Override
        public String toString() {
            // A Some holding null throws NullPointerException here.
            return "Some(" + getValue().toString() + ")";
        }
    }
}
