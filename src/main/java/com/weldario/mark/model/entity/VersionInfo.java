/*
 * Plain holder for a url and an info text.
 */
package com.weldario.mark.model.entity;

public class VersionInfo {
    public String url;
    public String info;
}
