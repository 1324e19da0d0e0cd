/*
 * Result wrapper holding one PersonInfo under the field name info rather than data, through a
 * getter and a setter.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.PersonInfo;

import java.io.Serializable;

public class PersonInfoResult extends Result implements Serializable{
	
	private static final long serialVersionUID = 3198901194549354645L;

	private PersonInfo info;

	public PersonInfo getInfo() {
		return info;
	}

	public void setInfo(PersonInfo info) {
		this.info = info;
	}
	
}
