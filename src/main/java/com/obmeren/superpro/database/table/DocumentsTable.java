package com.obmeren.superpro.database.table;

/**
 * document表
 *
 */
public interface DocumentsTable {
}
