/*
 * Exposes the returned Archive list as a public field, with no accessors.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.Archive;

import java.util.List;

/**
 * 
 *         历史健康档案
 * 
 */
public class ArchiveResult extends Result{
	private static final long serialVersionUID = -1198025161003480416L;

	public List<Archive> data;
		
}
