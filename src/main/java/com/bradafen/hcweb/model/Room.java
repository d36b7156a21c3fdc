/*
 * Holds one room's guest counts: adults, children and up to four child ages in fixed fields. Being
 * Serializable, a Room can be passed whole through Intent extras or a Bundle. The full constructor
 * sets all six values, while the no-argument one leaves every field at 0.
 */
package com.bradafen.hcweb.model;

import java.io.Serializable;

public class Room implements Serializable {

    private int adults;
    private int children;
    /**
     * Only four age slots exist, so at most four child ages are held. Nothing here ties the
     * children count to which slots are filled, and slots past that count keep their last value.
     */
    private int age_child_1;
    private int age_child_2;
    private int age_child_3;
    private int age_child_4;

    public Room(int adults, int children, int age_child_1, int age_child_2, int age_child_3, int age_child_4){
        this.adults = adults;
        this.children = children;
        this.age_child_1 = age_child_1;
        this.age_child_2 = age_child_2;
        this.age_child_3 = age_child_3;
        this.age_child_4 = age_child_4;
    }

    /**
     * Every field stays 0 until a setter runs.
     */
    public Room(){

    }

    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public int getAge_child_1() {
        return age_child_1;
    }

    public void setAge_child_1(int age_child_1) {
        this.age_child_1 = age_child_1;
    }

    public int getAge_child_2() {
        return age_child_2;
    }

    public void setAge_child_2(int age_child_2) {
        this.age_child_2 = age_child_2;
    }

    public int getAge_child_3() {
        return age_child_3;
    }

    public void setAge_child_3(int age_child_3) {
        this.age_child_3 = age_child_3;
    }

    public int getAge_child_4() {
        return age_child_4;
    }

    public void setAge_child_4(int age_child_4) {
        this.age_child_4 = age_child_4;
    }
}
