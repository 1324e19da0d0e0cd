/*
 * Public-field holder for a unit name, an id, a photo and two double coordinates.
 */
package com.solrilix.health.bean.baseinfo;

import android.text.TextUtils;

public class NearSeller {

    /**
     * True if unitname or personid is null or zero length; the coordinates are not checked.
     */
    public boolean isEmpty(){
        boolean isEmpty = TextUtils.isEmpty(unitname) || TextUtils.isEmpty(personid);
        return isEmpty;
    }

    public String unitname;//单位名称
    public String personid;

    public String photoimg;
    public double  posx;
    public double  posy;


}
