/*
 * Declares an empty class with no fields or methods.
 */
package com.ixlavan.education.bean;

public class CheckEB {

}
