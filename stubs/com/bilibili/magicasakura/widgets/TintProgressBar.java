package com.bilibili.magicasakura.widgets;

public class TintProgressBar {
}
