/*
 * Stand-in for the alogcat library's Level, which no registry serves: the lowest priority that
 * Logcat reads, by the letter that the device's logcat program takes in its "*:V" filter.
 */
package org.jtb.alogcat;

public enum Level {
	V
}
