/*
 * Result wrapper exposing one HealthCheck as a public data field, with no accessors.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.HealthCheck;

/**
 * 
 *         私人医生健康数据数据
 * 
 */
public class HealthCheckResult extends Result{
	private static final long serialVersionUID = 9084969785016350214L;
	
	public HealthCheck data;
		
}
