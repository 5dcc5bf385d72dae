package com.bilibili.bangumi.player;

import java.io.Serializable;

/** The series player's configuration, handed to the player screen in its intent. */
public class BangumiPlayerConfiguration implements Serializable {
}
