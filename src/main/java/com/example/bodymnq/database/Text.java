/*
 * Holds one TEXT row as a greenDAO entity with a nullable id and three string fields, none of them
 * converted. TextDao builds instances through the four-argument constructor in its column order
 * and refreshes them through the setters, so any field may be null after a load.
 */
package com.example.bodymnq.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Text {
    @Id
    private Long id;
    private String name;
    private String md5;
    private String content;
    public Text(Long id, String name, String md5, String content) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.content = content;
    }
    public Text() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getMd5() {
        return this.md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
