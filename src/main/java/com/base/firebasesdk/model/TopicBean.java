/*
 * Mutable topic record with position, name and weight. Only name has a getter here, so position
 * and weight can be written but not read back.
 */
package com.base.firebasesdk.model;

public class TopicBean {
    private int position;
    private String name;
    private int weight;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
