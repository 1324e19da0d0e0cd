/*
 * Serializable pair of a key string and its list of Symptom entries.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class Part implements Serializable {


    public String key;

    public List<Symptom> value;

}
