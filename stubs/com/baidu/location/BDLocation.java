package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location (not served by any registry): the app's
 * listeners only receive it, so it holds nothing.
 */
public class BDLocation {
}
