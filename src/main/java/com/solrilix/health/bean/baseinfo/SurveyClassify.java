/*
 * Empty serializable list item; the fixed serialVersionUID pins its serialized form.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 调查分类（SurveyClassifyResult 的列表项，代码中未读取其内容）
 */
public class SurveyClassify implements Serializable {

	private static final long serialVersionUID = 2675834110925384679L;
}
