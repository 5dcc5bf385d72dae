package com.bilibili.column.web.freedata;

/** The free-data settings that the router's free-data route answers as JSON; the code reads none of its fields. */
public class FreeDataTransModel {
}
