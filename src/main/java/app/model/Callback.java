/*
 * Declares no methods, so any class can implement it as a type.
 */
package app.model;

public interface Callback {

}
