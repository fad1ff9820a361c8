package com.zentania.sdk;

import java.util.ArrayList;
import java.util.regex.Pattern;

class UrlRule {
    int kind;
    String source;
    long ruleId;
    ArrayList<Pattern> patterns;
    
    UrlRule() {
        // Starts empty, so patterns is never null after construction.
        patterns = new ArrayList<Pattern>();
    }
}
