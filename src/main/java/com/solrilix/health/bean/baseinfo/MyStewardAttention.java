/*
 * Holds public text fields plus a private flag that starts true and is read through isFocus.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class MyStewardAttention implements Serializable {
	
	private static final long serialVersionUID = -8787142653986604273L;

	public boolean isFocus(){
		return isFocus;
	}
	
	/**
	 * Returns the flipped value, so the first call on a new object returns false.
	 */
	public boolean toggleFocus(){
		isFocus = !isFocus;
		return isFocus;
	}
	
	public String focus_id;
	public String focus_photo;
	public String focus_nick_name;
	public String focus_pid;
	
	private boolean isFocus = true;
}
