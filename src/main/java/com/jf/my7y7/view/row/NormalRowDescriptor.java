package com.jf.my7y7.view.row;

/**
 * A row with a label and a prompt on its right.
 */
public class NormalRowDescriptor extends BaseRowDescriptor {
    private String label;
    private String prompt;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
