/*
 * Declares an empty interface with no methods, constants or supertypes.
 */
package app.util;

public interface Marker4 {
}
