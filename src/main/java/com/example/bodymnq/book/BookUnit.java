/*
 * Holds the enum of the three kinds of book cell.
 */
package com.example.bodymnq.book;

//图鉴
public class BookUnit {
    //图鉴格子的类型
    public enum LabType {
        Monster, Equipment, Suit
    }
}
