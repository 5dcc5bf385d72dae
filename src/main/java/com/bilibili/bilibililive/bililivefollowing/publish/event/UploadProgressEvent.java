package com.bilibili.bilibililive.bililivefollowing.publish.event;

public class UploadProgressEvent {
}
