/*
 * Result code and message decoded from a JSON reply or a callback URL.
 */
package com.norvania.dianjinweb.core;

public class ParseResult {
    public int code;
    public String message;
}
