/*
 * A click callback for a skill entry that receives the entry's id.
 */
package com.example.bodymnq.skill;

public interface SkillListener {
    interface SkillLabListener {
        void onClick(Long id);
    }
}
