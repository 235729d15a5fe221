/*
 * Holds a static, process-wide CookieStore that stays null until a caller assigns one.
 */
package com.easemob.applib.model;

import org.apache.http.client.CookieStore;

public class MyCookieStore {

    /**
     * 全局共享的cookie存储
     */
    public static CookieStore cookieStore = null;

    public MyCookieStore() {

    }

}
