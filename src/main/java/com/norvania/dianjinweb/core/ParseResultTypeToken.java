package com.norvania.dianjinweb.core;

import com.google.gson.reflect.TypeToken;

class ParseResultTypeToken extends TypeToken<ParseResult> {
}
