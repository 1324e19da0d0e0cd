package com.solrilix.health.bean.baseinfo.citys;

/**
 * cities.json 中的一项（省市），CityParser 解析，代码中未读取其内容
 */
public class PC {
}
