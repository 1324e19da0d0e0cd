/*
 * Result wrapper exposing the MyService list as the public data field, which callers read and
 * write directly.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.MyService;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *         我的服务
 * 
 *         data 服务内容
 * 
 */
public class MyServiceResult extends Result implements Serializable{
	private static final long serialVersionUID = 7056547004117541594L;

	public List<MyService> data;// 服务内容
		
}
