package com.bilibili.magicasakura.widgets;

public class TintImageView {
}
