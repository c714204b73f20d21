/*
 * Empty interface in the constant package; it declares no members.
 */
package com.obmeren.superpro.common.constant;

public interface ICustomAction {
}
