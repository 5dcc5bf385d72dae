package com.bilibili.bilibililive.bililivefollowing.api.entity.response;

public class FollowingUploadImageResponse {
}
