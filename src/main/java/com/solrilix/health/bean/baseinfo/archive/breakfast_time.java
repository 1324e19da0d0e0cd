/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.solrilix.health.bean.baseinfo.archive;

public class breakfast_time {
}
