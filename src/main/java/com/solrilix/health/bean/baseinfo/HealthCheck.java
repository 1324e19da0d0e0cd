package com.solrilix.health.bean.baseinfo;

/**
 * Holds one disease entry; every field is a string, including rates, costs and image references,
 * and none is parsed here.
 */
public class HealthCheck
{
	public String from_id;                     //主键id
	public String disease_name;                //疾病名称
	public String disease_briefing;            //疾病简介
	public String disease_examination;         //疾病检查
	public String disease_id;                  //疾病id
	public String infection_mode;              //感染方式
	/**
	 * Kept as the string received; no numeric range is enforced here.
	 */
	public String cure_rate;                   //治愈率
	public String reminder;                    //温馨提示
	public String disease_img;                 //疾病图片
	public String hospital_departments;        //所属科室
	public String treatment_cost;              //治疗费用
	public String susceptible_population;      //易感人群
	public String treatment_content;           //治疗手段内容
	public String theypooled_rates;            //并发症比例
	public String symptom_content;             //症状描述
	public String cause;                       //起因
	public String treatment_cycle;             //治疗周期
	public String drawings;                    //示意图
	public String diagnosis_differential;      //鉴别诊断
	public String treatment_way;	           //治疗方法
	public String nursing_content;             //护理内容
	public String complication;                //并发症
	public String complication_content;        //并发症描述
	public String commonly_used_drugs;    	   //常用药物
	public String health_illness;              //保健知识
	public String food_content;				   //饮食内容
	public String preventive;                 //预防措施
}
