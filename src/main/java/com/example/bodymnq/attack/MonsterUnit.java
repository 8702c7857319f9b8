/*
 * Spawns monsters into the battle layout, settles rewards for each kill, and replays the time the
 * player was away as simulated kills. Create runs a loop on a background thread that picks
 * weighted entries from the current map's monster table. It builds an AttackData with stats scaled
 * by a rolled strength, places it on a random free grid cell, and hands it to a listener. Drop
 * rolls item drops, gold, experience, statistics, new missions and mission progress for one kill,
 * using MyApp.income and player data. LeaveBalance turns elapsed offline time into kill counts,
 * sends each simulated kill through LeaveDrop, adds the totals once, and posts a summary dialog to
 * the main handler.
 */
package com.example.bodymnq.attack;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.MapInfo;
import com.example.bodymnq.database.Monster;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.MapData;
import com.example.bodymnq.player.MissionUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MonsterUnit {
    /**
     *产生怪物
     *@param context 上下文
     *@param rl 战斗布局
     */
    public static void Create(Context context,RelativeLayout rl){
        // Spawning loops on a daemon background thread. Joining targets, adding, laying out and
        // tasking the view are posted to the main handler, so a map switch there never meets a
        // monster without its view.
        Thread thread = new Thread(() -> Create(context, rl, (aData) -> MyApp.handler.post(() -> {
            MyApp.targets.add(aData);
            rl.addView(aData.lab);
            aData.lab.setLayout();
            aData.lab.tryFindTask();
        })));
        // As a daemon, the spawner thread does not keep the VM alive.
        thread.setDaemon(true);
        thread.start();
    }
    /**
     *产生怪物
     *@param context 上下文
     *@param rl 战斗布局
     *@param listener 产生怪物监听器
     */
    public static void Create(Context context,RelativeLayout rl,AttackListener.CreateMonsterListener listener){
        Random random = new Random();
        // The loop only ends when MyApp.all is cleared, so stopping spawning means resetting that
        // flag.
        while(MyApp.all){
            // It pauses only when the target count is above the configured limit, so a spawn still
            // happens when the count equals the limit. Because targets are added later on the main
            // handler, the count can also lag behind spawns.
            if(MyApp.targets.size()>MyApp.playerData.getAutoSetting().getMonsters()){
                try {
                    Thread.sleep(MyApp.targets.size()<MyApp.playerData.getAutoSetting().getMonsters()/2?500:1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // The map's monster table is reloaded every round, so a change of last map takes
            // effect on the next spawn. Each entry is [monsterId, chance].
            JsonArray mapMonsters = MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()).getMonster();
            // The inner loop retries until an entry passes every check and breaks only after a
            // spawn, so it spins without sleeping while every roll is rejected.
            while(true){
                JsonArray product = mapMonsters.get(random.nextInt(mapMonsters.size())).getAsJsonArray();
                // A chance written with a dot is a fraction rolled over 1..10000, otherwise a
                // percent rolled over 1..100. For example, "0.25" hits when the roll is at most
                // 2500 (25%), and "30" hits when the roll is at most 30 (30%).
                int pro = product.get(1).getAsString().contains(".") ? random.nextInt(10000)+1 :random.nextInt(100)+1;
                boolean hit =product.get(1).getAsString().contains(".")?pro<=(int)(product.get(1).getAsFloat()*10000): pro<=product.get(1).getAsInt();
                if(hit){
                    Monster monster = MyApp.daoSession.getMonsterDao().load(product.get(0).getAsLong());
                    // Bosses are rejected while bossHas is at the configured boss cap; this only
                    // rerolls the entry.
                    if(monster.getIsBoss() && MyApp.bossHas>=MyApp.playerData.getAutoSetting().getBoss()){
                        continue;
                    }
                    AttackData aData = new AttackData();
                    // Strength is uniform over 0..max inclusive. A roll above the auto-setting cap
                    // discards the whole pick and starts again from a new table entry.
                    aData.strength = random.nextInt(monster.getMax()+1);
                    if(aData.strength>MyApp.playerData.getAutoSetting().getMonsterStrength()){
                        continue;
                    }
                    if(monster.getIsBoss()){
                        // The increment is clamped so bossHas never passes the configured cap.
                        MyApp.bossHas = Math.min(MyApp.bossHas+1,MyApp.playerData.getAutoSetting().getBoss());
                    }
                    aData.name = monster.getName();
                    aData.id = monster.getId();
                    aData.key = System.currentTimeMillis();
                    // Level is uniform over the inclusive range [min, max]; for example, [5, 8]
                    // gives nextInt(4)+5, so 5..8.
                    aData.level = random.nextInt(monster.getLv().get(1).getAsInt()- monster.getLv().get(0).getAsInt()+1)+monster.getLv().get(0).getAsInt();
                    aData.pla = monster.getPlaneAt();
                    aData.role = AttackUnit.Role.MONSTER;
                    aData.model = AttackUnit.AttackModel.FIND;
                    for(int i=0;i<monster.getSkill().size();i++){
                        // Skill entries are [id, level] pairs, added as parallel level and id
                        // lists.
                        aData.skill.addLv(monster.getSkill().get(i).getAsJsonArray().get(1).getAsInt());
                        aData.skill.addId(monster.getSkill().get(i).getAsJsonArray().get(0).getAsLong());
                    }
                    for(int i = 0; i< monster.getAttrs().size(); i++){
                        JsonArray attrs = monster.getAttrs().get(i).getAsJsonArray();
                        // Each base attribute is [attribute index, value string], added into the
                        // All values.
                        AttrsUnit.SetAttackAttrsValue(attrs.get(0).getAsInt(),aData,AttrsUnit.AttackAttrsValueType.All,attrs.get(1).getAsString(),Unit.ComFlag.Add);
                    }
                    AttrsUnit.SetPlaneAtUpAttrs(aData.pla,false,aData);
                    // pla holds [plane id, index]; the index selects the entry in that plane's
                    // data whose level attributes are applied.
                    AttrsUnit.SetPlaneAtLvAttrs(MyApp.daoSession.getPlaneAtDao().load(aData.pla.get(0).getAsLong()).getData().get(aData.pla.get(1).getAsInt()).getLvAttrs(),aData,false, Unit.ComFlag.Add);
                    aData.isBoss = monster.getIsBoss();
                    // add comes from GetStrengthAdd and is reused by Drop for gold and experience.
                    aData.add = GetStrengthAdd(aData.isBoss,aData.strength);
                    for(String attr : AttrsUnit.CanMulAttrs){
                        // Each multipliable attribute gains its current Source value times add.
                        // For example, a Source of 100 with add 0.3 raises All by 30.
                        double value = AttrsUnit.GetAttackAttrsValue(attr,aData,AttrsUnit.AttackAttrsValueType.Source);
                        value = value*aData.add;
                        AttrsUnit.SetAttackAttrsValue(attr,aData,AttrsUnit.AttackAttrsValueType.All,value+"",Unit.ComFlag.Add);
                    }
                    // Every free grid cell is collected. If the grid is full, nextInt(0) throws
                    // IllegalArgumentException.
                    List<Point> posList = new ArrayList<>();
                    for(int i=0;i<AttackUnit.X;i++){
                        for(int j=0;j<AttackUnit.Y;j++){
                            if(AttackUnit.GetAttackData(i,j)==null){
                                posList.add(new Point(i,j));
                            }
                        }
                    }
                    aData.p = posList.get(random.nextInt(posList.size()));
                    aData.lab = new AttackLab(context,rl,aData);
                    // The listener runs on this spawner thread; the two-argument Create posts the
                    // UI work to the main handler.
                    listener.onFinish(aData);
                    try {
                        // One second passes between successful spawns.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }
    /**
     * 获取怪物强度属性加成
     * @param isBoss 是否为boss
     * @param strength 强度
     */
    public static double GetStrengthAdd(boolean isBoss, int strength){
        // Each row of the strength conversion table is [low, high], and strength indexes the row
        // directly, so it must be within the table.
        JsonArray cost = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("怪物强度")).getData();
        double add = cost.get(strength).getAsJsonArray().get(1).getAsDouble() - cost.get(strength).getAsJsonArray().get(0).getAsDouble();
        // The bonus is uniform in [low, high); for example, row [0.1, 0.3] with a random value of
        // 0.5 gives 0.2. A boss adds a second independent draw from the last row.
        add = add*new Random().nextDouble()+ cost.get(strength).getAsJsonArray().get(0).getAsDouble();
        if(isBoss){
            double endAdd = cost.get(cost.size()-1).getAsJsonArray().get(1).getAsDouble() -cost.get(cost.size()-1).getAsJsonArray().get(0).getAsDouble();
            endAdd = endAdd*new Random().nextDouble()+ cost.get(cost.size()-1).getAsJsonArray().get(0).getAsDouble();
            add += endAdd;
        }
        return add;
    }
    /**
     * 怪物掉落
     * @param aData 怪物数据
     */
    public static void Drop(AttackData aData){
        Monster monster = MyApp.daoSession.getMonsterDao().load(aData.id);
        // Gson's deepCopy keeps the appended mission entries out of the loaded monster's own drop
        // array.
        JsonArray drop = monster.getDrop().deepCopy();
        drop.addAll(MyApp.daoSession.getMonsterDao().load(aData.id).getMission());
        Random random = new Random();
        // The income counters ("kills", "goods", "equip", "gold", "exp") must already exist, or
        // get() returns null and this throws.
        MyApp.income.addProperty("kills",MyApp.income.get("kills").getAsInt()+1);
        for(int i=0;i<drop.size();i++){
            JsonArray product = drop.get(i).getAsJsonArray();
            // Item entries keep their chance at index 3, other entries at index 2.
            boolean isGoods = AttrsUnit.Attrs[product.get(0).getAsInt()].equals("道具");
            int pro = random.nextInt(100);
            // A roll of 1..100 hits at or below base chance plus luck plus the strength bonus. For
            // example, base 20, luck 3 and a non-boss "王" (5) give a 28% chance; a total of 100 or
            // more always drops.
            if(pro+1<=product.get(isGoods?3:2).getAsInt()+AttrsUnit.GetLuck()+getStrengthPro(aData.strength,aData.isBoss)){
                PackItem item = GoodsUnit.GoodsGet(product,aData);
                GoodsUnit.AutoRecover(item);
                if(isGoods){
                    MyApp.income.addProperty("goods",MyApp.income.get("goods").getAsInt()+1);
                }else {
                    MyApp.income.addProperty("equip",MyApp.income.get("equip").getAsInt()+1);
                }
            }
        }
        // Gold is level × (1 + add) × the player's gold rate; for example, level 10, add 0.5 and
        // rate 1.2 give 18, or 36 while ad gold time remains.
        double gold = aData.level*(1+ aData.add)*MyApp.playerData.getMoney().getGoldAdd();
        if(MyApp.playerData.getAdInfo().getGoldTime()>0){
            gold =  gold *2;
        }
        double exp = GetExp(aData.level,aData.add) * MyApp.playerData.getMoney().getExpAdd();
        if(MyApp.playerData.getAdInfo().getExpTime()>0){
            exp =  exp *2;
        }
        AttrsUnit.SetPlayerDataValue("金币",gold, Unit.ComFlag.Add);
        AttrsUnit.SetPlayerDataValue("经验",exp, Unit.ComFlag.Add);

        MyApp.income.addProperty("gold",MyApp.income.get("gold").getAsDouble()+gold);
        MyApp.income.addProperty("exp",MyApp.income.get("exp").getAsDouble()+exp);

        PlayerUnit.SetPlayerStatistics("MonsterKill",aData.strength);
        if(aData.isBoss){
            PlayerUnit.SetPlayerStatistics("BossKill");
        }
        MapInfo mapInfo = MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap());
        // New missions are only rolled while the player's level is at or below the map's mission
        // limit. At 20 missions a red toast shows on every kill instead.
        if(MyApp.playerData.getLevel()<=mapInfo.getMissionLimitLevel()){
            if(MyApp.playerData.getMission().size()<20){
                JsonArray mission = mapInfo.getMission();
                JsonArray product = mission.get(random.nextInt(mission.size())).getAsJsonArray();
                // Uses the same dot/percent chance scheme as monster spawning.
                int pro = product.get(1).getAsString().contains(".") ? random.nextInt(10000)+1 :random.nextInt(100)+1;
                boolean hit =product.get(1).getAsString().contains(".")?pro<=(int)(product.get(1).getAsFloat()*10000): pro<=product.get(1).getAsInt();
                if(hit){
                    MissionUnit.Add(product.get(0).getAsLong());
                }
            }else {
                Unit.Toast(Unit.SetInfo("任务总数不能超过20","#ff0000"));
            }
        }
        // Mission progress carries the monster id and its strength as "id" and "sh".
        JsonObject data = new JsonObject();
        data.addProperty("id",aData.id);
        data.addProperty("sh",aData.strength);
        MissionUnit.AddProgress(1.0,"怪物",data);
    }

    /**
     * Extra drop percent by strength label; labels not listed give 1 for a boss and 0 otherwise.
     */
    private static int getStrengthPro(int strength, boolean isBoss) {
        switch (AttrsUnit.MonsterStrengthStr[strength]){
            case "将":
                return isBoss?5:2;
            case "皇":
                return isBoss?10:8;
            case "王":
                return isBoss?8:5;
            case "尊":
                return isBoss?15:10;
        }
        return isBoss?1:0;
    }

    /**
     * 获取属性转魔法价值
     * @param strength 属性强度
     * @param value 属性值
     * @param v 魔法价值
     */
    public static String GetGold(int strength, JsonArray value, double v){
        // add is multiplied by pro each time i hits c. c moves 10, 20, 40, 70, 110…, while pro
        // rises 1.1, 1.12, 1.15, 1.19…. For example, strength 25 applies 1.1 and 1.12.
        String add = "1";
        double pro = 1.1;
        double addValue = 0.02;
        int c = 10;
        int index = 1;
        for(int i=1;i<=strength;i++){
            if(i%c==0){
                c+=10*index;
                add = BigDecimalUnit.mul10(add,pro+"");
                pro +=addValue;
                addValue +=0.01;
                index++;
            }
        }
        // value is [lv, num]. goldPro grows by half at each level, and goldAdd gains goldPro s+1
        // times per level, where s is num at the last level. For example, lv 0 and num 2 give 1.1
        // + 3 × 0.15 = 1.55.
        int lv = value.get(0).getAsInt();
        int num = value.get(1).getAsInt();
        double goldPro = 0.1;
        double goldAdd = 1.1;
        for(int i=0;i<=lv;i++){
            goldPro +=goldPro*0.5;
            int s = i==lv?num:MyApp.daoSession.getPlaneAtDao().load(value.get(0).getAsLong()).getData().size();
            for(int j=0;j<=s;j++){
                goldAdd +=goldPro;
            }
        }
        goldPro = goldAdd;
        goldAdd = v/5;
        // The result is the level factor × (v / 5) × the stepped multiplier × 1.1^strength,
        // computed as decimal strings through BigDecimalUnit.
        return BigDecimalUnit.mul10((goldPro*goldAdd)+"",BigDecimalUnit.mul10(add,BigDecimalUnit.pow(1.1+"",strength+"",10)));
    }
    /**
     * 获取怪物经验
     * @param level 怪物等级
     * @param add 怪物强度加成
     */
    public static double GetExp(int level,double add){
        // Levels above the number of level rows give no experience; every call loads the whole
        // level table to count it.
        if(level>MyApp.daoSession.getLevelDao().loadAll().size()){
            return 0;
        }
        return MyApp.daoSession.getLevelDao().load(Long.parseLong(level+"")).getMonster() *(1+add);
    }

    /**
     * 离线结算
     */
    public static void LeaveBalance(Context context) {
        // A leave time of -1 means there is nothing to settle.
        if (MyApp.playerData.getLeaveTime() == -1) {
            return;
        }
        JsonObject income = new JsonObject();
        income.addProperty("goods",0);
        // Gold and experience start as the string "0"; Gson's getAsDouble parses it when totals
        // are added.
        income.addProperty("gold","0");
        income.addProperty("exp","0");

        long leaveBef = MyApp.playerData.getLeaveTime();
        AttackData aData = new AttackData();
        List<Monster> monsters = new ArrayList<>();

        long time = System.currentTimeMillis() - leaveBef;
        //双倍时间
        long goldTime = 0;
        long expTime = 0;
        if (MyApp.playerData.getAdInfo().getGoldTime() > 0) {
            // Ad double time is used up only for the elapsed span and converted to seconds. The
            // callers then subtract one per simulated kill, so the first that-many kills are
            // doubled rather than that many seconds.
            long adTime = Math.min(MyApp.playerData.getAdInfo().getGoldTime(), System.currentTimeMillis() - leaveBef);
            MyApp.playerData.getAdInfo().SubGoldTime(adTime);
            goldTime = adTime / 1000;
        }
        if (MyApp.playerData.getAdInfo().getExpTime() > 0) {
            long adTime = Math.min(MyApp.playerData.getAdInfo().getExpTime(), System.currentTimeMillis() - leaveBef);
            MyApp.playerData.getAdInfo().SubExpTime(adTime);
            expTime = adTime / 1000;
        }
        JsonArray eqt = new JsonArray();
        income.add("eq", eqt);
        // One counter per equipment strength tier, indexed by the equipment's strength.
        for (int i = 0; i < AttrsUnit.EquipmentStrengthStr.length; i++) {
            eqt.add("0");
        }
        //在地图中产生的奖励
        boolean isMapKill = true;
        long mapKillNum = 0;
        if (MyApp.playerData.getMapData().getIsInMap()) {
            // outTime is the milliseconds from leaving until the map run ends. One map kill is
            // counted per 2 s of the shorter span, and a negative outTime gives no kills.
            long outTime = MyApp.playerData.getMapData().getStartTime() + MapData.MapTime - leaveBef;
            long allKillNum = Math.min(time, outTime) / 2000;
            mapKillNum = allKillNum;
            if (allKillNum >= 1) {
                JsonArray allMonsters = MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()).getMonster();
                for (int i = 0; i < allMonsters.size(); i++) {
                    monsters.add(MyApp.daoSession.getMonsterDao().load(allMonsters.get(i).getAsJsonArray().get(0).getAsLong()));
                }
                Random random = new Random();
                for (int i = 0; i < allKillNum; i++) {
                    int index = random.nextInt(monsters.size());
                    aData.id = monsters.get(index).getId();
                    MyApp.playerData.getMapData().addSweepSkills(MyApp.playerData.getLastMap(), aData.id);
                    LeaveDrop(income, monsters.get(index), aData, random, i, true, goldTime, expTime);
                    goldTime = goldTime - 1;
                    expTime = expTime - 1;
                }
                monsters.clear();
            }
            // If the map run is still going now, its thread restarts and normal combat is skipped.
            // Otherwise, the time after the map ended is left for normal combat. For example,
            // 600000 ms away with outTime 200000 gives 100 map kills and 400000 ms left. That
            // carry-over is only applied when at least one map kill happened.
            if (outTime >= time) {
                isMapKill = false;
                MyApp.playerData.getMapData().createMapThread();
            } else {
                MyApp.playerData.getMapData().setIsInMap(false);
                if (allKillNum >= 1) {
                    time = time - outTime;
                }
                MyApp.playerData.getMapData().SetKills(MyApp.playerData.getLastMap());
                // The last map returns to the earlier map before normal combat, so the normal
                // kills below draw from that map's monsters.
                MyApp.playerData.setLastMap(MyApp.playerData.getMapData().getOldMapId());
            }
        }
        //进行战斗产生的奖励
        if (isMapKill) {
            // One kill per max(60 s, recorded kill speed); for example, 400000 ms at 60000 gives 6
            // kills.
            long oneNeedTime = Math.max(60000L, MyApp.playerData.getPlayerStatistics().getKillSpeed());
            long allKillNum = time / oneNeedTime;
            // With no kill here nor in the map run, it returns before any gold or experience is
            // added and before the dialog is built.
            if (allKillNum < 1 && mapKillNum < 1) {
                return;
            }
            JsonArray allMonsters = MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()).getMonster();
            for (int i = 0; i < allMonsters.size(); i++) {
                Monster monster = MyApp.daoSession.getMonsterDao().load(allMonsters.get(i).getAsJsonArray().get(0).getAsLong());
                // Bosses and monsters whose minimum level is above the player's are left out. An
                // empty list gives no kill.
                if(monster.getIsBoss()){
                    continue;
                }
                if (monster.getLv().getAsJsonArray().get(0).getAsInt() <= MyApp.playerData.getLevel()) {
                    monsters.add(MyApp.daoSession.getMonsterDao().load(allMonsters.get(i).getAsJsonArray().get(0).getAsLong()));
                }
            }
            Random random = new Random();
            for (int i = 0; i < allKillNum && !monsters.isEmpty(); i++) {
                int index = random.nextInt(monsters.size());
                aData.id = monsters.get(index).getId();
                // The kill index thins rewards in LeaveDrop: drops on every fourth kill, gold and
                // experience on every second. The double-time counters carry on from the map loop.
                LeaveDrop(income, monsters.get(index), aData, random,i,false, goldTime, expTime);
                goldTime = goldTime - 1;
                expTime = expTime - 1;
            }
        }
        long showTime = time;
        // Totals are added to the player only once, after both phases.
        AttrsUnit.SetPlayerDataValue("金币",Double.valueOf(income.get("gold").getAsDouble()), Unit.ComFlag.Add);
        AttrsUnit.SetPlayerDataValue("经验",Double.valueOf(income.get("exp").getAsDouble()), Unit.ComFlag.Add);

        StringBuilder builder = new StringBuilder();
        Unit.SetInfoNoBr(builder,"共获得:","#ffffff");
        Unit.SetInfoNoBr(builder,"金币x"+ AttrsUnit.GetNumberShow(income.get("gold").getAsString()),"金币");
        Unit.SetInfoNoBr(builder,",","#ffffff");
        Unit.SetInfoNoBr(builder,"经验x"+ AttrsUnit.GetNumberShow(income.get("exp").getAsString()),"经验");
        Unit.SetInfoNoBr(builder,",","#ffffff");
        Unit.SetInfo(builder,"道具x"+ AttrsUnit.GetNumberShow(income.get("goods").getAsString()),"#ffffff");
        Unit.SetInfoNoBr(builder,"装备:","#ffffff");
        JsonArray eq = income.getAsJsonArray("eq");
        for(int i=0;i<eq.size();i++){
            // The first three characters of each tier colour string are dropped before it is
            // passed as the colour.
            Unit.SetInfoNoBr(builder,AttrsUnit.EquipmentStrengthStr[i]+"x"+AttrsUnit.GetNumberShow(eq.get(i).getAsString())+(i==eq.size()-1?"":","),AttrsUnit.EquipmentStrengthColor[i].substring(3));
        }
        // The summary dialog is built on the main handler, with the elapsed time as its title.
        MyApp.handler.post(()->{
            AlterBuild.init(context)
                    .setTittleText("离线时间:"+Unit.TimeToStr(showTime+"",0))
                    .setOkText("确定")
                    .setOkListener((v)->{})
                    .setContentText(builder.toString())
                    .build();

        });
    }

    public static void LeaveDrop(JsonObject income,Monster monster,AttackData aData,Random random, int index,boolean isMapKill,long goldTime,long expTime){
        aData.level = random.nextInt(monster.getLv().get(1).getAsInt()- monster.getLv().get(0).getAsInt()+1)+monster.getLv().get(0).getAsInt();
        // Offline levels are capped at the player's level, which bounds gold and the experience
        // lookup.
        aData.level = Math.min(aData.level,MyApp.playerData.getLevel());
        aData.pla = monster.getPlaneAt();
        aData.strength = random.nextInt(monster.getMax()+1);
        aData.isBoss = monster.getIsBoss();
        aData.add = GetStrengthAdd(monster.getIsBoss(),aData.strength);
        // Map kills get drops, gold and experience every time; normal kills only on the indexes
        // chosen here.
        if(index%4==0||isMapKill){
            // Only the monster's drop list is rolled, without mission entries, luck or strength
            // bonus. The chance is raised to at least 1%.
            JsonArray drop = MyApp.daoSession.getMonsterDao().load(aData.id).getDrop();
            for(int j=0;j<drop.size();j++){
                JsonArray product = drop.get(j).getAsJsonArray();
                boolean isGoods = AttrsUnit.Attrs[product.get(0).getAsInt()].equals("道具");
                int pro = random.nextInt(100);
                int max = Math.max(product.get(isGoods ? 3 : 2).getAsInt(),1);
                if(pro+1<=max){
                    PackItem item = GoodsUnit.GoodsGet(product,aData);
                    if(!isGoods){
                        JsonArray jsonElements = income.get("eq").getAsJsonArray();
                        // Equipment increments the counter of its own strength tier; items add
                        // their quantity rather than one.
                        jsonElements.set(item.getEquipmentData().getStrength(),MyApp.gson.toJsonTree(income.get("eq").getAsJsonArray().get(item.getEquipmentData().getStrength()).getAsInt()+1));
                    }else {
                        income.addProperty("goods",income.get("goods").getAsLong()+item.getNum());
                    }
                    GoodsUnit.AutoRecover(item);
                }
            }
        }
        if(index%2==0||isMapKill){
            double gold = aData.level*(1+aData.add)*MyApp.playerData.getMoney().getGoldAdd();
            if(goldTime>0){
                gold*=2;
            }
            income.add("gold",MyApp.gson.toJsonTree(gold+income.get("gold").getAsDouble()));
        }
        if(index%2==0||isMapKill){
            double exp = GetExp(aData.level,aData.add)*MyApp.playerData.getMoney().getExpAdd();
            if(expTime>0){
                exp*=2;
            }
            income.add("exp",MyApp.gson.toJsonTree(exp+income.get("exp").getAsDouble()));
        }
    }
}
