/*
 * Four callbacks for the breach stages (ready, start, go and end), each given an addText string.
 */
package com.example.bodymnq.planeat;

public interface PlaneAtListener {
    interface BreachListener {
        void onBreachReady(String addText);

        void onBreachStart(String addText);

        void onBreachGo(String addText);

        void onBreachEnd(String addText);
    }
}
