package com.obmeren.superpro;

public final class Manifest {
  /**
   * Nested holder for permission constants; it declares none.
   */
  public static final class permission {
  }
}
