/*
 * Holds one SYNTHESIS row as a greenDAO entity: a nullable id, a Gson JsonArray condition and an
 * int type. SynthesisDao builds instances through the three-argument constructor in its column
 * order, while the empty constructor leaves type at 0.
 */
package com.example.bodymnq.database;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Synthesis {
    @Id
    private Long id;
    private JsonArray condition;
    private int type;
    public Synthesis(Long id, JsonArray condition, int type) {
        this.id = id;
        this.condition = condition;
        this.type = type;
    }
    public Synthesis() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public JsonArray getCondition() {
        return this.condition;
    }
    public void setCondition(JsonArray condition) {
        this.condition = condition;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
