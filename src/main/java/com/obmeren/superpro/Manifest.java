package com.obmeren.superpro;

public final class Manifest {
  /**
   * Nested holder for the permissions that the app's manifest declares.
   */
  public static final class permission {
    public static final String ALARM = "com.obmeren.superpro.permission.ALARM";
  }
}
