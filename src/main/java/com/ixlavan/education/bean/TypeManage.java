package com.ixlavan.education.bean;

/**
 * Holds six mutable static strings, each starting empty, shared by any code that reads or assigns
 * them.
 */
public class TypeManage {

    public static String videoType = "";
    public static String collectType = "";
    public static String commentType = "";
    public static String noteType = "";
    public static String commentActivityType = "";
    public static String bookType= "";
}
