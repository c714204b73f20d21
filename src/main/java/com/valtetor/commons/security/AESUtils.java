/*
 * Abstract class with no members, usable only as a type or superclass.
 */
package com.valtetor.commons.security;

public abstract class AESUtils {
}
