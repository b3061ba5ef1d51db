package com.zaltenor.qoc;

public final class Manifest {
	public static final class permission {
	public static final java.lang.String C2D_MESSAGE="com.zaltenor.qoc.permission.C2D_MESSAGE";
	}
}
