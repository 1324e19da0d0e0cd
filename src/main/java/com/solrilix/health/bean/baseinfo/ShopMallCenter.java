/*
 * One business-district centre or nearby radius: a display name, two double coordinates and a
 * distance.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 商圈中心（或“附近”的一个距离，distance 以米计）
 */
public class ShopMallCenter implements Serializable {

	private static final long serialVersionUID = 2589224114851826934L;

	private String name;
	private double pos_x;
	private double pos_y;
	/**
	 * Kept as a string, unlike the coordinates, so it needs parsing before any arithmetic.
	 */
	private String distance;

	public String getName() {
		return name;
	}

	public double getPos_x() {
		return pos_x;
	}

	public double getPos_y() {
		return pos_y;
	}

	public String getDistance() {
		return distance;
	}
}
