/*
 * Declares two custom permission names for this package as string constants.
 */
package com.tibco.gse.sports;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tibco.gse.sports.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.tibco.gse.sports.permission.MAPS_RECEIVE";
    }
}
