/*
 * Pairs a symptom id with its name and is serializable with the default derived serialVersionUID.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class Symptom implements Serializable {
    public String id;
    public String name;
}
