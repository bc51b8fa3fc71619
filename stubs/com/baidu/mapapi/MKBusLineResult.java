/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class MKBusLineResult { }
