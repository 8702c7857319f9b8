/*
 * Runs one player's training cycle as a state machine over sportStatus, with a separate godStatus
 * cycle beside it. sportStart opens a session from Wait, Rest or Injured. Each sportGo call, given
 * the current time, rolls injury, dying and standard-move outcomes from damage and standard, adds
 * scaled power, spirit and tech gains, and calls sportEnd when a dying roll hits or sportTime has
 * elapsed. sportEnd credits the gains to player data, picks a recovery duration and next status,
 * and advances the godStatus cycle. startTime marks the session start during Sport and the
 * recovery start afterwards, and getLastTime, recover and sportStart all read it that way.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

import java.util.Random;

public class PlayerBody {

    /**
     * Baseline damage. A session started from Wait resets damage to this value, and fast entry
     * from Rest or Injured moves damage back toward it.
     */
    private static final int defaultDamage = 1000;
    public final static String[] name = {
            "SportStatus", "LastSportBalanceTime", "Level", "Personnel", "StartTime", "Damage", "Standard", "Power", "Spirit", "Tech", "GodStatus",
            "GodAdd", "GodCooling", "GodPro", "SportTime","Gold","RecoverTime","IncomeLastBalanceTime"
    };

    /**
     * Starts at Wait, so the first sportStart takes the fresh-session path with no recovery
     * adjustment.
     */
    private BodyUnit.SportStatus sportStatus = BodyUnit.SportStatus.Wait;
    //上次运动刷新时间
    private long lastSportBalanceTime = System.currentTimeMillis();
    // 境界
    private int level = 0;
    //员工数量
    private double personnel = 0;
    // 申请训练时间
    private long startTime = 0;
    //当前损伤
    private int damage = defaultDamage;
    //当前标准动作完成度，默认8000
    private int standard = 8000;
    //当前力量
    private double power = 0;
    //当前精神力
    private double spirit = 0;
    //当前技巧
    private double tech = 0;
    //当前金钱
    private double gold = 0;
    //当前运动输出信息
    private StringBuilder sportInfo = new StringBuilder();
    //当前超神状态
    private BodyUnit.GodStatus godStatus = BodyUnit.GodStatus.Wait;
    //当前超神增幅
    private double godAdd = 0;
    //当前超神冷却次数
    private int godCooling = BodyUnit.GodCoolingTime;
    //当前超神概率
    private int godPro = 20;
    //当前恢复所需时间（毫秒ms）
    private long recoverTime = 0;
    //当前运动所需时间（毫秒ms）
    private long sportTime = 0;
    //收入刷新时间
    public long incomeLastBalanceTime = System.currentTimeMillis();

    public void setLastSportBalanceTime(long lastSportBalanceTime) {
        this.lastSportBalanceTime = lastSportBalanceTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSportStatus(BodyUnit.SportStatus sportStatus) {
        this.sportStatus = sportStatus;
    }

    public void setPersonnel(double personnel) {
        this.personnel = personnel;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setSpirit(double spirit) {
        this.spirit = spirit;
    }

    public void setTech(double tech) {
        this.tech = tech;
    }

    public void setGodAdd(double godAdd) {
        this.godAdd = godAdd;
    }

    public void setGodCooling(int godCooling) {
        this.godCooling = godCooling;
    }

    public void setGodStatus(BodyUnit.GodStatus godStatus) {
        this.godStatus = godStatus;
    }

    public void setGodPro(int godPro) {
        this.godPro = godPro;
    }

    /**
     * Replaces the buffer that addInfo writes into; getSportInfo renders whichever buffer is
     * current.
     */
    public void setSportInfo(StringBuilder sportInfo) {
        this.sportInfo = sportInfo;
    }

    public void setRecoverTime(long recoverTime) {
        this.recoverTime = recoverTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setIncomeLastBalanceTime(long incomeLastBalanceTime) {
        this.incomeLastBalanceTime = incomeLastBalanceTime;
    }

    public int getLevel() {
        return level;
    }

    public long getLastSportBalanceTime() {
        return lastSportBalanceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDamage() {
        return damage;
    }

    public int getStandard() {
        return standard;
    }

    public BodyUnit.GodStatus getGodStatus() {
        return godStatus;
    }

    public int getGodCooling() {
        return godCooling;
    }

    public int getGodPro() {
        return godPro;
    }

    public double getGodAdd() {
        return godAdd;
    }

    public String getSportInfo() {
        return sportInfo.toString();
    }

    public BodyUnit.SportStatus getSportStatus() {
        return sportStatus;
    }

    public double getPersonnel() {
        return personnel;
    }

    public double getTech() {
        return tech;
    }

    public double getSpirit() {
        return spirit;
    }

    public double getPower() {
        return power;
    }

    public long getRecoverTime() {
        return recoverTime;
    }

    public long getSportTime() {
        return sportTime;
    }

    public double getGold() {
        return gold;
    }

    public long getIncomeLastBalanceTime() {
        return incomeLastBalanceTime;
    }

    /**
     * 升级
     */
    public void levelUp() {
        level++;
    }

    /**
     * 员工数量变化
     *
     * @param add 数量
     */
    public void addPersonal(double add) {
        // Each row of the loaded data is read as [attribute index, per-employee value]. The value
        // is scaled by add, so a row [3, 0.5] with add 4 passes (3, 2.0) to SetAttrs, and a
        // negative add passes a negative amount.
        personnel += add;
        JsonArray rows = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("员工")).getData();
        //更新员工加成元素
        for (int i = 0; i < rows.size(); i++) {
            JsonArray param = rows.get(i).getAsJsonArray();
            BodyUnit.SetAttrs(param.get(0).getAsInt(), param.get(1).getAsDouble() * add);
        }
    }

    /**
     * 运动开始
     */
    public void sportStart() {
        sportTime = BodyUnit.SportTime;
        //根据目前状态进行不同处理
        switch (sportStatus) {
            case Wait:
                // Only a fresh session resets damage; the Dying and Sport statuses fall through
                // this switch and keep their damage unchanged.
                damage = defaultDamage;
                switch (godStatus){
                    case Add:
                        // The roll is 1..100, so godPro works as a percent chance; the starting 20
                        // gives a 20% chance. Each completed session in Add raises godPro by 10 in
                        // sportEnd.
                        int rnd = new Random().nextInt(100) + 1;
                        if(rnd<=godPro) {
                            double roll = new Random().nextDouble();
                            // godAdd falls in [10, 20) and the session is stretched by up to 10%.
                            // Example: roll 0.5 gives godAdd 15 and sportTime 1890000 ms.
                            godAdd = 10 + 10*roll;
                            godStatus = BodyUnit.GodStatus.God;
                            sportTime = (long) (BodyUnit.SportTime * (1 + roll / 10));
                            addInfo("恭喜你超越自我极限，你进入了超神状态，超神状态将持续到本次训练结束。", "#ffeb09");
                        }
                        break;
                }
                break;
            case Injured:
            case Rest:
                //快速入场，根据恢复率计算损伤（重复利用recoverTime）
                damage -= (int) ((double) (System.currentTimeMillis() - startTime) / recoverTime
                        * (damage - defaultDamage));
                break;
        }

        addInfo("训练开始", "#ffffff");
        // This must come after the fast-entry adjustment, because that step reads startTime as the
        // recovery start set by sportEnd.
        lastSportBalanceTime = startTime = System.currentTimeMillis();
        sportStatus = BodyUnit.SportStatus.Sport;

        // Gains accumulate per session and are credited in sportEnd, so they start from zero here.
        power = 0;
        spirit = 0;
        tech = 0;
    }

    /**
     * 运动进行
     *
     * @param now 当前时间
     * @return 运动是否已结束
     */
    public boolean sportGo(long now) {
        // Elapsed time drives damage growth: +1 per call in the first 600000 ms, nothing from
        // 600000 to 1200000, and +3 per call after 1200000. Growth therefore depends on how often
        // sportGo is called.
        long time = now - startTime;

        float add_rate;
        //标准动作完成度的下降值（负数为回升）
        int standard_drop;
        //受伤时标准动作完成度的下降值
        int hurt_drop;
        //濒死概率（万分比）
        int dying_rate;
        //当前标准动作是否完成
        boolean standard_current;

        boolean hurting;

        if(godStatus!= BodyUnit.GodStatus.God){
            //常规运动
            Random rnd = new Random();

            //根据运动时长增加损伤
            if (time < 600000) {
                damage += 1;
            } else if (time > 1200000) {
                damage += 3;
            }

            // The roll is 1..10000 and must fall below damage, so default damage 1000 gives a 999
            // in 10000 injury chance per call.
            hurting = rnd.nextInt(10000) + 1 < damage;

            //计算强度
            if (damage > 1000 && damage <= 3000) {
                add_rate = 0.8f + (3000 - damage) / 2000f * 0.1f;
            } else if (damage > 3000 && damage <= 6000) {
                add_rate = 0.6f + (6000 - damage) * 0.2f / 3000;
            } else if (damage > 6000) {
                add_rate = (10000 - damage) * 0.6f / 4000;
            } else {
                add_rate = 1;
            }

            //计算标准动作影响参数
            hurt_drop = 8;
            // Before 1200000 ms a negative drop raises standard by 34 per call; after that it
            // falls by 8.
            standard_drop = time > 1200000 ? 8 : -34;
            // This default stays only when a hurt call has damage from 7001 to 8000, since no band
            // below matches that range.
            dying_rate = 3000;
            //计算当次是否受伤
            if (hurting) {
                //伤害了
                if (damage <= 1000) {
                    hurt_drop = 3;
                } else if (damage <= 3000) {
                    hurt_drop = 5;
                } else if (damage <= 6000) {
                    hurt_drop = 6;
                }

                if (damage <= 1000) {
                    dying_rate = 5;
                } else if (damage <= 2000) {
                    dying_rate = 15;
                } else if (damage <= 3000) {
                    dying_rate = 50;
                } else if (damage <= 4000) {
                    dying_rate = 500;
                } else if (damage <= 5000) {
                    dying_rate = 800;
                } else if (damage <= 6000) {
                    dying_rate = 1200;
                } else if (damage <= 7000) {
                    dying_rate = 1500;
                } else if (damage > 8000 && damage < 8500) {
                    dying_rate = 9000;
                } else if (damage >= 8500) {
                    dying_rate = 10000;
                }
                // On a hurt call the injury drop replaces the time-based drop, so standard falls
                // even early in the session.
                standard_drop = hurt_drop;
            } else {
                //没伤害
                dying_rate = 1;
            }

            // The chance is dying_rate out of 10000: an uninjured call gives 1 (0.01%), a hurt
            // call at damage 2500 gives 50 (0.5%), and 10000 is certain.
            boolean dying = rnd.nextInt(10000) + 1 <= dying_rate;

            if (dying) {
                // The dying path credits the gains gathered so far and returns before
                // lastSportBalanceTime is updated.
                sportEnd(true, false);
                return true;
            }

            standard -= standard_drop;
            // Success needs a 1..10000 roll below standard, so the default 8000 gives 7999 in
            // 10000.
            if (rnd.nextInt(10000) + 1 < standard) {
                //成功了
                standard_current = true;
            } else {
                //失败了
                standard_current = false;
            }

            // A failed move keeps 60% of the rate, and the result is never below 0.5. Example: 0.9
            // failed gives 0.54, while 0.7 failed gives 0.42, raised to 0.5.
            add_rate = Math.max(0.5f, standard_current ? add_rate : add_rate * 0.6f);
        }else{
            //神赐
            add_rate = (float) godAdd;
            hurting = false;
            standard_current = true;
        }


        // The gain per call is the base stat from MyApp.body times (1 + rate). Example: base power
        // 2 at rate 0.85 adds 3.7; in God with godAdd 15 it adds 32.
        power += MyApp.body.getPower() * (1 + add_rate);
        spirit += MyApp.body.getSpirit() * (1 + add_rate);
        tech += MyApp.body.getTech() * (1 + add_rate);

        lastSportBalanceTime = now;

        // The session ends on the first call whose elapsed time reaches sportTime; the gains from
        // that call are already included.
        if (lastSportBalanceTime-startTime>=sportTime) {
            sportEnd(false, false);
            return true;
        } else {
            GetSportInfo(false, false, hurting, false, standard_current);
            return false;
        }
    }

    /**
     * 添加运动输出句子
     *
     * @param msg 消息内容
     * @param rgb 消息rgb颜色
     */
    private void addInfo(String msg, String rgb) {
        // Every progress and result message goes through here into the sportInfo buffer that
        // getSportInfo reads.
        Unit.SetInfo(sportInfo, msg, rgb);
    }

    /**
     * 运动结束
     *
     * @param die       死亡结束
     * @param premature 提前中断
     */
    public void sportEnd(boolean die, boolean premature) {
        /*
            给予角色当前的运动获取，平衡：恢复时间
         */
        double[] attrs = {power, spirit, tech};
        // Names match attrs by index; each gain is added both to player data and to the
        // MyApp.playerAttack data.
        String[] names = {"力量", "精神力", "技巧"};

        for (int i = 0; i < attrs.length; i++) {
            AttrsUnit.SetPlayerDataValue(names[i], attrs[i], Unit.ComFlag.Add);
            AttrsUnit.SetCanComData(names[i], MyApp.playerAttack, attrs[i], Unit.ComFlag.Add);
        }

        // From here startTime marks the recovery start, which getLastTime and the fast entry in
        // sportStart measure from.
        startTime = System.currentTimeMillis();
        sportTime = 0;
        // A God session rests for 300000 ms, or 600000 ms if cut short, whatever the damage. It
        // then moves godStatus to Cooling with a full counter; the die flag is not checked in this
        // branch.
        if(godStatus== BodyUnit.GodStatus.God){
            if(!premature){
                recoverTime = 300000L;
            }else{
                recoverTime = 600000L;
            }
            godStatus = BodyUnit.GodStatus.Cooling;
            godCooling = BodyUnit.GodCoolingTime;
            sportStatus = BodyUnit.SportStatus.Rest;
        }else {
            if (die) {
                //死亡需要1小时恢复
                recoverTime = BodyUnit.DyingTime;
                sportStatus = BodyUnit.SportStatus.Dying;

                //如果刚刚死亡，超神进入冷却
                if(godStatus== BodyUnit.GodStatus.Wait){
                    godCooling = BodyUnit.GodCoolingTime;
                    godPro = 20;
                }
            } else {
                //损伤分两种
                //1. 损伤还没断腿，归状态Rest
                //2. 损伤已经断腿，归状态Injured
                if (damage < 6000) {
                    //1
                    recoverTime = BodyUnit.RestTime;
                    sportStatus = BodyUnit.SportStatus.Rest;
                    //损伤越高恢复时间越长
                    if (damage > 2000) {
                        // Adds up to 180000 ms as damage goes from 2000 to 6000. Example: damage
                        // 4000 gives (1 - 2000/4000) * 180000 = 90000.
                        recoverTime += (long) ((1 - (6000 - damage) / 4000f) * 180000f);
                    }
                } else {
                    //2
                    recoverTime = BodyUnit.RecoverTime;
                    sportStatus = BodyUnit.SportStatus.Injured;
                    if (damage > 7000) {
                        // Adds 0 at 7000, rising by 300000 per 1000 damage. Example: 8000 gives
                        // 300000, and 10000 gives 900000.
                        recoverTime += (long) ((1 - (9000 - damage) / 2000f) * 600000f);
                    }
                }
                // The godStatus cycle moves only on sessions that end by time outside God and
                // without death. Wait counts down to Add, Add raises the chance each time, God
                // leads to Cooling, and Cooling counts down back to Wait.
                if(!premature){
                    switch (godStatus){
                        case Wait:
                            godCooling--;
                            if(godCooling==0){
                                godStatus = BodyUnit.GodStatus.Add;
                            }
                            break;
                        case Add:
                            godPro += 10;
                            break;
                        case Cooling:
                            godCooling--;
                            if(godCooling==0){
                                godStatus = BodyUnit.GodStatus.Wait;
                                godCooling = BodyUnit.GodCoolingTime;
                            }
                            break;
                    }
                }
            }
        }

        // complete is true unless the session ended in death, so dying ends get a death message
        // and other ends get a completion message.
        GetSportInfo(die, premature, false, !die, false);

        // The credited gains are cleared, so a second sportEnd call adds nothing more.
        tech = 0;
        gold = 0;
        spirit = 0;
        power = 0;
    }

    /**
     * 生成对应输出消息
     *
     * @param die       已死亡
     * @param premature 提前中断
     * @param hurting   已损伤
     * @param complete  完成状态
     * @param standard  标准动作是否完成
     */
    private void GetSportInfo(boolean die, boolean premature, boolean hurting, boolean complete, boolean standard) {
        // Messages are chosen in strict priority: God, then completion, death, injury, failed
        // standard move, and finally a successful move. Each branch returns, so each call writes
        // one message.
        if(godStatus== BodyUnit.GodStatus.God){
            if (!complete) {
                addInfo("你完成了一次动作（超神）", "bdfb00");
            } else {
                addInfo("恭喜你完成了一次训练（超神）", "a247ff");
            }
            return;
        }
        if (complete) {
            if(!premature) {
                addInfo("恭喜你完成一次训练", "00ff24");
            }else{
                addInfo("你中断了一次训练", "00a818");
            }
            return;
        }
        if (die) {
            if (damage <= 1000) {
                addInfo("运动时进行了作死行为，导致你进入了濒死状态。", "ff7a7a");
            } else if (damage <= 3000) {
                addInfo("运动时尝试极高难度动作且未做好保护措施，导致你进入了濒死状态。", "fd6464");
            } else if (damage <= 6000) {
                addInfo("意外的损伤致使你进入濒死状态。", "fd3535");
            } else if (damage <= 7000) {
                addInfo("受伤已经极度严重，导致你进入了濒死状态。", "ff1b1b");
            } else if (damage <= 9000) {
                addInfo("你在刀尖上跳舞，可惜失败了，你进入濒死状态", "ff0000");
            } else {
                addInfo("你想超神？神的领域不可轻涉，你进入濒死状态。", "f61af9");
            }
            return;
        }

        if (hurting) {
            if (damage <= 1000) {
                addInfo("由于未完成热身运动，运动时不小心受伤了，导致你未能完整的完成一次动作", "63ebff");
            } else if (damage <= 3000) {
                addInfo("运动时不小心受伤了，导致你未能完整的完成一次动作", "00deff");
            } else if (damage <= 6000) {
                addInfo("受伤程度不断加深，运动收效变差", "ea5f1b");
            } else if (damage <= 7000) {
                addInfo("受伤程度已经比较严重，运动收效极差，强烈建议停止运动进行休息恢复。", "ff3000");
            } else if (damage <= 9000) {
                addInfo("受伤程度已经极度严重，你即将进入濒死状态。", "ca6e01");
            } else {
                addInfo("你已处于濒死的边缘，生命进入倒计时。", "ff9445");
            }
            return;
        }

        if (!standard) {
            if (damage <= 4000) {
                addInfo("由于未集中注意力，你未完成一次到位的标准动作", "a8a8a8");
            } else if (damage <= 6000) {
                addInfo("轻度的损伤使你未完成一次到位的标准动作", "8c8c8c");
            } else if (damage <= 8000) {
                addInfo("中度的损伤使你未完成一次到位的标准动作", "666666");
            } else if (damage <= 9000) {
                addInfo("刀尖上跳舞的你这次成功，但不代表你下次会成功", "2b8bed");
            } else {
                addInfo("你已勉强窥伺了神之领域", "6388ff");
            }
            return;
        }

        if (damage <= 4000) {
            addInfo("你完成了一次标准动作", "ffffff");
        } else if (damage <= 6000) {
            addInfo("你完成了一次标准动作，但是轻度损伤使你运动效果不完美", "dfdfdf");
        } else if (damage <= 8000) {
            addInfo("你完成了一次标准动作，但是中度损伤使你运动效果不完美", "c8c8c8");
        } else if (damage <= 9000) {
            addInfo("你是刀尖上的舞者", "cfc3c3");
        } else {
            addInfo("神之领域已不远", "ff4343");
        }
    }

    /**
     * Gives the milliseconds left in the current recovery or session, measured from startTime and
     * never below 0. Wait gives 0. Example: sportTime 1800000 with 600000 elapsed leaves 1200000.
     */
    public long getLastTime() {
        long last = 0;
        switch (sportStatus) {
            case Rest:
            case Injured:
            case Dying:
                last = recoverTime - (System.currentTimeMillis() - startTime);
                break;
            case Sport:
                last = sportTime - (System.currentTimeMillis() - startTime);
                break;
        }
        return Math.max(0, last);
    }

    /**
     * 角色恢复
     */
    public void recover() {
        // Any non-Wait status whose remaining time has reached zero switches to Wait.
        if (getLastTime() <= 0 && sportStatus != BodyUnit.SportStatus.Wait) {
            sportStatus = BodyUnit.SportStatus.Wait;
        }
    }

    /**
     *刷新收入
     */
    public void IncomeBalance(){
        // Level is read from the body held by MyApp.playerData, not from this instance's field;
        // below level 1 nothing is granted.
        if(MyApp.playerData.getPlayerBody().getLevel()<1){
            return;
        }
        //今日在线超过两小时不再发放
        if(MyApp.playerData.getPlayerStatistics().getTodayOnlineTime()>BodyUnit.OnlineTimeMax) {
            return;
        }
        // Adds MyApp.body's power and spirit to player data, then saves the whole playerData
        // record with insertOrReplace.
        AttrsUnit.SetPlayerDataValue("力量", MyApp.body.getPower(), Unit.ComFlag.Add);
        AttrsUnit.SetPlayerDataValue("精神力", MyApp.body.getSpirit(), Unit.ComFlag.Add);

        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
    }

    public void LeaveBalance(){

    }

}
