/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.dralezo.baby;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dralezo.baby.permission.JPUSH_MESSAGE";
  }
}
