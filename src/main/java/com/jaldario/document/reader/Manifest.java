/*
 * Exposes one constant, the app's custom C2D_MESSAGE permission name.
 */
package com.jaldario.document.reader;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.jaldario.document.reader.permission.C2D_MESSAGE";
	}
}
