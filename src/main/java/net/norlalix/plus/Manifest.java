/*
 * Exposes one permission name as a compile-time string constant under Manifest.permission.
 */
package net.norlalix.plus;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "net.norlalix.permission.C2D_MESSAGE";
  }
}
