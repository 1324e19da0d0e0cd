/*
 * Groups one archive entry's sections and sums their scores into degree, stored as text.
 */
package com.solrilix.health.bean.baseinfo.archive;

import java.io.Serializable;
import java.util.List;

public class data implements Serializable {
	private static final long serialVersionUID = -3611158637855138977L;
	public stbs stbs;
	public List<ydtj> ydtj;
	public wdxq wdxq;
	public ysqk ysqk;
	public smzl smzl;
	
	public String degree;
	
	/**
	 * 计算degree总和
	 * */
	public void calcDegree(){
		// Every section, ydtj included, must be non-null. A non-empty ydtj adds a flat 10 whatever
		// its entries hold, and ysqk alone can add up to 50; e.g. mood, discomfort and sleep
		// filled plus two meals and one ydtj entry give 10+10+10+20+10 = 60.
		if (ydtj.size() > 0) {
			degree = Integer.toString(wdxq.getDegree()
					+ stbs.getDegree()
					+ 10
					+ smzl.getDegree()
					+ ysqk.getDegree()
					);
		} else {
			degree = Integer.toString(wdxq.getDegree()
					+ stbs.getDegree()
					+ smzl.getDegree()
					+ ysqk.getDegree()
					);
		}
	}
}
