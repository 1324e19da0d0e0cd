/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.solrilix.health.bean.baseinfo;

public class MyOrderListItem {

}
