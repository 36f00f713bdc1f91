/*
 * Stand-in for the alogcat library's Buffer, which no registry serves: the log buffer that
 * Logcat reads, by the name that the device's logcat program takes after -b.
 */
package org.jtb.alogcat;

public enum Buffer {
	MAIN("main");

	final String mName;

	Buffer(String name) {
		mName = name;
	}
}
