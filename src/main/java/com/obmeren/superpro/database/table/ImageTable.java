package com.obmeren.superpro.database.table;

/**
 * image表
 *
 */
public interface ImageTable {
}
