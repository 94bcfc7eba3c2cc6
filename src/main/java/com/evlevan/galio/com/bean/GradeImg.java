package com.evlevan.galio.com.bean;

/**
 * One grade level and the address of its icon.
 */
public class GradeImg {
    private String grade;
    private String iconUri;

    public String getGrade() {
        return grade;
    }

    public String getIconUri() {
        return iconUri;
    }
}
