package com.jf.my7y7.entities;

/**
 * @类名 Location
 * @包名 com.jf.my7y7.entities
 * @描述 下拉刷新
 */
public class Location {
    /**
     * Public mutable fields with no checks; any int value, negative included, is stored as given.
     */
    public int l;
    public int t;
    public int oldl;
    public int oldt;
}
