/*
 * Carries one service offering in public mutable fields; prices and map coordinates are strings,
 * and tag_list is null unless something assigns it.
 */
package com.solrilix.health.bean.baseinfo;

import java.util.List;

/**
 * 服务商信息
 */
public class ServiceProvider {

    public String pos_y;

    public String service_id;

    public String service_name;

    public String person_id;

    public String market_price;

    public String img_url;

    public String pos_x;

    public List<ServiceProviderTag> tag_list;

    public String pnick_name;

    public String service_price;

}
