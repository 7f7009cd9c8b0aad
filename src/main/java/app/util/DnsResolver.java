package app.util;

/**
 * Declares nothing beyond what ResponseHandler already has.
 */
public interface DnsResolver extends ResponseHandler {
}
