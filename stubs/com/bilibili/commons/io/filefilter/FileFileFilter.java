package com.bilibili.commons.io.filefilter;

public class FileFileFilter {
}
