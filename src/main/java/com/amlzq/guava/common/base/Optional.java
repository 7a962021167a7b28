package com.amlzq.guava.common.base;

/**
 * An immutable object that may contain a non-null reference, after Guava's class of the same
 * name.
 */
public final class Optional<T> {

    private final T reference;

    private Optional(T reference) {
        this.reference = reference;
    }

    /**
     * @throws NullPointerException if reference is null
     */
    public static <T> Optional<T> of(T reference) {
        return new Optional<>(Preconditions.checkNotNull(reference));
    }

    public boolean isPresent() {
        return reference != null;
    }

    public T get() {
        return reference;
    }
}
