package com.norvania.dianjinweb.core;

import com.google.gson.reflect.TypeToken;

class ConfigTypeToken extends TypeToken<ConfigPayload> {
    ConfigTypeToken(ConfigResponseHandler handler) {
    }
}
