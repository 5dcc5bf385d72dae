package com.bilibili.bililive.videoliveplayer.ui.live.address;

import java.io.Serializable;
import java.util.ArrayList;

/** A province and its cities, as the province data file lists them. */
public class Province implements Serializable {
    public String name;
    public ArrayList<City> cities;
}
