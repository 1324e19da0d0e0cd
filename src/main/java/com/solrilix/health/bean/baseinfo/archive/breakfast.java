/*
 * Breakfast record that takes its action list, time, score and text joining from lunch.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class breakfast extends lunch {
	private static final long serialVersionUID = -246805897353278196L;
}
