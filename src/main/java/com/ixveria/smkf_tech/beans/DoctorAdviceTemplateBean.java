/*
 * Serializable holder for a single template text. Content stays null until it is set.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A doctor's advice template text.
 */
public class DoctorAdviceTemplateBean implements Serializable {
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
