/*
 * Groups two nested interfaces, Common and OpCodes, that declare no constants.
 */
package com.obmeren.superpro.common;

public class StatisticConstants {

    public interface Common {
    }


    public interface OpCodes {
    }
}
