package com.autonavi.v2.protocol.ability.db;

/**
 * 内存数据、数据库数据
 * 内存数据普遍有对应的网络数据和dml文件
 * 数据库数据普遍对应于transaction
 * 都是v2模块的边界，是内部用数据和外部用数据的边界
 *
 */
public interface IDB {

}
