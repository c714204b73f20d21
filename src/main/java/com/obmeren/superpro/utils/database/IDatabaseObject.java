package com.obmeren.superpro.utils.database;

/**
 * 数据库存储类标识。
 */
public interface IDatabaseObject {

}
