/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package cib.org.geteasymoney;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cib.org.geteasymoney.permission.C2D_MESSAGE";
    }
}
