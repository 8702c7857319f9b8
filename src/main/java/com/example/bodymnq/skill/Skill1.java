/*
 * Resolves character skills in turn-based combat. Each active skill checks its target and range,
 * picks per-level numbers through fall-through switches, and spends magic through SkillUnit. It
 * then computes damage through AttackUnit's attack, defense and hurt helpers and hands the result
 * to SkillUnit.AttackIsOffset before adding status effects through EffectUnit. Some skills also
 * play sprite-sheet animations by posting views onto MyApp.attackLayout through MyApp.handler, and
 * each of those views is removed 1000 ms later. BodyTraining and MagicSourceSecretSkill are
 * passive modifiers that return an adjusted value instead of acting on a target.
 */
package com.example.bodymnq.skill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.effect.EffectUnit;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All members are static. Each skill method takes the skill key, the level and the caster's
 * AttackData. It returns false when the skill was not carried out for a target, range or magic
 * reason, and true otherwise, including when a level has no branch.
 */
public class Skill1 {
    /**
     * Basic attack with no magic cost and no range check. It deals physical damage scaled by
     * level, adds a magic part at level 5, and then offers the dealt amount to the lifesteal and
     * kill effects.
     */
    public static boolean NormalAttack(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        // The dodge roll comes before any damage work, so a dodged hit shows the tip on the
        // target, deals nothing, and still counts as done by returning true.
        if (AttackUnit.IsEva(useSkillOwner,target)){
            target.lab.showTip("闪避", AttrsUnit.GetAttrsColorInt("闪避"), false);
            return true;
        }
        // These empty arrays are only used by the default branch, which triggers the active effect
        // check with no names.
        String[]names=new String[0];
        JsonElement[]args=new JsonElement[0];

        // -1 is a sentinel: the matching case sets ratio and falls through, and each later case
        // assigns only while ratio is still -1. Level 2, for example, sets 1.2 in case 2, passes
        // cases 3 to 5 untouched and breaks, giving 1 / 1.1 / 1.2 / 1.3 / 1.6 / 1.4 for levels 0
        // to 5.
        double ratio=-1;
        switch (level){
            case 0:{
                ratio=1;
            }
            case 1:
                if (ratio==-1) ratio=1.1;
            case 2:
                if (ratio==-1) ratio=1.2;
            case 3:
                if (ratio==-1) ratio=1.3;
            case 4:
                if (ratio==-1) ratio=1.6;
            case 5:
                if (ratio==-1) ratio=1.4;
                break;
            // Levels outside 0 to 5 deal no damage, but still call ActiveCanUse with the empty
            // arrays and return true.
            default:
                EffectUnit.ActiveCanUse(useSkillOwner,names, args);
                return true;
        }

        double atk = SkillUnit.SetPhysicsAttack(ratio, true, useSkillOwner);
        double def = SkillUnit.SetPhysicsDefense(true, target, useSkillOwner);
        // This crit result covers the physical part and is the one handed to AttackIsOffset.
        boolean isCri=AttackUnit.IsCritical(useSkillOwner);
        // Pipeline shared by every damaging skill here: scaled attack, the target's defense, then
        // GetHurt with the crit flag, the owner's current crit multiplier, role and target id, and
        // finally the physical hurt modifiers for this pair.
        double dealHurt = AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(atk, def, isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id), useSkillOwner, target);

        // Only level 5 passes this check. Its magic part uses the same ratio but rolls its own
        // critical, which is not reported to AttackIsOffset.
        if (level > 4) {
            double patk = SkillUnit.SetMagicAttack(ratio, true, useSkillOwner);
            double pdef = SkillUnit.SetMagicDefense(true, target, useSkillOwner);
            double magicHurt = AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(patk, pdef,AttackUnit.IsCritical(useSkillOwner),useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id), useSkillOwner, target);
            dealHurt += magicHurt;
        }
        // When AttackIsOffset returns true, the lifesteal and kill effects below are skipped.
        if (SkillUnit.AttackIsOffset(dealHurt, target, skillKey,isCri))return true;

        // The three effect names are matched by the three arguments in the same order: owner key,
        // dealt damage and target key.
        names = new String[]{"吸血I", "吸血II","残杀I"};
        args = new JsonElement[]{Unit.ToJsonElement(useSkillOwner.key), Unit.ToJsonElement(dealHurt), Unit.ToJsonElement(target.key)};
        EffectUnit.ActiveCanUse(useSkillOwner,names, args);
        return true;
    }

    /**
     * Physical single-target skill for levels 0 and 1 (ratios 1.5 and 2) that costs magic derived
     * from a 0.3 factor. Other levels return true without cost or damage.
     */
    public static boolean ShadowStrike(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        // Range is checked by skill name and level, before any magic is spent.
        if (!AttackUnit.TargetIsInRange("影击",useSkillOwner,target,level)) return false;
        double ratio=-1;
        switch (level){
            case 0:{
                ratio=1.5;
            }
            case 1:
                if (ratio==-1) ratio=2;
                break;
            default:
                return true;
        }
        // Magic is spent only after target, range and level pass. A failed payment returns false
        // and deals nothing.
        if (!SkillUnit.UseMagic(SkillUnit.GetSkillUseMagic(0.3,useSkillOwner),useSkillOwner)) return false;
        double atk=SkillUnit.SetPhysicsAttack(ratio,true,useSkillOwner);
        double def=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);
        // Skills roll crit through SkillCritical, while NormalAttack uses AttackUnit.IsCritical.
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
        double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(atk,def,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
        if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;
        return true;
    }

    /**
     * Physical hit for levels 0 and 1 (ratios 1.5 and 2, 0.1 cost factor) that also stuns the
     * target.
     */
    public static boolean Pounce(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("扑击",useSkillOwner,target,level)) return false;
        double ratio=-1;
        switch (level){
            case 0:{
                ratio=1.5;
            }
            case 1:
                if (ratio==-1) ratio=2;
                break;
            default:
                return true;
        }
        if (!SkillUnit.UseMagic(SkillUnit.GetSkillUseMagic(0.1,useSkillOwner),useSkillOwner)) return true;
        double atk=SkillUnit.SetPhysicsAttack(ratio,true,useSkillOwner);
        double def=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
        double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(atk,def,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
        // The AttackIsOffset result is not checked here, so the stun is added whatever it returns.
        SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri);
        EffectUnit.Add("晕眩I",target);
        return true;
    }

    /**
     * Magic-damage version of the single-target pattern (ratios 1.5 and 2, 0.15 cost factor) that
     * adds a poison scaled from the dealt damage.
     */
    public static boolean VenomSpray(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("毒液喷射",useSkillOwner,target,level)) return false;
        double ratio=-1;
        switch (level){
            case 0:{
                ratio=1.5;
            }
            case 1:
                if (ratio==-1) ratio=2;
                break;
            default:
                return true;
        }
        if (!SkillUnit.UseMagic(SkillUnit.GetSkillUseMagic(0.15,useSkillOwner),useSkillOwner)) return false;
        double atk=SkillUnit.SetMagicAttack(ratio,true,useSkillOwner);
        double def=SkillUnit.SetMagicDefense(true,target,useSkillOwner);
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
        // Magic skills use SetMagicAttack, SetMagicDefense and GetMagicHurtEffect in place of
        // their physical counterparts.
        double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(atk,def,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
        if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;
        // The poison strength is a share of this hit. With dealHurt 400, level 0 adds 毒I with 40
        // and level 1 adds 毒II with 60.
        switch (level){
            case 0:EffectUnit.Add("毒I",target,Unit.ToJsonElement(dealHurt*0.1));break;
            case 1:EffectUnit.Add("毒II",target,Unit.ToJsonElement(dealHurt*0.15));break;
        }
        return true;
    }

    /**
     * Physical hit for levels 0 and 1 (ratios 1.3 and 2, 0.05 cost factor) that applies 破防I unless
     * AttackIsOffset returns true.
     */
    public static boolean Bite(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("噬咬",useSkillOwner,target,level)) return false;
        double ratio=-1;
        switch (level){
            case 0:{
                ratio=1.3;
            }
            case 1:
                if (ratio==-1) ratio=2;
                break;
            default:
                return true;
        }
        if (!SkillUnit.UseMagic(SkillUnit.GetSkillUseMagic(0.05,useSkillOwner),useSkillOwner)) return false;
        double atk=SkillUnit.SetPhysicsAttack(ratio,true,useSkillOwner);
        double def=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
        double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(atk,def,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
        if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;
        // This effect is added by the id that GetEffectId returns, whereas the other Add calls in
        // this class pass the name directly.
        EffectUnit.Add(EffectUnit.GetEffectId("破防I"),target);
        return true;
    }

    /**
     * Area skill around the caster. At level 0 it damages and debuffs every cell occupant of
     * another role within the two-cell pattern, and buffs occupants of the caster's own role.
     */
    public static boolean Growl(Long skillKey, int level, AttackData useSkillOwner) {
        String getTarList="";
        double lastUseMagic=-1;
        double ratio=-1;
        switch (level){
            // Only level 0 fills in the pattern name, cost and ratio. Other levels keep the empty
            // name and the -1 cost.
            case 0:{
                getTarList="获取两格内目标";
                lastUseMagic=SkillUnit.GetSkillUseMagic(0.2,useSkillOwner);
                ratio=1.3;
            }
        }
        // Magic is paid before the area is scanned, so the cost applies even when no occupant is
        // found.
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        List<AttackData>targets=new ArrayList<>();

        // GetTargetPoint turns the pattern name and the caster's cell into candidate cells.
        // GetAttackData returns null for empty cells, which are skipped.
        List<Point> effRange= AttackUnit.GetTargetPoint(getTarList,useSkillOwner.p);
        switch (level) {
            case 0: {
                for (var eff : effRange) {
                    // GetTargetPoint already gives cells around the caster's position.
                    var tar=AttackUnit.GetAttackData(eff);
                    if (tar!=null)targets.add(tar);
                }
            }
        }

        for (var it:targets) {
            // Occupants that fail TargetCanUse are skipped individually, so one unusable occupant
            // does not stop the rest.
            if (!SkillUnit.TargetCanUse(it)) continue;
            switch (level){
                case 0:{
                    // Role equality decides friend or foe: another role takes damage, 破防II and
                    // 晕眩I, while the same role gets 物攻I.
                    if (useSkillOwner.role!=it.role) {
                        double atk = SkillUnit.SetPhysicsAttack(ratio, true, useSkillOwner);
                        double def = SkillUnit.SetPhysicsDefense(true, it, useSkillOwner);
                        // Area damage never crits: the flag is false and the crit multiplier is 1,
                        // and false is passed on to AttackIsOffset as well.
                        double dealHurt = AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(atk, def,false,1, useSkillOwner.role,it.id), useSkillOwner, it);
                        SkillUnit.AttackIsOffset(dealHurt, it, skillKey, false);
                        EffectUnit.Add("破防II", it);
                        EffectUnit.Add("晕眩I", it);
                    }
                    else {
                        EffectUnit.Add("物攻I",it);
                    }
                }

            }
        }
        return true;
    }

    public static boolean HotBreath(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("热息",useSkillOwner,target,level)) return false;
        switch (level){
            case 0:{
                if (!SkillUnit.UseMagic(SkillUnit.GetSkillUseMagic(0.5,useSkillOwner),useSkillOwner)) return false;
                double atk=SkillUnit.SetMagicAttack(2,true,useSkillOwner);
                double def=SkillUnit.SetMagicDefense(true,target,useSkillOwner);
                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(atk,def,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
                SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri);
                EffectUnit.Add("破防III",target);
                EffectUnit.Add("燃烧I",target,Unit.ToJsonElement(System.currentTimeMillis()),Unit.ToJsonElement(dealHurt*0.2));
            }
        }
        return true;
    }

    /**
     * Magic strike on up to maxTarCount MONSTER-role occupants within two cells of the caster.
     * Each hit adds flat damage, plays a 16-frame lightning animation and may paralyse.
     */
    public static boolean LightningStrike(Long skillKey, int level, AttackData useSkillOwner) {
        List<AttackData>targets=new ArrayList<>();

        String getTarList="获取两格内目标";
        double lastUseMagic=-1;
        double ratio=-1;
        double flatHurt=0;
        int maxTarCount=0;
        // Level 0 sets its values and falls into case 1, where the -1 check keeps them: level 0
        // gives 2× ratio, +100 and one target, and level 1 gives 3.5×, +500 and three targets.
        // Both use a 0.1 cost factor.
        switch (level){
            case 0:{
                lastUseMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
                ratio=2;
                flatHurt=100;
                maxTarCount=1;
            }
            case 1:
                if (ratio==-1){
                    lastUseMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
                    ratio=3.5;
                    flatHurt=500;
                    maxTarCount=3;
                }
            break;

            // Other levels clear the pattern name and leave maxTarCount at 0. The damage loop
            // below only acts for levels 0 and 1.
            default:
                getTarList="";
            break;

        }

        // GetTargetPoint already gives cells around the caster's position, as in Growl and
        // Earthquake.
        List<Point> effRange= AttackUnit.GetTargetPoint(getTarList,useSkillOwner.p);
        for (var eff:effRange) {
            var at=AttackUnit.GetAttackData(eff);
            if (at==null) continue;
            // Only MONSTER-role occupants are collected, and collection stops once the count
            // reaches maxTarCount.
            if (at.role== AttackUnit.Role.MONSTER) {
                targets.add(at);
                if (targets.size()>=maxTarCount)break;
            }
        }

        // Targets are gathered before magic is spent, so a cast with nobody in range returns false
        // at no cost.
        if (targets.size()==0) return false;
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        // The leiji sheet is a horizontal strip of 16 equal frames, sliced once and shared by
        // every target's animation. A 1600 px wide sheet, for example, yields 100 px frames.
        final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        final Bitmap sheet = BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.leiji);
        final int bitmapH=sheet.getHeight();
        final int bitmapW=sheet.getWidth()/16;
        for (int i=0;i<16;i++){
            Bitmap d=Bitmap.createBitmap(sheet, i*bitmapW, 0,bitmapW, bitmapH);
            bitmaps.add(d);
        }

        for (var it:targets) {
            if (level==1||level==0) {
                // Attack, defense and crit are recomputed per target, so each target gets its own
                // crit roll.
                double atk = SkillUnit.SetMagicAttack(ratio, true, useSkillOwner);
                double def = SkillUnit.SetMagicDefense(true, it, useSkillOwner);
                boolean isCri = SkillUnit.SkillCritical(useSkillOwner);
                // flatHurt is added after all hurt modifiers.
                double dealHurt = AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(atk, def, isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,it.id), useSkillOwner, it) + flatHurt;
                SkillUnit.AttackIsOffset(dealHurt, it, skillKey, isCri);

                // The animation is skipped while MyApp.isSuspend is set. Damage and the paralysis
                // roll still happen.
                if (!MyApp.isSuspend)
                MyApp.handler.post(() -> {
                    ImageView imgView=new ImageView(MyApp.activity);
                    AnimationDrawable animationDrawable = new   AnimationDrawable();
                    for (Bitmap bd:bitmaps) {
                        // Each frame lasts 1000/16 = 62 ms with integer division, so one pass
                        // takes about 992 ms and the view is removed at 1000 ms.
                        animationDrawable.addFrame(new BitmapDrawable(MyApp.activity.getResources(),bd), 1000/16);
                    }
                    imgView.setImageDrawable(animationDrawable);
                    RelativeLayout.LayoutParams layoutParams = new   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The width is half the target label's width and the height keeps the frame's
                    // aspect ratio. A 200 px label with 100×300 frames gives 100×300.
                    layoutParams.width=it.lab.getWidth()/2;
                    layoutParams.height =(int)((float)bitmapH/bitmapW*layoutParams.width);

                    // The left margin offsets the label's left edge by half the difference between
                    // the label width and the frame's pixel width. The top margin makes the view's
                    // bottom line up with the label's bottom.
                    layoutParams.leftMargin=it.lab.getLeft()+(it.lab.getWidth()-bitmapW)/2;
                    layoutParams.topMargin=it.lab.getBottom()-layoutParams.height;
                    MyApp.attackLayout.addView(imgView);
                    imgView.setLayoutParams(layoutParams);

                    // One-shot playback stops on the last frame, and the delayed post then takes
                    // the view off attackLayout.
                    animationDrawable.setOneShot(true);
                    MyApp.handler.postDelayed(() -> MyApp.attackLayout.removeView(imgView),1000);
                    animationDrawable.start();
                });
                // Paralysis is rolled per target through IsProGet100(20), independently of crit
                // and of AttackIsOffset.
                if (Unit.IsProGet100(20)){
                    EffectUnit.Add("麻痹I",it);
                }
            }
        }

        return true;
    }

    /**
     * Self shield. Levels 0 and 1 spend magic and add 护盾I sized from the owner's maximum health,
     * plus 防御I. The 星盾 tip and the 13-frame shield animation follow.
     */
    public static boolean StarForce(Long skillKey, int level, AttackData useSkillOwner) {
        double ratio=-1;
        switch (level){
            // Case 0 sets 1.5 and falls into case 1, where the -1 check keeps it, so level 1 alone
            // uses 3.
            case 0:
                ratio=1.5;
            case 1: {
                if (ratio==-1)ratio=3;
                double needMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
                if (!SkillUnit.UseMagic(needMagic,useSkillOwner)) return false;
                // The shield amount is max health times the ratio: 1000 max health gives 1500 at
                // level 0 and 3000 at level 1.
                double atk=useSkillOwner.health.getMax()*ratio;
                JsonElement arg=Unit.ToJsonElement(atk);

                EffectUnit.Add("护盾I",useSkillOwner,arg);
                EffectUnit.Add("防御I",useSkillOwner);
            }
        }

        // This tip and the animation below run for any level that got past the switch, including
        // levels with no branch, which spend nothing and add no effects.
        useSkillOwner.lab.showTip("星盾", SkillUnit.GetColor(skillKey), false);
        if  (MyApp.isSuspend) return true;

        // Unlike LightningStrike, the sheet is decoded inside the posted task, so all bitmap and
        // view work runs on the handler's thread.
        MyApp.handler.post(()->{
            final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            final Bitmap sheet = BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.xindun);
            final int bitmapH=sheet.getHeight();
            // The xindun strip holds 13 frames, shown for 1000/13 = 76 ms each, about 988 ms per
            // pass.
            final int bitmapW=sheet.getWidth()/13;
            for (int i=0;i<13;i++){
                Bitmap d=Bitmap.createBitmap(sheet, i*bitmapW, 0,bitmapW, bitmapH);
                bitmaps.add(d);
            }

            ImageView imgView=new ImageView(MyApp.activity);
            AnimationDrawable animationDrawable = new   AnimationDrawable();
            for (Bitmap bd:bitmaps) {
                animationDrawable.addFrame(new BitmapDrawable(MyApp.activity.getResources(),bd), 1000/13);
            }
            imgView.setImageDrawable(animationDrawable);
            RelativeLayout.LayoutParams layoutParams = new   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The view is 1.2× the owner label's width with the frame's aspect ratio, centred both
            // ways on the label. With a 200 px label the view is 240 px wide and starts 20 px left
            // of it.
            layoutParams.width=(int)(useSkillOwner.lab.getWidth()*1.2f);
            layoutParams.height =(int)((float)bitmapH/bitmapW*layoutParams.width);

            layoutParams.leftMargin=useSkillOwner.lab.getLeft()+useSkillOwner.lab.getWidth()/2-layoutParams.width/2;
            layoutParams.topMargin=useSkillOwner.lab.getTop()+(useSkillOwner.lab.getHeight()-layoutParams.height)/2;
            MyApp.attackLayout.addView(imgView);
            imgView.setLayoutParams(layoutParams);

            animationDrawable.setOneShot(true);
            MyApp.handler.postDelayed(() -> MyApp.attackLayout.removeView(imgView),1000);
            animationDrawable.start();
        });


        return true;
    }

    // Passive bonus of the given attribute; 0 for unknown levels or attributes
    public static double BodyTraining(int level, double val, String attrType){
        // per stays 0 until a level and attribute pair matches. Unmatched pairs return 0 directly,
        // so the result is always per × val or 0.
        double per=0;
        switch (level){
            // Level 0 rates: 0.05 for magic regen, 0.1 for strength, magic and health regen, 0.3
            // for health. Level 0 with 力量 and val 50 returns 5.
            case 0:{
                switch (attrType){
                    case "魔力恢复速度":
                        per=0.05;
                        break;
                    case "力量":
                    case "魔力":
                    case "气血恢复速度":
                        per=0.1;
                        break;
                    case "气血":
                        per=0.3;
                        break;
                    default:
                        return 0;
                }
            }
            break;
            // Level 1 rates: 0.15, 0.2 and 0.5 for the same groups. Level 1 with 气血 and val 2000
            // returns 1000.
            case 1:{
                switch (attrType){
                    case "魔力恢复速度":
                        per=0.15;
                        break;
                    case "力量":
                    case "魔力":
                    case "气血恢复速度":
                        per=0.2;
                        break;
                    case "气血":
                        per=0.5;
                        break;
                    default:
                        return 0;
                }
            }
            break;
            default:
                return 0;
        }
        return per*val;
    }

    /**
     * Physical slash through the target and along a line. It hits the chosen target plus further
     * MONSTER occupants up to maxTarCount, turns into a missing-health burst when the owner is
     * nearly dead, and plays a sliding directional sprite.
     */
    public static boolean Slash(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("斩击",useSkillOwner,target,level)) return false;
        double ratio=-1;
        String getTarList="获取一条直线上目标";
        double lastAtk=0;
        int maxTarCount=0;

        // Only levels 0 and 1 deal damage. Level 0 uses ratio 2.5, +100 flat and one target; level
        // 1 uses 3, +500 and two. Level 0 falls into case 1, and the -1 check keeps its values.
        if (level==0||level==1) {
            switch (level){
                case 0:{
                    ratio=2.5;
                    lastAtk=100;
                    maxTarCount=1;
                }
                case 1:
                    if (ratio==-1){
                        ratio=3;
                        lastAtk=500;
                        maxTarCount=2;
                    }
                break;
            }

            // A single magic payment covers every hit of the slash.
            double lastUseMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
            if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;
            // The line of cells is requested from the target's cell, given the caster's cell and 3
            // as JSON arguments.
            List<Point>ret= AttackUnit.GetTargetPoint(getTarList,target.p, Unit.ToJsonElement(useSkillOwner.p),Unit.ToJsonElement(3));
            List<AttackData>taList=new ArrayList<>();
            // The chosen target is inserted first and counts toward maxTarCount, so level 0 stops
            // at it and level 1 adds at most the first MONSTER found on the line.
            taList.add(target);
            for (var point:ret) {
                if (taList.size()==maxTarCount) break;
                var at=AttackUnit.GetAttackData(point);
                if (at==null) continue;
                if (at.role== AttackUnit.Role.MONSTER) {
                    taList.add(at);
                }
            }

            for (var tar:taList){
                double atk=SkillUnit.SetPhysicsAttack(ratio,true,useSkillOwner);
                double def=SkillUnit.SetPhysicsDefense(true,tar,useSkillOwner);
                // Only this skill also passes the defense through GetPhysicsDefenseEffect before
                // using it.
                def=AttackUnit.GetPhysicsDefenseEffect(tar,def, useSkillOwner);

                // Below 10% health the normal hit is replaced. With max 1000 and current 80
                // (0.08), a successful Pro100(1) roll deals the missing 920 straight through
                // getHurt; a failed roll deals nothing to this target.
                if (useSkillOwner.health.getNow()/useSkillOwner.health.getMax()<0.1){
                    if (EffectUnit.Pro100(1)) {
                        double missingHealth = useSkillOwner.health.getMax() - useSkillOwner.health.getNow();
                        tar.lab.getHurt(missingHealth, SkillUnit.GetColor(skillKey), false);
                    }
                    // The continue skips the normal damage for this target whether or not the
                    // burst fired.
                    continue;
                }

                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                // The flat bonus is added after the hurt modifiers, so it is neither reduced by
                // defense nor multiplied by crit.
                double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(atk,def,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,tar.id),useSkillOwner,tar)+lastAtk;
                SkillUnit.AttackIsOffset(dealHurt,tar,skillKey,isCri);
            }
        }

        // The sprite is shown unless MyApp.isSuspend is set, and for every level, since this block
        // sits outside the level check.
        if  (!MyApp.isSuspend) {
            final Bitmap sheet = BitmapFactory.decodeResource(MyApp.activity.getResources(), R.mipmap.zj);

            // dx and dy are the caster's cell minus the target's. dx 1 selects frame 1, dy 1 frame
            // 3, dy -1 frame 2, and every other offset, including dx -1 or diagonals, frame 0.
            int dx=useSkillOwner.p.x-target.p.x;
            int dy=useSkillOwner.p.y-target.p.y;
            int dir;
            if (dx==1&&dy==0) dir=1;
            else if (dx==0&&dy==1) dir=3;
            else if (dx==0&&dy==-1) dir=2;
            else dir=0;

            // The zj sheet holds four equal frames side by side, and dir indexes the quarter to
            // crop.
            Bitmap frame=Bitmap.createBitmap(sheet, sheet.getWidth()/4*dir, 0,sheet.getWidth()/4, sheet.getHeight());
            ImageView imgView=new ImageView(MyApp.activity);
            imgView.setImageBitmap(frame);
            imgView.setRotation(0);


            final int realW=frame.getWidth();
            int realH=frame.getHeight();



            MyApp.handler.post(() -> {
                RelativeLayout.LayoutParams layoutParams = new   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Frames 0 and 1 are sized from 1.5× the caster label's height, frames 2 and 3
                // from 1.5× the target label's width, and the other side keeps the frame's aspect
                // ratio.
                if (dir==0||dir==1){
                    layoutParams.height=(int)(useSkillOwner.lab.getHeight()*1.5f);
                    layoutParams.width =(int)((float)realW/realH*layoutParams.height);
                }
                else if(dir==2||dir==3) {
                    layoutParams.width=(int)(target.lab.getWidth()*1.5f);
                    layoutParams.height =(int)((float)realH/realW*layoutParams.width);

                }
                // Frame 0 starts at the caster's right edge and frame 1 at its left edge, both
                // bottom-aligned. Frames 2 and 3 are centred horizontally on the caster, bottom-
                // and top-aligned respectively.
                switch (dir){
                    case 0:layoutParams.leftMargin=useSkillOwner.lab.getLeft()+useSkillOwner.lab.getWidth();
                    layoutParams.topMargin=useSkillOwner.lab.getTop()+useSkillOwner.lab.getHeight()-layoutParams.height;break;
                    case 1:layoutParams.leftMargin=useSkillOwner.lab.getLeft();
                    layoutParams.topMargin=useSkillOwner.lab.getTop()+useSkillOwner.lab.getHeight()-layoutParams.height;break;
                    case 2:layoutParams.topMargin=useSkillOwner.lab.getTop()+useSkillOwner.lab.getHeight()-layoutParams.height;
                        layoutParams.leftMargin=useSkillOwner.lab.getLeft()-(layoutParams.width-useSkillOwner.lab.getWidth())/2;
                    break;
                    case 3:layoutParams.topMargin=useSkillOwner.lab.getTop();
                        layoutParams.leftMargin=useSkillOwner.lab.getLeft()-(layoutParams.width-useSkillOwner.lab.getWidth())/2; break;
                }

                imgView.setLayoutParams(layoutParams);
                MyApp.attackLayout.addView(imgView);

                // java.util.Timer runs on its own thread, so each 20 ms tick posts the margin
                // change back to the handler instead of touching the view directly.
                Timer timer=new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MyApp.handler.post(()-> {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                            switch (dir){
                                // Each tick moves the sprite 10 px in the frame's direction, about
                                // 50 ticks or roughly 500 px in all before removal.
                                case 0: layoutParams.leftMargin+=10;break;
                                case 1: layoutParams.leftMargin-=10;break;
                                case 2: layoutParams.topMargin+=10;break;
                                case 3: layoutParams.topMargin-=10;break;
                            }
                            imgView.setLayoutParams(layoutParams);
                        });
                    }
                },0,20);

                // After 1000 ms the timer is cancelled before the view is removed, so no further
                // ticks reach the removed view.
                MyApp.handler.postDelayed(()-> {
                    timer.cancel();
                    MyApp.attackLayout.removeView(imgView);
                },1000);
            });
        }
        return true;
    }

    /**
     * Combined physical and magic strike with flat bonus damage, followed by a knockback effect.
     * Level 0 uses 2× physical, 1.8× magic and +600; level 1 uses 3×, 2.6× and +2000.
     */
    public static boolean ThunderBolt(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("雷光斩",useSkillOwner,target,level)) return false;
        double pRatio=-1;
        double mRatio=-1;
        double flatHurt=0;
        // Case 0 falls into case 1, where the pRatio sentinel check keeps the level 0 values.
        switch (level){
            case 0:{
                pRatio=2;
                mRatio=1.8;
                flatHurt=600;
            }
            case 1:
                if (pRatio==-1) {
                    pRatio=3;
                    mRatio=2.6;
                    flatHurt=2000;
                }
            break;
            default:
                return true;
        }

        double lastUseMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        double patk=SkillUnit.SetPhysicsAttack(pRatio,true,useSkillOwner);
        double matk=SkillUnit.SetMagicAttack(mRatio,true,useSkillOwner);
        double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);
        double mdef=SkillUnit.SetMagicDefense(true,target,useSkillOwner);

        // One crit roll is shared by both damage parts and reported to AttackIsOffset.
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);

        double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
        dealHurt+=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);
        dealHurt+=flatHurt;
        SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri);
        // The knockback is triggered with the target's key and then the owner's key, whatever
        // AttackIsOffset returns.
        EffectUnit.Use("击退I",Unit.ToJsonElement(target.key), Unit.ToJsonElement(useSkillOwner.key));
        return true;
    }

    /**
     * Self heal of a share of maximum health (0.15 at level 0, 0.2 at level 1) plus a matching
     * regeneration effect, costing a 0.2 magic factor.
     */
    public static boolean TianHuaJue(Long skillKey, int level, AttackData useSkillOwner) {
        double ratio=-1;
        switch (level){
            case 0:{
                ratio=0.15;
            }
            case 1:
                if (ratio==-1) ratio=0.2;
            break;
            default:
                return true;
        }
        if (!SkillUnit.UseMagic(SkillUnit.GetSkillUseMagic(0.2,useSkillOwner),useSkillOwner)) return false;

        String attrType="气血";
        // The heal amount is passed as a string: 2000 max health at level 0 gives "300.0", added
        // to the current health value through ComFlag.Add.
        String val=""+ratio*useSkillOwner.health.getMax();
        AttrsUnit.SetAttackAttrsValue(attrType,useSkillOwner,AttrsUnit.AttackAttrsValueType.Now,val, Unit.ComFlag.Add);

        // Level 0 adds 回血I and level 1 adds 回血II. The tip after this switch is shown for both.
        switch (level){
            case 0:{
                EffectUnit.Add("回血I",useSkillOwner);
            }
            break;
            case 1:{
                EffectUnit.Add("回血II",useSkillOwner);
            }
            break;
        }

        useSkillOwner.lab.showTip("天华诀", SkillUnit.GetColor(skillKey), false);
        return true;
    }




    /**
     * Passive modifier: at level 0 it scales 魔力 by 0.95 (1000 becomes 950) and adds 2 to 技暴. Any
     * other level or attribute returns value unchanged.
     */
    public static double MagicSourceSecretSkill(int level,double value,String attrType){
        switch (level){
            case 0:{
                switch (attrType){
                    case "魔力":
                        value*=0.95;
                    break;
                    case "技暴":
                        value+=2;
                    break;
                }
            }
            break;
        }
        return value;
    }


    /**
     * Single-target magic hit for levels 0 to 2, with ratios 1.5 / 2 / 2.5 and cost factors 0.05 /
     * 0.06 / 0.06.
     */
    public static boolean FallingRock(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("落岩",useSkillOwner,target,level)) return false;
        double lastMagic=-1;
        double mRatio=-1;
        // mRatio is the sentinel: the value set by the entered case survives the fall-through to
        // the break in case 2.
        switch (level){
            case 0:{
                mRatio=1.5;
                lastMagic=SkillUnit.GetSkillUseMagic(0.05,useSkillOwner);
            }
            case 1:
                if (mRatio==-1){
                    mRatio=2;
                    lastMagic=SkillUnit.GetSkillUseMagic(0.06,useSkillOwner);
                }
            case 2:
                if (mRatio==-1){
                    mRatio=2.5;
                    lastMagic=SkillUnit.GetSkillUseMagic(0.06,useSkillOwner);
                }
            break;
            default:
                return true;
        }
        if (!SkillUnit.UseMagic(lastMagic,useSkillOwner)) return false;

        double matk=SkillUnit.SetMagicAttack(mRatio,true,useSkillOwner);
        double mdef=SkillUnit.SetMagicDefense(true,target,useSkillOwner);
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
        double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

        if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;

        return true;
    }

    /**
     * Self buff that adds 物防II at level 0 or 物防III at level 1, both costing a 0.2 magic factor.
     */
    public static boolean RockShield(Long skillKey, int level, AttackData useSkillOwner) {
        double lastMagic=-1;
        switch (level){
            // Level 0 assigns -1, which equals the sentinel, so the fall-through into case 1 sets
            // the 0.2 cost for level 0 as well.
            case 0:
                lastMagic=-1;
            case 1:
                if (lastMagic==-1)
                    lastMagic=SkillUnit.GetSkillUseMagic(0.2,useSkillOwner);
            break;
        }
        if (!SkillUnit.UseMagic(lastMagic,useSkillOwner)) return false;

        switch (level){
            case 0:{
                EffectUnit.Add("物防II",useSkillOwner);
            }
            break;
            case 1:{
                EffectUnit.Add("物防III",useSkillOwner);
            }
            break;
        }

        return true;
    }

    /**
     * Single-target magic hit for levels 0 to 2, with ratios 2 / 2.8 / 4 and cost factors 0.15 /
     * 0.16 / 0.2, resolved by the same sentinel fall-through.
     */
    public static boolean RockGun(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("岩枪",useSkillOwner,target,level)) return false;
        double mRatio=-1;
        double lastMagic=-1;

        switch (level){
            case 0:{
                mRatio=2;
                lastMagic=SkillUnit.GetSkillUseMagic(0.15,useSkillOwner);
            }
            case 1:
                if (mRatio==-1){
                    mRatio=2.8;
                    lastMagic=SkillUnit.GetSkillUseMagic(0.16,useSkillOwner);
                }
            case 2:
                if (mRatio==-1){
                    mRatio=4;
                    lastMagic=SkillUnit.GetSkillUseMagic(0.2,useSkillOwner);
                }
            break;
            default:
                return true;
        }
        if (!SkillUnit.UseMagic(lastMagic,useSkillOwner)) return false;

        double matk=SkillUnit.SetMagicAttack(mRatio,true,useSkillOwner);
        double mdef=SkillUnit.SetMagicDefense(true,target,useSkillOwner);
        boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
        double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

        if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;

        return true;
    }

    /**
     * Level 0 magic bite at 1.2×, costing a 0.1 factor, that leaves a corrosion effect.
     */
    public static boolean CorrosionGnawing(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("腐蚀撕咬",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double matk=SkillUnit.SetMagicAttack(1.2,true,useSkillOwner);
                double mdef=SkillUnit.SetMagicDefense(true,target,useSkillOwner);
                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri);

                // Corrosion strength is 30% of the dealt damage (400 gives 120) and is added
                // whatever AttackIsOffset returns.
                EffectUnit.Add("腐蚀I",target,Unit.ToJsonElement(dealHurt*0.3));
            }
        }
        return true;
    }

    /**
     * Level 0 area magic hit at 2.5× on every occupant of another role within three cells, with no
     * crit and a chance to stun each one.
     */
    public static boolean Earthquake(Long skillKey, int level, AttackData useSkillOwner) {
        double mRatio=-1;
        double lastUseMagic=-1;
        String getTarList="";
        switch (level){
            case 0:{
                mRatio=2.5;
                lastUseMagic=SkillUnit.GetSkillUseMagic(0.1,useSkillOwner);
                getTarList="获取三格内目标";
            }
        }
        // As in Growl, magic is paid before the area is scanned.
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        List<AttackData>targets=new ArrayList<>();
        List<Point>points=AttackUnit.GetTargetPoint(getTarList,useSkillOwner.p);

        switch (level){
            case 0:{
                for (var it:points){
                    var at=AttackUnit.GetAttackData(it);
                    if (at==null) continue;
                    // Same-role occupants are filtered out while collecting, so allies are never
                    // hit.
                    if (useSkillOwner.role==at.role) continue;
                    targets.add(at);
                }
            }
        }

        for (var tar:targets){
            if (!SkillUnit.TargetCanUse(tar)) continue;
            switch (level){
                case 0: {
                    double matk = SkillUnit.SetMagicAttack(mRatio,true,useSkillOwner);
                    double mdef=SkillUnit.SetMagicDefense(true,tar,useSkillOwner);
                    // As in Growl, area damage passes no crit and a multiplier of 1.
                    double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,false,1,useSkillOwner.role,tar.id),useSkillOwner,tar);

                    SkillUnit.AttackIsOffset(dealHurt,tar,skillKey,false);
                    // The stun is rolled separately for each target with IsProGet100(20).
                    if (Unit.IsProGet100(20))
                        EffectUnit.Add("晕眩I",tar);

                }
            }
        }
        return true;
    }

    /**
     * Level 0 strike combining 3× physical and 2× magic, costing a 0.4 factor.
     */
    public static boolean LandGun(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("大地之枪",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.4,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double patk=SkillUnit.SetPhysicsAttack(3,true,useSkillOwner);
                double matk=SkillUnit.SetMagicAttack(2,true,useSkillOwner);
                double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);
                double mdef=SkillUnit.SetMagicDefense(true,target,useSkillOwner);

                // A single crit roll applies to both parts, which are summed before
                // AttackIsOffset.
                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target)
                +        AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;
                
            }
        }
        return true;
    }

    /**
     * Level 0 physical hit at 2×, costing a 0.05 factor, that can be dodged.
     */
    public static boolean QuickAttack(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("迅击",useSkillOwner,target,level)) return false;

        // The dodge is checked before magic is spent, so a dodged cast costs nothing and returns
        // true.
        if (AttackUnit.IsEva(useSkillOwner,target)){
            target.lab.showTip("闪避", AttrsUnit.GetAttrsColorInt("闪避"), false);
            return true;
        }

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.05,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double patk=SkillUnit.SetPhysicsAttack(2,true,useSkillOwner);
                double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);

                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;
                
            }
        }
        return true;
    }

    /**
     * Level 0 magic bite at 2×, costing a 0.2 factor, followed by a strong poison.
     */
    public static boolean PoisonousBite(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("剧毒撕咬",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.2,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double matk=SkillUnit.SetMagicAttack(2,true,useSkillOwner);
                double mdef=SkillUnit.SetMagicDefense(true,target,useSkillOwner);

                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetMagicHurtEffect(AttackUnit.GetHurt(matk,mdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri);
                // 毒II here carries half the dealt damage, e.g. 500 gives 250, compared with the
                // 15% VenomSpray passes for the same effect.
                EffectUnit.Add("毒II",target,Unit.ToJsonElement(dealHurt*0.5));
                
            }
        }
        return true;
    }

    /**
     * Level 0 physical hit at 4×, costing a 0.3 factor.
     */
    public static boolean Assault(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("强击",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.3,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double patk=SkillUnit.SetPhysicsAttack(4,true,useSkillOwner);

                double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);

                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;

            }
        }
        return true;
    }

    /**
     * Level 0 self buff adding 狂化I for a 0.4 magic factor.
     */
    public static boolean Berserker(Long skillKey, int level, AttackData useSkillOwner) {
        // Levels without a branch keep a cost of 0 and still add the effect if UseMagic accepts 0.
        double lastUseMagic=0;
        switch (level) {
            case 0: {
                lastUseMagic = SkillUnit.GetSkillUseMagic(0.4, useSkillOwner);
            }
        }
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        EffectUnit.Add("狂化I",useSkillOwner);
        return true;
    }

    /**
     * Level 0 self buff adding 防御III for a 0.3 factor. Other levels keep a cost of 0, as in
     * Berserker.
     */
    public static boolean Shield(Long skillKey, int level, AttackData useSkillOwner) {
        double lastUseMagic=0;
        switch (level) {
            case 0: {
                lastUseMagic = SkillUnit.GetSkillUseMagic(0.3, useSkillOwner);
            }
        }
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        EffectUnit.Add("防御III",useSkillOwner);
        return true;
    }

    /**
     * Level 0 self buff adding 暴走I for a 0.3 factor. Other levels pass the -1 sentinel cost to
     * UseMagic.
     */
    public static boolean Rampage(Long skillKey, int level, AttackData useSkillOwner) {
        double lastUseMagic=-1;
        switch (level){
            case 0:{
                lastUseMagic=SkillUnit.GetSkillUseMagic(0.3,useSkillOwner);
            }
        }
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        EffectUnit.Add("暴走I",useSkillOwner);
        return true;
    }

    /**
     * Level 0 physical hit at 6×, costing a 0.5 factor.
     */
    public static boolean AccumulatePowerStrike(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("蓄力一击",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.5,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double patk=SkillUnit.SetPhysicsAttack(6,true,useSkillOwner);

                double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);

                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;

            }
        }
        return true;
    }

    /**
     * Level 0 cast for a 0.2 factor that adds 网I to the caster itself, not to a target.
     */
    public static boolean CobWeb(Long skillKey, int level, AttackData useSkillOwner) {
        double lastUseMagic=0;
        switch (level){
            case 0:{
                lastUseMagic= SkillUnit.GetSkillUseMagic(0.2, useSkillOwner);
            }
        }
        if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

        EffectUnit.Add("网I",useSkillOwner);
        return true;
    }

    /**
     * Level 0 physical hit at 3×, costing a 0.3 factor, with a stun chance.
     */
    public static boolean Closeout(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("扫尾",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.3,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                double patk=SkillUnit.SetPhysicsAttack(3,true,useSkillOwner);
                double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);

                boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri);

                // The stun roll happens whatever AttackIsOffset returns.
                if (Unit.IsProGet100(20)){
                    EffectUnit.Add("晕眩I",target);
                }

            }
        }
        return true;
    }

    /**
     * Level 0 execute costing a 0.5 factor: either a rare burst from the target's own maximum
     * health or a normal 5× physical hit.
     */
    public static boolean Kill(Long skillKey, int level, AttackData useSkillOwner) {
        AttackData target=useSkillOwner.lab.AttackTarget();
        if (!SkillUnit.TargetCanUse(target)) return false;
        if (!AttackUnit.TargetIsInRange("斩杀",useSkillOwner,target,level)) return false;

        switch (level){
            case 0:{
                double lastUseMagic=SkillUnit.GetSkillUseMagic(0.5,useSkillOwner);
                if (!SkillUnit.UseMagic(lastUseMagic,useSkillOwner)) return false;

                // On a successful IsProGet100(5) roll, the target takes 1.5× its own maximum
                // health (3000 for a 2000 max) straight through getHurt, with no defense, crit or
                // AttackIsOffset step.
                if (Unit.IsProGet100(5)){
                    double hurt=target.health.getMax()*1.5;
                    target.lab.getHurt(hurt,SkillUnit.GetColor(skillKey), false);
                }
                else {
                    // Otherwise the skill falls back to the standard physical pipeline at 5×.
                    double patk=SkillUnit.SetPhysicsAttack(5,true,useSkillOwner);

                    double pdef=SkillUnit.SetPhysicsDefense(true,target,useSkillOwner);

                    boolean isCri=SkillUnit.SkillCritical(useSkillOwner);
                    double dealHurt=AttackUnit.GetPhysicHurtEffect(AttackUnit.GetHurt(patk,pdef,isCri,useSkillOwner.crit_hurt.getNow(),useSkillOwner.role,target.id),useSkillOwner,target);

                    if (SkillUnit.AttackIsOffset(dealHurt,target,skillKey,isCri))return true;
                }

            }
        }
        return true;
    }


}
