/*
 * Serializable detail view of a unit: contact, counts, scores and focus state as raw strings. It
 * also holds two nested lists, doctor_list of DoctorDetail and service_list of ServiceProvider.
 * Both lists stay null until assigned.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class HospitalDetail implements Serializable
{
	private static final long serialVersionUID = -1684217831034843337L;
	
	public String personid;               //储户行id
	public String unitname;               //储户行名称
	public String contacttel;             //联系电话
	public String address;                //地址
	public String introduce;              //简介
	public String fans_count;			  //总粉丝数
	public String photoimg;               //头像
	public String praise_count;           //总点赞数
	public String share_url;              //分享点赞网址
	public String comment_person_count; //总评论人数
	public String comment_score;          //总评论评分
	public String is_focus;               //是否关注
	public String focus_count;			  //关注数量
	public List<DoctorDetail> doctor_list;
	public List<ServiceProvider> service_list;
	
}
