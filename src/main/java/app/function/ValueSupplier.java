/*
 * Joins the ValueHolder and NoArgFunction contracts and adds a parameterless get returning an
 * Object.
 */
package app.function;

import app.lambda.NoArgFunction;

public interface ValueSupplier extends ValueHolder, NoArgFunction {

    Object get();

}
