/*
 * Keeps one player's cultivation state: energy gathering with a timed boost, overflow storage and
 * conversion into 元晶, the daily divination, and a timed breach attempt toward the next level.
 * GatherGo is meant to run once per second and credits energy once per minute through
 * CompareGather. Breach checks and deducts the level condition, then a daemon thread rolls
 * BreachGo every 5 s and calls BreachEnd after 60 s. LeaveBalance replays the same ticks and rolls
 * for the time that passed while nothing ran. Chances such as breachPro, breachDanger and
 * breachInjury are out of 10000 and are tested with compareRandom.
 */
package com.example.bodymnq.planeat;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.PlaneAt;
import com.example.bodymnq.player.MapUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Random;

public class PlayerPlaneAt {

    /**
     * Key names that match the fields below in declaration order, without breachInfo.
     */
    public static final String[] name = {"Energy", "GatherTime", "GatherAdd", "GatherSpeed", "LastGatherTime", "Divination", "DivinationTime", "Status", "BreachTime", "BreachPro", "BreachDanger", "BreachInjury", "BreachLastTime", "EnergyStorage"};
    /**
     * Multiplier used while the gather boost is active, and also the extra multiplier during
     * Success.
     */
    private static final double GatherAddPro = 1.5;
    private double energy = 0;
    private long gatherTime = 0;
    private double gatherAdd = 1;
    private double gatherSpeed = 1;

    /**
     * Time of the last per-minute energy credit; GatherGo compares tick times against it.
     */
    private long lastGatherTime = System.currentTimeMillis();

    private PlaneAtUnit.Divination divination = PlaneAtUnit.Divination.Normal;
    private long divinationTime = System.currentTimeMillis();

    private PlaneAtUnit.PlaneAtStatus status = PlaneAtUnit.PlaneAtStatus.Wait;
    /**
     * Start time of the current status timer: the breach start, or the failure time when an injury
     * was rolled.
     */
    private long breachTime = System.currentTimeMillis();
    /**
     * Message log for the current breach; Breach clears it, and every step appends to it.
     */
    private final StringBuilder breachInfo = new StringBuilder();
    /**
     * The three values below are chances out of 10000, so 10000 means certain.
     */
    private int breachPro = 10000;
    private int breachDanger = 2000;
    private int breachInjury = 2000;
    private long breachLastTime = System.currentTimeMillis();

    private double energyStorage = 0;

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public void setGatherAdd(double gatherAdd) {
        this.gatherAdd = gatherAdd;
    }

    public void setGatherSpeed(double gatherSpeed) {
        this.gatherSpeed = gatherSpeed;
    }

    public void setGatherTime(long gatherTime) {
        this.gatherTime = gatherTime;
    }

    public void setDivination(PlaneAtUnit.Divination divination) {
        this.divination = divination;
    }

    public void setDivinationTime(long divinationTime) {
        this.divinationTime = divinationTime;
    }

    public void setLastGatherTime(long lastGatherTime) {
        this.lastGatherTime = lastGatherTime;
    }

    public void setStatus(PlaneAtUnit.PlaneAtStatus status) {
        this.status = status;
    }

    public void setBreachTime(long breachTime) {
        this.breachTime = breachTime;
    }

    public void setBreachDanger(int breachDanger) {
        this.breachDanger = breachDanger;
    }

    public void setBreachInjury(int breachInjury) {
        this.breachInjury = breachInjury;
    }

    public void setBreachPro(int breachPro) {
        this.breachPro = breachPro;
    }

    public void setBreachLastTime(long breachLastTime) {
        this.breachLastTime = breachLastTime;
    }

    public void setEnergyStorage(double energyStorage) {
        this.energyStorage = energyStorage;
    }

    public double getGatherAdd() {
        return gatherAdd;
    }

    public long getGatherTime() {
        return gatherTime;
    }

    public double getEnergy() {
        return energy;
    }

    public double getGatherSpeed() {
        return gatherSpeed;
    }

    public PlaneAtUnit.Divination getDivination() {
        return divination;
    }

    public long getDivinationTime() {
        return divinationTime;
    }

    public long getLastGatherTime() {
        return lastGatherTime;
    }

    public PlaneAtUnit.PlaneAtStatus getStatus() {
        return status;
    }

    public long getBreachTime() {
        return breachTime;
    }

    public int getBreachDanger() {
        return breachDanger;
    }

    public int getBreachInjury() {
        return breachInjury;
    }

    public int getBreachPro() {
        return breachPro;
    }

    public StringBuilder getBreachInfo() {
        return breachInfo;
    }

    public long getBreachLastTime() {
        return breachLastTime;
    }

    public double getEnergyStorage() {
        return energyStorage;
    }

    /**
     * Call with the tick time nt once per second. The boost time drops 1000 ms per call; for
     * example, 2500 goes to 1500, then 500, then 0, and the multiplier stays 1.5 on the first two
     * ticks. Status expiry reads the wall clock instead of nt.
     */
    public void GatherGo(long nt) {
        gatherTime = Math.max(gatherTime - PlaneAtUnit.GatherUpdateTime, 0);
        if (gatherTime <= 0) gatherAdd = 1;
        else gatherAdd = GatherAddPro;
        if (nt - lastGatherTime >= PlaneAtUnit.GatherBalanceTime) {
            CompareGather(getLastGatherSpeed());
            lastGatherTime = nt;
        }
        long statusEndTime = -1;
        switch (status) {
            case Success:
                statusEndTime = PlaneAtUnit.SuccessTime;
                break;
            case Injury:
                statusEndTime = PlaneAtUnit.InjuryTime;
                break;
            case Drop:
                statusEndTime = PlaneAtUnit.DropTime;
                break;
        }
        if (statusEndTime != -1 && (System.currentTimeMillis() - breachTime) > statusEndTime) status = PlaneAtUnit.PlaneAtStatus.Wait;
    }

    /**
     * Adds add to energy up to the level limit; anything above the limit goes to storage. For
     * example, with limit 10000, energy 9000 and add 3000, energy becomes 10000 and overflow is
     * 2000. Without auto-convert, storage grows by 2000 up to GetEnergyStorageLimit. With
     * auto-convert, the whole remainder is kept and that cap is not applied.
     */
    public void CompareGather(double add) {
        double total = add + energy;
        if (total > PlaneAtUnit.GetBaseEnergyLimit()) {
            energy = PlaneAtUnit.GetBaseEnergyLimit();
            double overflow = total - energy;
            if (MyApp.playerData.getAutoSetting().getEnergyAutoConvert()) {

                //元晶量＝精力超出量＋炼化槽剩余量
                overflow += energyStorage;
                // Converts only when at least two units fit. For example, overflow = 320000 gives 2 元晶
                // and leaves 20000. With overflow = 200000 nothing converts, and all 200000 stay in
                // storage.
                int yuanJing = (int) (overflow / PlaneAtUnit.EnergyAutoYuanJing);
                if (yuanJing > 1) {
                    double used = yuanJing * PlaneAtUnit.EnergyAutoYuanJing;
                    if (overflow < used) {
                        yuanJing--;
                        used = yuanJing * PlaneAtUnit.EnergyAutoYuanJing;
                    }
                    overflow -= used;
                    AttrsUnit.SetPlayerDataValue("元晶", yuanJing, Unit.ComFlag.Add);
                }
                energyStorage = overflow;
            } else energyStorage = Math.min(overflow + energyStorage, GetEnergyStorageLimit());
        } else energy = total;
    }

    /**
     * At least 150000; otherwise ten times the level limit, so a limit of 20000 gives 200000.
     */
    public double GetEnergyStorageLimit() {
        return Math.max(PlaneAtUnit.EnergyAutoYuanJing, PlaneAtUnit.GetBaseEnergyLimit() * 10);
    }

    /**
     * Converts storage into 元晶 at 50000 each and returns false when not even one fits. For
     * example, 130000 in storage gives 2 元晶 and leaves 30000.
     */
    public boolean ManualToYuanJing() {
        if (energyStorage < PlaneAtUnit.EnergyManualYuanJing) return false;
        int yuanJing = (int) (energyStorage / (PlaneAtUnit.EnergyManualYuanJing));
        if (energyStorage < PlaneAtUnit.EnergyManualYuanJing * yuanJing) yuanJing--;
        energyStorage -= yuanJing * PlaneAtUnit.EnergyManualYuanJing;
        AttrsUnit.SetPlayerDataValue("元晶", yuanJing, Unit.ComFlag.Add);
        return true;
    }

    /**
     * Energy credited per minute: the map gather value plus the player's gather stat, times the
     * boost multiplier, with 2 added during Breach and 1.5 added during Success. For example, base
     * 10 with boost 1.5 during Breach gives 10 × 3.5 = 35.
     */
    public double getLastGatherSpeed() {
        double base = MapUnit.GetMapGather(MyApp.playerData.getLastMap()) + MyApp.playerAttack.gather;
        double add = gatherAdd;
        switch (status) {
            case Breach:
                add += 2;
                break;
            case Success:
                add += GatherAddPro;
                break;
        }
        return base * add;
    }

    /**
     * Starts a breach only from Wait. The condition is null at the top level, and an unmet
     * condition stops the start before anything is deducted. The status is set to Breach before
     * setPro runs, so setPro also loads the danger and injury rates for the current divination.
     * The final chance is the table value plus the divination bonus, clamped to 0..10000.
     */
    public void Breach(PlaneAtListener.BreachListener listener) {
        if (status != PlaneAtUnit.PlaneAtStatus.Wait) return;
        JsonArray condition = GetPlaneAtBreachCondition();
        if (condition==null) return;
        if (!AttrsUnit.CompareCondition(condition)) return;
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub);
        status = PlaneAtUnit.PlaneAtStatus.Breach;
        breachTime = System.currentTimeMillis();
        breachPro = PlaneAtUnit.GetBreachPro();
        breachPro += setPro();
        breachPro = Math.max(0, breachPro);
        breachPro = Math.min(10000, breachPro);
        breachInfo.delete(0, breachInfo.length());
        addInfo("准备突破", "ffffff");
        listener.onBreachReady(breachInfo.toString());
        BreachStart(listener);
    }

    /**
     * Also the path for resuming, since it doesn't reset breachTime or the chances.
     */
    public void BreachStart(PlaneAtListener.BreachListener listener) {
        addInfo("开始突破", "ffffff");
        listener.onBreachStart(breachInfo.toString());
        BreachThread(listener);
    }

    /**
     * Returns the divination bonus to the breach chance. Unless the status is Wait, it also
     * overwrites breachDanger and breachInjury with that divination's rates. BreachEnd calls it
     * after changing the status, so after a failure without injury (status Wait) the rates from
     * the last breach stay.
     */
    private int setPro() {
        boolean isWait = status == PlaneAtUnit.PlaneAtStatus.Wait;
        int add = 0;
        switch (divination) {
            case Normal:
                add = 0;
                if (!isWait) {
                    breachDanger = 1000;
                    breachInjury = 2000;
                }
                break;
            case MaxLuck:
                add = 4000;
                if (!isWait) {
                    breachDanger = 5;
                    breachInjury = 500;
                }
                break;
            case GoodLuck:
                add = 2500;
                if (!isWait) {
                    breachDanger = 300;
                    breachInjury = 1000;
                }
                break;
            case Luck:
                add = 1000;
                if (!isWait) {
                    breachDanger = 800;
                    breachInjury = 1500;
                }
                break;
            case MaxUnLuck:
                add = -4000;
                if (!isWait) {
                    breachDanger = 6000;
                    breachInjury = 1500;
                }
                break;
            case BigUnLuck:
                add = -2000;
                if (!isWait) {
                    breachDanger = 4000;
                    breachInjury = 3000;
                }
                break;
            case UnLuck:
                add = -1000;
                if (!isWait) {
                    breachDanger = 2500;
                    breachInjury = 4000;
                }
                break;
        }

        return add;
    }

    /**
     * The same bonuses as setPro without touching any field, for display.
     */
    private int getDvPro() {
        switch (divination) {
            case MaxLuck:
                return 4000;
            case GoodLuck:
                return 2500;
            case Luck:
                return 1000;
            case Normal:
                return 0;
            case UnLuck:
                return -1000;
            case BigUnLuck:
                return -2000;
            case MaxUnLuck:
                return -4000;
        }
        return 0;
    }

    public void BreachThread(PlaneAtListener.BreachListener listener) {
        // A thread left from an earlier start is interrupted and ends, so one thread rolls and
        // ends the breach.
        if (MyApp.breach != null) MyApp.breach.interrupt();
        // Listener callbacks for rolls and the end of the breach run on this background thread. As
        // a daemon, the thread does not keep the process alive.
        MyApp.breach = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(PlaneAtUnit.BreachBalanceTime);
                } catch (InterruptedException e) {
                    return;
                }
                if ((System.currentTimeMillis() - breachTime) >= PlaneAtUnit.BreachTime) {
                    BreachEnd(listener);
                    return;
                }
                BreachGo(System.currentTimeMillis(), listener);

            }
        });
        MyApp.breach.setDaemon(true);
        MyApp.breach.start();
    }

    /**
     * Each deeper event needs the one before it plus another roll at breachDanger. With 2000 the
     * chances are 20%, 4%, 0.8%, 0.16% and 0.032%. disturbed costs 100 of success chance, haunted
     * adds 100 danger, and heartDemon lifts the injury chance to at least 8000. demonAttack only
     * changes the message.
     */
    public void BreachGo(long nt, PlaneAtListener.BreachListener listener) {
        breachLastTime = nt;
        boolean fluctuated = false;
        boolean disturbed = false;
        boolean haunted = false;
        boolean demonAttack = false;
        boolean heartDemon = false;
        if (compareRandom(breachDanger)) {
            fluctuated = true;
            if (compareRandom(breachDanger)) {
                disturbed = true;
                if (compareRandom(breachDanger)) {
                    haunted = true;
                    if (compareRandom(breachDanger)) {
                        demonAttack = true;
                        if (compareRandom(breachDanger)) heartDemon = true;
                    }
                }
            }
        }
        if (disturbed) breachPro -= 100;
        breachPro = Math.max(0, breachPro);
        if (haunted) breachDanger += 100;
        if (heartDemon) breachInjury = Math.max(breachInjury + 100, 8000);

        // The fifth roll, heartDemon, is passed before the fourth, demonAttack.
        breachInfo(fluctuated, disturbed, haunted, heartDemon, demonAttack, false, false, false, false);
        listener.onBreachGo(breachInfo.toString());
    }

    /**
     * Success uses breachPro; on failure an injury roll uses breachInjury. An injury sets Injury
     * and restarts breachTime so the 30-minute timer counts from now; otherwise the status goes
     * back to Wait. Success keeps breachTime, so its 40 minutes count from the breach start.
     */
    public void BreachEnd(PlaneAtListener.BreachListener listener) {
        boolean successFlag = false;
        boolean injury = false;
        successFlag = compareRandom(breachPro);
        if (!successFlag) {
            injury = compareRandom(breachInjury);
            if (injury) status = PlaneAtUnit.PlaneAtStatus.Injury;
            if (status == PlaneAtUnit.PlaneAtStatus.Breach) status = PlaneAtUnit.PlaneAtStatus.Wait;
            else breachTime = System.currentTimeMillis();
        } else {
            status = PlaneAtUnit.PlaneAtStatus.Success;
            PlayerUnit.PlaneAtUp();
        }
        breachInfo(false, false, false, false, false, true, successFlag, injury, false);
        Unit.UpdateTop();
        listener.onBreachEnd(breachInfo.toString());
        // The storage limit follows the level limit, so storage is clamped again after a possible
        // level change.
        energyStorage = Math.min(energyStorage, GetEnergyStorageLimit());
        setPro();
    }

    /**
     * Returns the cost of the next level, or null when the player is on the last level of the last
     * plane. If the current plane has a level after this one, that entry is used; otherwise level
     * 0 of plane + 1. For example, on level 4 of a plane with 5 levels, the next plane's first
     * level is used.
     */
    public static JsonArray GetPlaneAtBreachCondition() {
        int plane = MyApp.playerData.getPla().get(0).getAsInt();
        int level = MyApp.playerData.getPla().get(1).getAsInt();
        if (plane == MyApp.daoSession.getPlaneAtDao().loadAll().size() - 1){
            if(level+1>=  MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(plane+"")).getData().size()) return null;
        }
        if (MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(plane + "")).getData().size() > level + 1) return MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(plane + "")).getData().get(level + 1).getCondition();
        else return MyApp.daoSession.getPlaneAtDao().load(Long.parseLong((plane + 1) + "")).getData().get(0).getCondition();
    }

    private void addInfo(String info, String color) {
        Unit.SetInfo(breachInfo, info, color);
    }

    /**
     * True with chance i/10000: the roll is 1..10000, so i ≤ 0 never passes and i ≥ 10000 always
     * does.
     */
    private boolean compareRandom(int i) {
        Random r = new Random();
        int l = r.nextInt(10000) + 1;
        return l <= i;
    }

    private void breachInfo(boolean fluctuated, boolean disturbed, boolean haunted, boolean heartDemon, boolean demonAttack, boolean end, boolean success, boolean injury, boolean drop) {
        // end selects the end-of-breach messages. drop is always false from the callers shown.
        if (!end) {
            // The tick message is chosen by how deep the chained rolls in BreachGo went.
            if (!fluctuated) addInfo("正在突破", "ffffff");
            else if (!disturbed && !haunted && !demonAttack && !heartDemon) addInfo("元能波动，突破未受影响", "42f4ff");
            else if (disturbed && !haunted && !demonAttack && !heartDemon) addInfo("元能波动，突破受到影响", "d1ff46");
            else if (disturbed && haunted && !demonAttack && !heartDemon) addInfo("突破时遭遇魑魅魍魉，突破受到影响", "be60ff");
            else if (disturbed && haunted && demonAttack && !heartDemon) addInfo("突破时遭遇天魔袭击，不慎受伤，突破受到剧烈影响", "ffc600");
            else if (disturbed && haunted && demonAttack) addInfo("突破时遭受心魔影响，不慎受到重创，突破几率渺茫", "ff6600");
        } else {
            if (success) addInfo("恭喜你突破成功", "00ff12");
            else if (!injury && !drop) addInfo("你突破失败了，幸得天运眷顾，未遭受重创", "ff5629");
            else if (injury && !drop) addInfo("你突破失败了，受伤极重，但是境界未跌落，乃不幸中的万幸", "ff3c00");
            else if (!injury) addInfo("你突破失败了，境界不慎跌落", "ff0000");
        }
    }


    public void LeaveBalance(PlaneAtListener.BreachListener listener) {
        long checkTime = System.currentTimeMillis();
        // Replays one tick per elapsed second. Start and bound are fixed first, because GatherGo
        // moves lastGatherTime.
        long startTime = lastGatherTime, ticks = (checkTime - startTime) / PlaneAtUnit.GatherUpdateTime;
        for (long i = 0; i < ticks; i++)
            GatherGo(startTime + PlaneAtUnit.GatherUpdateTime * i);
        if (status == PlaneAtUnit.PlaneAtStatus.Breach) {
            // Breach rolls missed while away are replayed every 5 s from the last roll, but no
            // later than 60 s after breachTime. For example, with the last roll at +20 s and now
            // at +200 s, min(180 s, 40 s) / 5 s = 8 rolls, and then BreachEnd runs. If 60 s have
            // not yet passed, the thread is restarted instead.
            long lastTime = breachLastTime, rolls = Math.min(checkTime - lastTime, breachTime + PlaneAtUnit.GatherBalanceTime - lastTime) / PlaneAtUnit.BreachBalanceTime;
            for (long i = 0; i < rolls; i++)
                BreachGo(lastTime + PlaneAtUnit.BreachBalanceTime * i, listener);
            if (checkTime - breachTime >= PlaneAtUnit.GatherBalanceTime) BreachEnd(listener);
            else BreachThread(listener);
        }
        // Draws a new divination if 24 hours have passed.
        PlaneAtUnit.BeginDivination();
    }

    public void addGatherTime(long time) {
        gatherTime += time;
    }

    /**
     * The last plane is taken as the last entry of loadAll. The top is reached only when the plane
     * index is at least that and the level is the last entry of that plane.
     */
    public boolean isMax() {
        int plane = MyApp.playerData.getPla().get(0).getAsInt();
        int level = MyApp.playerData.getPla().get(1).getAsInt();
        List<PlaneAt> planes = MyApp.daoSession.getPlaneAtDao().loadAll();
        //当前位面等于最大位面
        if (plane < (planes.size() - 1)) return false;
        else if (level < planes.get(planes.size() - 1).getData().size() - 1) return false;
        else return true;
    }

    public boolean isMin() {
        int plane = MyApp.playerData.getPla().get(0).getAsInt();
        int level = MyApp.playerData.getPla().get(1).getAsInt();
        if (plane == 0 && level == 0) return true;
        return false;
    }


    /**
     * For Success and Injury it shows the time left on their timer. In Wait, at the top level or
     * when needFull is false, it returns only a hint. Otherwise it shows the table chance plus the
     * divination bonus, clamped and cut to whole percent by int division, so 2550 shows 25%.
     */
    public String getBreachProStr(boolean needFull){
        switch (status){
            case Success:
                return "突破成功,修炼提速中,剩余时间："+ Unit.TimeToStr(Math.max(0, PlaneAtUnit.SuccessTime-(System.currentTimeMillis()-breachTime))+"",0);
            case Injury:
                return "突破失败，重伤恢复中，剩余时间"+Unit.TimeToStr(Math.max(0, PlaneAtUnit.InjuryTime-(System.currentTimeMillis()-breachTime))+"",0);
        }
        //等待中且已达最高境界或条件不足时只返回提示
        if (status==PlaneAtUnit.PlaneAtStatus.Wait&&(isMax()||!needFull)) return !isMax()?"条件不足无法突破":"已达最高境界";
        String pro="成功率:"+Math.max(0,Math.min(PlaneAtUnit.GetBreachPro()+getDvPro(),10000))/100+"%";
        pro+="   重伤率:"+Math.min(this.breachInjury,10000)/100+"%";
        if (status==PlaneAtUnit.PlaneAtStatus.Wait&&(isMax()||!needFull)) pro+="   "+(!isMax()?"条件不足无法突破":"已达最高境界");
        return pro;
    }

    /**
     * Moves energy from storage into energy up to the level limit. For example, with limit 10000,
     * energy 7000 and storage 5000, it moves 3000 and leaves 2000 in storage.
     */
    public void Absorb() {
        double mulMax = PlaneAtUnit.GetBaseEnergyLimit();
        if (energy >= mulMax) {
            Unit.Toast(Unit.SetInfo("丹田元能已满，无法吸收", "#ffffff"));
            return;
        }
        double moved = Math.min(mulMax - energy, energyStorage);
        energyStorage -= moved;
        energy += moved;
    }
}
