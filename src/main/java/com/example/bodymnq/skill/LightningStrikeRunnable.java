package com.example.bodymnq.skill;

import com.example.bodymnq.attack.AttackData;

import java.util.ArrayList;

/**
 * Holds five values fixed at construction and passes them, in the same order, to Skill1's
 * lightning-strike handler when run.
 */
public final class LightningStrikeRunnable implements Runnable {
    public final ArrayList f$0;
    public final int f$1;
    public final AttackData f$2;
    public final int f$3;
    public final int f$4;

    public LightningStrikeRunnable(ArrayList arrayList, int i, AttackData attackData, int i2, int i3) {
        this.f$0 = arrayList;
        this.f$1 = i;
        this.f$2 = attackData;
        this.f$3 = i2;
        this.f$4 = i3;
    }

    @Override
    public final void run() {
        Skill1._lambda$LightningStrike$1(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
