/*
 * Serializable pair of an int code and a text value.
 */
package com.elvelix.timebaby.model;

import java.io.Serializable;

public class BaseTypeModel implements Serializable {
    public int code;//可选
    public String text;//可选
}
