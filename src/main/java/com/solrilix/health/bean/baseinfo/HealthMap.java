/*
 * Holds two Part lists, one for men and one for women.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthMap implements Serializable
{
	//男
	public ArrayList<Part> man;
	//女
	public ArrayList<Part> woman;
}
