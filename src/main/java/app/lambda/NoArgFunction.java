/*
 * An empty interface with no methods, usable only as a type.
 */
package app.lambda;

public interface NoArgFunction {

}
