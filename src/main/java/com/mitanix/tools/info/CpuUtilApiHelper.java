/*
 * Declares an empty final class that has no fields or methods.
 */
package com.mitanix.tools.info;

public final class CpuUtilApiHelper {
}
