package com.bilibili.bililive.videoliveplayer.ui.live.address;

import java.io.Serializable;
import java.util.ArrayList;

/** A city of a province and its areas, as the province data file lists them. */
public class City implements Serializable {
    public String name;
    public ArrayList<String> areas;
}
