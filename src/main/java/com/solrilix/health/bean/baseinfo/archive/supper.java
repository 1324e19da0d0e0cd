/*
 * Supper record that takes its fields, score and text joining from lunch.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class supper extends lunch {
	private static final long serialVersionUID = 5585054231817651898L;
}
