/*
 * Tracks, per apparatus id, how many are owned and any build in progress, in JsonArrays kept
 * parallel to the base class's id list. CreateStart pays the cost and records the build; createGo
 * settles every unit whose time has passed, and createThread calls it each second until the build
 * ends. LeaveBalance resumes settling for every item that is mid-level or mid-build.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.AppaData;
import com.google.gson.JsonArray;

//器材：每种器材可制造多个，拥有数量乘以本级属性
public class PlayerAppa extends BodyBase {
    /**
     * Names of the stored fields; the last three match the arrays declared below.
     */
    public final static String[] name = {"Level", "Status", "StartTime", "Num", "CreateNum", "CreateSurplusNum"};

    /**
     * Parallel to id: owned count, size of the running build and units of it still to build.
     * While building, startTime is the start of the unit now being built.
     */
    private JsonArray num, createNum, createSurplusNum;

    public PlayerAppa() {
        super(BodyBaseModel.Appa);
    }

    @Override
    public void init() {
        num = new JsonArray();
        createNum = new JsonArray();
        createSurplusNum = new JsonArray();
    }

    @Override
    public void addData(Long id) {
        super.addData(id);
        // One zero per new id keeps all arrays the same length as id, so getIndex positions line
        // up.
        num.add(0);
        createNum.add(0);
        createSurplusNum.add(0);
    }

    public JsonArray getNum() {
        return num;
    }

    public void setNum(JsonArray num) {
        this.num = Unit.SetData(this.num, num);
    }

    public JsonArray getCreateNum() {
        return createNum;
    }

    public void setCreateNum(JsonArray createNum) {
        this.createNum = Unit.SetData(this.createNum, createNum);
    }

    public JsonArray getCreateSurplusNum() {
        return createSurplusNum;
    }

    public void setCreateSurplusNum(JsonArray createSurplusNum) {
        this.createSurplusNum = Unit.SetData(this.createSurplusNum, createSurplusNum);
    }

    private AppaData getData(Long id) {
        // The current level is used as an index into the level list, so it must be 0 or more;
        // getLevelMax checks for -1 first.
        return MyApp.daoSession.getAppaDao().load(id).getData().get(getLevel(id));
    }

    //本级最多拥有数量，未解锁为0
    private long getLevelMax(Long id) {
        return getLevel(id) == -1 ? 0 : getData(id).getMax();
    }

    //拥有数量
    public int getNum(Long id) {
        return num.get(getIndex(id)).getAsInt();
    }

    public String getNumStr(Long id) {
        return "数量:" + getLevelNumStr(id);
    }

    public String getLevelNumStr(Long id) {
        return getNum(id) + "/" + getLevelMax(id);
    }

    //本级已制造满
    public boolean isCreateLevelMax(Long id) {
        return getNum(id) >= getLevelMax(id);
    }

    //还能选择制造的数量
    public int getMax(Long id) {
        // Example: max 10, owned 3 and 4 still being built leaves 3 more that can be chosen.
        return (int) (getLevelMax(id) - getNum(id) - getCreateSurplusNum(id));
    }

    public boolean isMaxNum(Long id, int num) {
        return num >= getMax(id);
    }

    public String getCreateSurplusNumStr(Long id) {
        return "" + getMax(id);
    }

    public boolean isCanCreate(int num, Long id) {
        return AttrsUnit.CompareConditionNum(getData(id).getCreate(), num);
    }

    //本次制造数量
    public int getCreateNum(Long id) {
        return createNum.get(getIndex(id)).getAsInt();
    }

    public String getCreateNumStr(Long id) {
        return "" + getCreateNum(id);
    }

    //本次制造还剩几个
    public int getCreateSurplusNum(Long id) {
        return createSurplusNum.get(getIndex(id)).getAsInt();
    }

    public String getSurplusNumStr(Long id) {
        return "" + getCreateSurplusNum(id);
    }

    public String getLastNumStr(Long id) {
        return getSurplusNumStr(id);
    }

    //制造一个所需时间
    public long getCreateTime(Long id) {
        return getData(id).getCreateTime();
    }

    //当前这个已制造的时间
    public long getCreateProgress(Long id) {
        return Math.min(getCreateTime(id), System.currentTimeMillis() - getTime(id));
    }

    public long getCreateOneSurplusTime(Long id) {
        return getCreateTime(id) - getCreateProgress(id);
    }

    //本次制造剩余总时间
    public long getCreateSurplusTime(Long id) {
        // Example: 3 left at 60000 ms each, 20000 ms into the current one, gives 180000 - 20000 =
        // 160000 ms; never below 0.
        return Math.max(0, getCreateSurplusNum(id) * getCreateTime(id) - (System.currentTimeMillis() - getTime(id)));
    }

    //开始制造
    public void CreateStart(Long id, String num) {
        int n = Integer.parseInt(num);
        // Returns with nothing changed when the cost cannot be paid for n units.
        if (!isCanCreate(n, id)) return;
        int index = getIndex(id);
        // The cost of all n units is taken at start.
        AttrsUnit.ConditionUse(getData(id).getCreate(), Unit.ComFlag.Sub, false, n);
        status.set(index, Unit.ToJsonElement(BodyUnit.Status.Create));
        startTime.set(index, Unit.ToJsonElement(System.currentTimeMillis()));
        createNum.set(index, Unit.ToJsonElement(n));
        createSurplusNum.set(index, Unit.ToJsonElement(n));
        // createGo settles at once, so units with no build time finish here and no thread starts;
        // a thread runs only while units remain.
        if (createGo(id)) createThread(id);
    }

    public void createThread(Long id) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    // An interrupt is only logged; the loop goes on and ends only when createGo
                    // reports the build done.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!createGo(id)) break;
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    //把已到时间的器材加入拥有数量，返回是否还在制造
    public boolean createGo(Long id) {
        int index = getIndex(id);
        long one = getCreateTime(id);
        boolean add = false;
        // Catches up on all elapsed time: with 60000 ms per unit, 150000 ms since start and 5
        // left, two units finish, startTime moves 120000 ms ahead and the third is 30000 ms in.
        // With a zero build time every remaining unit finishes in one call.
        while (getCreateSurplusNum(id) > 0 && System.currentTimeMillis() - getTime(id) >= one) {
            num.set(index, Unit.ToJsonElement(getNum(id) + 1));
            createSurplusNum.set(index, Unit.ToJsonElement(getCreateSurplusNum(id) - 1));
            // Moving startTime by one unit, not to now, carries the leftover time into the next
            // unit.
            startTime.set(index, Unit.ToJsonElement(getTime(id) + one));
            add = true;
        }
        if (getCreateSurplusNum(id) == 0) {
            status.set(index, Unit.ToJsonElement(BodyUnit.Status.Wait));
        }
        if (add) {
            MyApp.body.init();
        }
        return getCreateSurplusNum(id) > 0;
    }

    public void createSpeed(Long id, Long ms) {
        // An earlier start makes the next createGo count ms more as elapsed, so units finish
        // sooner.
        startTime.set(getIndex(id), Unit.ToJsonElement(getTime(id) - ms));
    }

    @Override
    public void LeaveBalance() {
        // Builds are settled here too; the base version would end them as level-ups.
        for (int i = 0; i < id.size(); i++) {
            Long id = this.id.get(i).getAsLong();
            switch (ToStatus(i, status)) {
                case Level:
                    if (levelGo(id)) levelThread(i, id);
                    break;
                case Create:
                    if (createGo(id)) createThread(id);
                    break;
            }
        }
    }
}
