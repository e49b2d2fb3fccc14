package com.pririto.sdk.engine.models;

/**
 * A show's colours, as the metadata gives them.
 */
public class Style {
    public String primaryColor;
    public String secondaryColor;
}
