/*
 * Holds the full combat state of one unit, player or monster, and keeps it running on its own
 * timer. Each constructed object starts a daemon thread that ticks every 20 ms once role is set.
 * Each tick handles periodic income, revival, re-targeting, automatic potion use, natural
 * recovery, effects and skill timers. death() switches model to DEATH, which ends a monster's
 * thread on its next tick. For monsters it also removes the unit from the screen and from
 * MyApp.targets after drops and statistics.
 */
package com.example.bodymnq.attack;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.effect.EffectInfo;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class AttackData {
    public Point p;
    public AttackUnit.AttackModel model;
    public AttackLab lab;
    public AttackUnit.Role role;
    public String name = "";// 名称
    public Long id = 1L;// id
    public int strength = 0;// 强度
    public boolean isBoss = false;// 是否boss
    /**
     * Parsed from a JSON literal, so it starts as a two-element array of zeros.
     */
    public JsonArray pla = MyApp.gson.fromJson("[0,0]",JsonArray.class);// 位置
    public double gold = 0;// 金币
    public int level = 1;// 等级
    public double exp = 0;// 经验
    public AttackAttrs power = new AttackAttrs();// 力量
    public AttackAttrs spirit = new AttackAttrs();// 精神
    public AttackAttrs health = new AttackAttrs();// 气血
    public AttackAttrs magic = new AttackAttrs();// 魔法
    public AttackAttrs p_atk = new AttackAttrs();// 物理攻击
    public AttackAttrs m_atk = new AttackAttrs();// 法术攻击
    public AttackAttrs eva = new AttackAttrs();// 闪避
    public AttackAttrs crit = new AttackAttrs();// 暴击
    public AttackAttrs crit_hurt = new AttackAttrs(1.2);// 暴击伤害
    public AttackAttrs tech = new AttackAttrs();// 技巧
    public AttackAttrs p_def = new AttackAttrs();// 物理防御
    public AttackAttrs m_def = new AttackAttrs();// 法术防御
    public AttackAttrs speed = new AttackAttrs(1500);// 速度
    public AttackAttrs luck = new AttackAttrs();// 幸运
    public String combat = "0";// 评分
    public AttackAttrs at_g = new AttackAttrs();// 金
    public AttackAttrs at_t = new AttackAttrs();// 木
    public AttackAttrs at_w = new AttackAttrs();// 水
    public AttackAttrs at_f = new AttackAttrs();// 火
    public AttackAttrs at_s = new AttackAttrs();
    public AttackAttrs at_d = new AttackAttrs();// 毒
    public AttackAttrs at_h = new AttackAttrs();// 光
    public AttackAttrs at_b = new AttackAttrs();// 黑
    public AttackAttrs at_c = new AttackAttrs();// 冰
    public AttackAttrs at_ti = new AttackAttrs();// 土
    public AttackAttrs at_sp = new AttackAttrs();// 空间
    public AttackAttrs at_wi = new AttackAttrs();// 风
    public AttackAttrs at_th = new AttackAttrs();// 雷
    public AttackAttrs p_atk_add = new AttackAttrs(0);// 物攻附加
    public AttackAttrs m_atk_add = new AttackAttrs(0);// 魔攻附加
    public AttackAttrs health_add = new AttackAttrs(1);// 气血
    public AttackAttrs magic_add = new AttackAttrs(1);// 魔法
    public AttackAttrs p_def_add = new AttackAttrs(0);
    public AttackAttrs m_def_add = new AttackAttrs(0);
    public AttackAttrs speed_add = new AttackAttrs(1);
    public AttackSkill skill = new AttackSkill();// 技能
    public AttackAttrs hit = new AttackAttrs(10);// 命中
    public AttackAttrs r_health = new AttackAttrs(1);// 气血恢复
    public AttackAttrs r_magic = new AttackAttrs(1);// 魔法恢复
    public List<EffectInfo> effect = new ArrayList<>();// 特效
    public double add = 1;// 加成
    public List<Point> movePath = new ArrayList<>();// 移动路径
    public AttrsUnit.AttackDirection direction = AttrsUnit.AttackDirection.Left;//方向

    /**
     * These timestamps start at construction time, so the first automatic drug use or recovery
     * waits a full interval.
     */
    private long lastUseHealthDrugTime = System.currentTimeMillis();
    private long lastUseMagicDrugTime = System.currentTimeMillis();
    private long lastAutoRecoverTime = System.currentTimeMillis();
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * -1 marks that no kill has been recorded; death() reads and updates it on MyApp.playerAttack
     * to time the gap between kills.
     */
    public long lastKillMonsterTime = -1;
    public double gather = 0;
    /**
     * Initialised to the creation time in milliseconds.
     */
    public long key = System.currentTimeMillis();
    public AttackData(){
        // One thread per object; as a daemon it does not keep the process alive, and its loop
        // breaks only when a monster's model is DEATH.
        Thread t = new Thread(() -> {
            while (true){
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Ticks are skipped until role is assigned, since every branch below depends on
                // it.
                if(role==null){
                    continue;
                }

                long time_now = System.currentTimeMillis();
                if(model == AttackUnit.AttackModel.DEATH && role == AttackUnit.Role.MONSTER){
                    break;
                }
                if(role == AttackUnit.Role.PLAYER){
                    lastUpdateTime = time_now;

                    // Player income is balanced once a minute; the stored time is reset first,
                    // then IncomeBalance runs.
                    if((time_now - MyApp.playerData.getPlayerBody().getIncomeLastBalanceTime()) >= 1000*60){
                        MyApp.playerData.getPlayerBody().setIncomeLastBalanceTime(time_now);
                        MyApp.playerData.getPlayerBody().IncomeBalance();
                    }

                    if(model == AttackUnit.AttackModel.DEATH) {
                        // After 15 s dead, revival is posted to MyApp.handler rather than run on
                        // this thread. deathTime is reset, so a new post happens at most once per
                        // 15 s while the model stays DEATH.
                        if (time_now - lab.deathTime > 1000*15) {
                            lab.deathTime = time_now;
                            MyApp.handler.post(PlayerUnit::Revive);
                        }
                    }
                    if(lab != null){
                        // Every 15 s the player's tick asks each living target to look for a task
                        // again.
                        if (time_now - lab.attackTime > 1000*15) {
                            lab.attackTime = System.currentTimeMillis();
                            for(int i=0;i<MyApp.targets.size();i++){
                                AttackData data_other = MyApp.targets.get(i);
                                if(data_other.model != AttackUnit.AttackModel.DEATH){
                                    data_other.lab.tryFindTask();
                                }
                            }
                        }
                    }
                }
                if(model != AttackUnit.AttackModel.DEATH){
                    if(role == AttackUnit.Role.PLAYER){
                        // Automatic health drug use happens only when all of these hold:
                        // UseDrugTime has passed, max is positive (guarding the division), and the
                        // ratio is at or below the set percent. The item must also be held in the
                        // given category and the setting turned on. E.g. now 250, max 1000 and a
                        // setting of 30 give 0.25 <= 0.3, so one item is used.
                        if((time_now - lastUseHealthDrugTime) >= AttackUnit.UseDrugTime && health.getMax() > 0 && (health.getNow()/health.getMax()) <= (MyApp.playerData.getAutoSetting().getHealthRecoverPro()/100F) && GoodsUnit.Has(MyApp.playerData.getAutoSetting().getHealthRecover(),"消耗") && MyApp.playerData.getAutoSetting().getHealthAuto()){
                            GoodsUnit.Use(MyApp.playerData.getAutoSetting().getHealthRecover(),1);
                            lastUseHealthDrugTime = time_now;
                        }
                        // The same rule for magic, with its own cooldown stamp.
                        if((time_now - lastUseMagicDrugTime) >= AttackUnit.UseDrugTime && magic.getMax() > 0 && (magic.getNow()/magic.getMax()) <= (MyApp.playerData.getAutoSetting().getMagicRecoverPro()/100F) && GoodsUnit.Has(MyApp.playerData.getAutoSetting().getMagicRecover(),"消耗") && MyApp.playerData.getAutoSetting().getMagicAuto()){
                            GoodsUnit.Use(MyApp.playerData.getAutoSetting().getMagicRecover(),1);
                            lastUseMagicDrugTime = time_now;
                        }
                    }
                    // Recovery adds the current r_health and r_magic values to health and magic
                    // once every AutoRecoverTime. It then requests a redraw through
                    // postInvalidate, which may be called off the UI thread.
                    if(time_now - lastAutoRecoverTime >= AttackUnit.AutoRecoverTime){
                        lastAutoRecoverTime = time_now;
                        AttrsUnit.SetAttackAttrsValue("气血",this, AttrsUnit.AttackAttrsValueType.Now,r_health.getNow()+"", Unit.ComFlag.Add);
                        AttrsUnit.SetAttackAttrsValue("魔力",this, AttrsUnit.AttackAttrsValueType.Now,r_magic.getNow()+"",Unit.ComFlag.Add);
                        if(lab != null){
                            lab.postInvalidate();
                        }
                    }

                    EffectUnit.Update(this);
                }
                // Skill timers keep updating for a dead player, but not for a dead monster, whose
                // loop has already broken.
                skill.Update();
            }
        });
        t.setDaemon(true);
        t.start();
    }
    public void death(){
        // Set first so the tick thread and the WAIT scan below both see this unit as dead, even if
        // the method returns early.
        model = AttackUnit.AttackModel.DEATH;
        // With a detached label the method stops here, so drops, statistics and removal are
        // skipped.
        if(lab.getParent() == null){
            return;
        }
        switch (role){
            case MONSTER:
                lab.death();
                // 加入土地扫荡
                MyApp.playerData.getMapData().addSweepSkills(MyApp.playerData.getLastMap(),id);
                MonsterUnit.Drop(this);
                // Units still waiting are told to look for a new task; this one is already DEATH
                // and is skipped.
                for(AttackData key:MyApp.targets){
                    if(key.model == AttackUnit.AttackModel.WAIT){
                        key.lab.tryFindTask();
                    }
                }
                // The first kill only stamps the time; later kills record the gap since the
                // previous one, e.g. kills at 10000 and 13500 ms record 3500.
                if(MyApp.playerAttack.lastKillMonsterTime != -1){
                    PlayerUnit.SetPlayerStatistics("KillSpeed",System.currentTimeMillis()-MyApp.playerAttack.lastKillMonsterTime);
                }
                MyApp.playerAttack.lastKillMonsterTime = System.currentTimeMillis();
                MyApp.playerData.getMonsterBook().setSkills(id);
                // The boss count is floored at zero.
                if(isBoss){
                    MyApp.bossHas = Math.max(0,MyApp.bossHas-1);
                }
                ((RelativeLayout) lab.getParent()).removeView(lab);
                // The unit leaves MyApp.targets only after the for-each over that list has
                // finished.
                MyApp.targets.remove(this);
                break;
            case PLAYER:
                // For the player, all death handling is left to PlayerUnit.Death.
                PlayerUnit.Death();
                break;
        }
        // This only requests a garbage collection; the JVM may ignore it.
        System.gc();
    }
}
