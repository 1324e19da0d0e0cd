/*
 * Result wrapper holding one RecordType in data; the setter replaces it, and the getter returns
 * null until something is set.
 */
package com.solrilix.health.bean.baseinfo.result;

import com.solrilix.health.bean.baseinfo.RecordType;

import java.io.Serializable;

public class RecordTypeResult  extends Result implements Serializable {

    private static final long serialVersionUID = -3013923012299910294L;

    private RecordType data;

    public RecordType getData() {
        return data;
    }

    public void setData(RecordType data) {
        this.data = data;
    }
    
    
}
