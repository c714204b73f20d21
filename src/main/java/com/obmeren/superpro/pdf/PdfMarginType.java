/*
 * Declares an empty interface with no constants or methods, so it carries nothing but its type.
 */
package com.obmeren.superpro.pdf;

public interface PdfMarginType {}
