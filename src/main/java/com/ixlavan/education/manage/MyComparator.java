/*
 * Orders strings lexicographically by UTF-16 code unit, delegating to String.compareTo.
 */
package com.ixlavan.education.manage;

import java.util.Comparator;

/**
 * Description：封装的比较器
 */
public class MyComparator implements Comparator<String> {
    public int compare(String s1, String s2) {
        return s1.compareTo(s2);
    }
}
