package com.zalrelor.fieldmarketer.other;

/**
 * One spinner entry: the label it shows and the value it stands for.
 */
public class SelectOptions {
    private String label;
    private String value;

    public void setValues(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
