package com.bilibili.bangumi.ui.cinema;

/**
 * Bean of the API's answer.
 */
public class CinemaSubItem {
    public int id;
    public String title;
    public String type;
    public String uri;

    public CinemaSubItem() {
    }

    public CinemaSubItem(int id, String type, String uri, String title) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.title = title;
    }
}
