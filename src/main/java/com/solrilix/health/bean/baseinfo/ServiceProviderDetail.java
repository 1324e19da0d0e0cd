/*
 * Gathers a provider's profile, counts, photos, addresses, nearby sellers, services and comments
 * in public fields; only the follow flag is private, and isFocus and toggleFocus are the only way
 * to reach it.
 */
package com.solrilix.health.bean.baseinfo;

import android.text.TextUtils;

import java.util.List;

public class ServiceProviderDetail {

    public String unitname;

    public int comment_person_count; // 累计评价人数

    public String fans_count; // 粉丝数

    public String focus_count;

    public String praise_count; // 赞数量

    public String allow_praise;

    public List<ServiceAddress> service_address;

    public String address;

    public String health_id;

    public String area_count; // 成员总数

    public List<String> photoimg;

    public int service_count; // 可提供服务数

    public String service_id;

    public String introduce;

    public List<NearSeller> near_seller;

    public String contacttel;

    public int comment_sore; // 综合评分

    public String personid;

    public String order_count; // 累计订单数量

    public String level;

    public List<ServiceProvider> service_list;

    public double posx;

    public double posy;

    public List<ServiceProviderCommment> comment_list;

    public String realname;

    private String is_focus; // 是否关注

    public String share_url; // 分享的URL

    public boolean Favorite; // 收藏

    public boolean isFocus() {
        // Null or empty reads as false; otherwise parseBoolean ignores case, so "TRUE" gives true
        // and "1" gives false.
        return !TextUtils.isEmpty(is_focus) ? Boolean.parseBoolean(is_focus) : false;
    }

    public boolean toggleFocus() {
        // Boolean.valueOf treats null as false, so a null flag flips to "true"; "true" becomes
        // "false" and the method returns false.
        is_focus = Boolean.toString(!Boolean.valueOf(is_focus));
        return Boolean.valueOf(is_focus);
    }
}
