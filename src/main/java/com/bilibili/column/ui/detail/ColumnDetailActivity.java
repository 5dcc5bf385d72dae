package com.bilibili.column.ui.detail;

import android.support.v7.app.AppCompatActivity;

/** The column (article) reading screen; the like controller tells by it whether it runs inside the reader. */
public class ColumnDetailActivity extends AppCompatActivity {
}
