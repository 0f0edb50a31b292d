/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package it.melvaro.citrus_saniinveneto;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="it.melvaro.citrus_saniinveneto.permission.C2D_MESSAGE";
  }
}
