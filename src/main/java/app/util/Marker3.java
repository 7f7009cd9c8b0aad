/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package app.util;

public interface Marker3 {
}
