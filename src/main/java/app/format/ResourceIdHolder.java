/*
 * Keeps one integer resource identifier as a compile-time constant; the abstract class itself is
 * never instantiated.
 */
package app.format;

public abstract class ResourceIdHolder {

    public static final int resourceId = 2131100440;

}
