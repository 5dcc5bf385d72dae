package com.bilibili.bililive.videoliveplayer.ui.live.address;

import java.io.Serializable;

/** A postal region picked from the province / city / area lists. */
public class Address implements Serializable {
    public String province;
    public String city;
    public String area;

    public Address(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }

    /** The parts that are set, separated by spaces. */
    public String toDisplayText() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, area}) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
