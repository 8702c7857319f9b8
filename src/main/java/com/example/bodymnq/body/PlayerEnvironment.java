/*
 * Level-only body item: its three stored fields all come from the base class.
 */
package com.example.bodymnq.body;

//环境
public class PlayerEnvironment extends BodyBase {
    public final static String[] name = {"Level", "Status", "StartTime"};

    public PlayerEnvironment() {
        super(BodyBaseModel.Environment);
    }
}
