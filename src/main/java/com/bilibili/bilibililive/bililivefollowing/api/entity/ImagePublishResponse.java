package com.bilibili.bilibililive.bililivefollowing.api.entity;

public class ImagePublishResponse {
}
