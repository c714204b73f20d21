/*
 * Empty interface with no members, so implementing it adds nothing.
 */
package com.obmeren.superpro.common.constant;

public interface ISharedPreferences {
}
