/*
 * Stand-in for the alogcat library's Format, which no registry serves: the line format that
 * Logcat asks for, by the name that the device's logcat program takes after -v.
 */
package org.jtb.alogcat;

public enum Format {
	TIME("time");

	final String mName;

	Format(String name) {
		mName = name;
	}
}
