/*
 * Serializable entry for one person the user follows. It holds four public string fields and has
 * no behaviour.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 关注
 */
public class Focus implements Serializable
{
	private static final long serialVersionUID = -2861251152425350233L;
	
	public String focus_id;			//关注id
	public String focus_nick_name;	//昵称
	public String focus_pid;		//person_id
	public String focus_photo;		//头像
}
