/*
 * Holds a label and value string pair; both start as empty strings rather than null, until a
 * setter replaces them.
 */
package com.huawei.dbank.v7.logic.view;

public final class LabelValue {
	
    private String label = "";
    private String value = "";
    
    public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
