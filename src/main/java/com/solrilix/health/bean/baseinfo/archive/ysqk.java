/*
 * Groups the four meals and drinking, each built when the object is made, so a fresh instance can
 * be scored without nulls.
 */
package com.solrilix.health.bean.baseinfo.archive;

import java.io.Serializable;

//饮食与饮水 10分
public class ysqk implements Serializable {
	private static final long serialVersionUID = 38451662275824495L;

	public breakfast breakfast = new breakfast();
	public lunch lunch = new lunch(); 
	public supper supper = new supper();
	public eatOther eatOther = new eatOther();
	public drinkWater drinkWater = new drinkWater();


	public int getDegree() {
		// Five parts worth up to 10 each give a range of 0 to 50; e.g. breakfast and water alone
		// give 20.
		return breakfast.getDegree()
				+ lunch.getDegree()
				+ supper.getDegree()
				+ eatOther.getDegree()
				+ drinkWater.getDegree();
	}
	
	
}
