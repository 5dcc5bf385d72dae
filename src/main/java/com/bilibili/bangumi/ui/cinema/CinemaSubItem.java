package com.bilibili.bangumi.ui.cinema;

/**
 * Bean of the API's answer.
 */
public class CinemaSubItem {
    public String id;
    public String title;
    public String type;
    public String uri;
}
