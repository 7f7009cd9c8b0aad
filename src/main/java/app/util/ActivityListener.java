/*
 * Declares an empty interface with no methods, so implementing it adds no behavior by itself.
 */
package app.util;

public interface ActivityListener {
}
