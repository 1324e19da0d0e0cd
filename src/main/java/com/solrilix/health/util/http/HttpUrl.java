/*
 * Holds the server endpoint URLs, each built by appending a path to ROOT, so changing ROOT
 * retargets every endpoint at once. Unlike the others, LOGOUT ends in a slash.
 */
package com.solrilix.health.util.http;

public class HttpUrl {

    //服务器地址
    public static final String ROOT = "http://api.health.example";
    public static final String LOGIN = ROOT + "/index.php/user/login";
    public static final String REGISTER = ROOT + "/index.php/user/usernameRegister";
    public static final String LOGOUT = ROOT + "/api/v1/tokens/";
    //首页疾病类型列表
    public static final String ILLNESS_CATEGORY = ROOT +"/index.php/event/getEventClass";
    //检查更新
    public static final String UTIL_VERSION = ROOT +"/client/util/data/newversion";
    //上传错误报告
    public static final String UTIL_UPLOAD_ERROR_REPORT = ROOT +"/client/util/data/upload_error_report";
}
