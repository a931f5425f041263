/*
 * Holds an account name and password set once by the constructor and read back through getters.
 */
package com.autonavi.v2.protocol.model;

public class Account {
	
	private String mAccount;
	
	private String mPSW;
	
	public Account(final String account, final String password){
		mAccount = account;
		mPSW = password;
	}
	
	public String getAccount() {
		return mAccount;
	}
	
	public String getPassword(){
		return mPSW;
	}
}
