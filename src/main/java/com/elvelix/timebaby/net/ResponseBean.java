/*
 * Carries one API reply: data holds the Data field as text, json holds the same field when it is
 * an object, and message holds the Message text.
 */
package com.elvelix.timebaby.net;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseBean implements Serializable {
    public String data;
    public JSONObject json;

    public String message;

    public ResponseBean() {
    }

    public ResponseBean(String data, JSONObject json) {
        this.data = data;
        this.json = json;
    }

    public ResponseBean(String data, JSONObject json, String message) {
        this.data = data;
        this.json = json;
        this.message = message;
    }
}
