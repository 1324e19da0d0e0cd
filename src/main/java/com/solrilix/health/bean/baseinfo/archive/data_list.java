/*
 * Holds a list of data entries that starts empty, not null.
 */
package com.solrilix.health.bean.baseinfo.archive;

import java.util.ArrayList;
import java.util.List;

public class data_list {
	public List<data> data = new ArrayList<data>();
}
