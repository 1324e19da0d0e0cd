package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * Public fields are set directly. Every list stays null unless populated.
 */
public class ServiceDetail implements Serializable {
	private static final long serialVersionUID = 6129231597143882069L;
	/**
	 * This is an int, while Recommend and ServiceDetailRelation keep service_id as a string, so
	 * convert it before matching them.
	 */
	public int service_id; // 服务ID
	public String service_mode; // 服务模式
	public String seller_introduce; // 商家介绍
	public String service_name; // 服务名称
	public String add_date; // 加入时间
	public String end_date; // 截止时间
	public String market_price; // 市场价
	public String activity_price; // 活动价
	public String tage_name; // 名称
	public String service_price; // 服务价
	public String unit_name;
	public String service_detail_template;
	public String service_detail; // 服务详情
	public String pay_method; // 支付方式
	public String dstatus; // 状态 0－正常 1－下架
	public String is_in_activity; // 是否在活动中 0-不在 1-在
	/**
	 * Codes are joined by commas, so "0,2" means 游玩 and 吃喝. Split on "," before reading.
	 */
	public String service_meta; // 服务元素 （多种元素以逗号隔开） 0－游玩 1－活动 2－吃喝
								// 3－住宿 4－接送
	public String service_device; // 服务设施
	public String buy_flow; // 购买流程
	public String introduce; // 服务简介
	public String environment; // 服务环境
	public List<String> imgs; // 服务详情图片
	public String send_status;
	public String share_url; // 分享地址
	public String service_no;
	public String contact_mode;
	public String person_photo; // 商家头像
	public String service_count;
	public String pnick_name; // 商家名称
	public String person_id; // 商家ID
	public String total_score;
	public String comment_count; // 评论数
	public String Favorite;
	public String status;
	public List<Recommend> recommend_list; // 相关推荐
	public String img_url; // 封面（缩略图）地址
	public String total_sell_count; // 已售数量
	public String service_desc; // 服务描述
	public String hide_contact_mode; // 隐藏的联系方式
	public List<PurchaseNotes> purchase_notes; // 购买须知
	public String ticket_count; // 消费券可以张数
	public List<ServiceAddress> service_address; // 地址列表
	public String total_count; // 总数
	public String class_name; // 委托服务的class类别
	public String class_id; // 委托服务的ID类别
	public String service_items; // 服务项目
	public String service_ensure; // 服务保证
	/**
	 * Same card fields as the recommend_list items, but typed as ServiceDetailRelation.
	 */
	public List<ServiceDetailRelation> relation_list; // 相关推荐
}
