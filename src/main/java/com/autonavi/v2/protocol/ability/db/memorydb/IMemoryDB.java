package com.autonavi.v2.protocol.ability.db.memorydb;

import com.autonavi.v2.protocol.ability.db.IDB;

public interface IMemoryDB extends IDB {
	/**
	 * @return 对于内存对象属于"危险"行业，即设计不当会对移动终端内存的造成负面影响，一般内存对象都对应服务端接口。
	 * 采用基于服务端定义唯一id的方式作为key。getDBId 即是唯一Id，设定唯一id后，转换对应model对象时，需要对
	 * getDBId赋值。业务层通过getDBId知道对应服务端的id。
	 */
	String getDBId();
	
	/**
	 * @return
	 * 为方便单一model（如transactionModel）对应多服务端对象（transaction now 和   trip又对应transactionModel）等
	 * 搭建，内存数据增加getDBType接口，原则上应该用getClass()的类名
	 */
	Class<? extends IMemoryDB> getDBType();
}
