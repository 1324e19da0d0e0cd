/*
 * Pairs a tag id with its display name in two public fields.
 */
package com.solrilix.health.bean.baseinfo;

/**
 * 标签列表
 */

public class ServiceProviderTag {

    public String tag_id;
    public String tag_name;

}
