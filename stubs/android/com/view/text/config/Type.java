// Stand-in for com.view.text.config.Type of the TagTextView library (not served by the registry).
package com.view.text.config;

public enum Type {
    IMAGE
}
