package com.bilibili.boxing.model.entity;

public class AlbumEntity {
}
