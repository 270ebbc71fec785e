/*
 * A final class whose only constructor is private, so it is never instantiated elsewhere.
 */
package app.internal;

/**
 * Marks the extra constructors that take a mask of defaulted options; callers pass null.
 */
public final class ConstructorMarker {

    private ConstructorMarker() {}

}
