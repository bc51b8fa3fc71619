/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the result type of a bus line search, named by MKSearchListener's
 * methods that MapSearch overrides. This app never starts such a search, so the type carries nothing.
 */
package com.baidu.mapapi;

public class MKBusLineResult {
}
