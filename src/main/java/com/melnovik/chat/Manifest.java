/*
 * Holds the app's custom permission name as a string constant.
 */
package com.melnovik.chat;

public final class Manifest {
  public static final class permission {
    public static final String chat="getui.permission.GetuiService.com.melnovik.chat";
  }
}
