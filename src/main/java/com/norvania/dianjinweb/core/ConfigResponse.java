/*
 * Decoded config reply: an optional next config address and a payload held as JSON text.
 */
package com.norvania.dianjinweb.core;

public class ConfigResponse {
    public String updateUrl;
    public String payloadJson;
}
