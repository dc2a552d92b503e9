/*
 * Carries the index of a selected tab in a public mutable field.
 */
package com.evtato.chuangya.event;

public class TabSelectedEvent {

    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
