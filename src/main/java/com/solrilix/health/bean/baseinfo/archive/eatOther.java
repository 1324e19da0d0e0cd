/*
 * Eating-other record that takes its fields, score and text joining from lunch.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class eatOther extends lunch {
	private static final long serialVersionUID = -6686822348294735250L;
}
