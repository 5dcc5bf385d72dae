package com.bilibili.bililive.listplayer.clip.player.apis;

public class ClipUrlResolverApiService {
}
