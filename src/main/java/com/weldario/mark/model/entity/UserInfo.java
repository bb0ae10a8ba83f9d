/*
 * The signed-in user as UserManager rebuilds it from the settings.
 */
package com.weldario.mark.model.entity;

public class UserInfo {
    public String userid;
    public String gestureType;
}
