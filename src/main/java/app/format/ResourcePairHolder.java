/*
 * Exposes two integer resource identifiers, differing by one, as compile-time constants read
 * statically.
 */
package app.format;

public abstract class ResourcePairHolder {

    public static final int firstResourceId = 2131166744;

    public static final int secondResourceId = 2131166745;

}
