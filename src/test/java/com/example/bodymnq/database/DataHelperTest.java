/*
 * Checks that each DataHelper insert method stores a server table record so that greenDAO loads it
 * back with the same values, and that a PlayerData row survives a save and a schema upgrade.
 * Before each test the fixture tables are read from the data.json resource beside GameServer.
 * records() turns a fixture table into the string records the insert methods take, and store()
 * feeds them in one at a time. reloaded() clears the shared MyApp.daoSession so the next loads
 * rebuild entities from their columns. Assertions then compare entity fields with members of the
 * untouched fixture, picked out through rec() and data().
 */
package com.example.bodymnq.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.player.EquipmentData;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

/**
 * Issue 4: each DataHelper.Insert* stores the server's record (as CheckVersion.getRes hands it) so
 * that it loads back through its DAO with the same values; PlayerData round-trips its converted
 * columns; MyDaoMaster's upgrade keeps rows. MyApp (made by Robolectric) has opened data.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
    /**
     * The fixture's "tables" object: one array of records per table name. It is parsed again
     * before every test, so the sign test's added day does not carry over into other tests.
     */
    private JsonObject tables;

    @Before
    public void dataSet() throws Exception {
        try (Reader in = new InputStreamReader(GameServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            tables = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("tables");
        }
    }

    /** The table's records as getRes hands them on: the server's copy with its md5, read out of an org.json array. */
    private List<String> records(String table) throws Exception {
        // Deep copy, so adding md5 leaves the fixture as it was. Assertions such as the monster
        // one hash rec(...).toString() and expect the same md5.
        JsonArray recs = tables.getAsJsonArray(table).deepCopy();
        for (JsonElement rec : recs)
            if (rec.isJsonObject()) rec.getAsJsonObject().addProperty("md5", Unit.GetMD5(rec.toString()));
        // Going through org.json's JSONArray and getString gives each element as a String, the
        // form the insert methods accept.
        JSONArray arr = new JSONArray(recs.toString());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) list.add(arr.getString(i));
        return list;
    }

    private void store(String table, Consumer<String> insert) throws Exception {
        // Records are inserted in fixture order, one call each.
        for (String rec : records(table)) insert.accept(rec);
    }

    /** The record at index i of the table, and its "data" member (an object or an array). */
    private JsonObject rec(String table, int i) {
        // Reads the original fixture record, without the md5 that records() adds.
        return tables.getAsJsonArray(table).get(i).getAsJsonObject();
    }

    private JsonElement data(String table, int i, String key) {
        // Returns null when the record's data object lacks the key.
        return rec(table, i).getAsJsonObject("data").get(key);
    }

    private static DaoSession reloaded() {
        // Clearing the identity scope makes later loads read the rows from SQLite. Without it, a
        // load could hand back an entity cached by the insert, and a broken column conversion
        // would go unseen.
        MyApp.daoSession.clear();
        return MyApp.daoSession;
    }

    // Rule: records with id, md5 and a nested "data" object under short keys (monster, map,
    // equipment, goods, suit, effect, skill, mission, text) load back with the same values.
    @Test
    public void nestedDataRecordsLoadBack() throws Exception {
        store("monster", DataHelper::InsertMonster);
        store("map", DataHelper::InsertMapInfo);
        store("equipment", DataHelper::InsertEquipment);
        store("goods", DataHelper::InsertGoods);
        store("suit", DataHelper::InsertSuit);
        store("effect", DataHelper::InsertEffect);
        store("skill", DataHelper::InsertSkill);
        store("mission", DataHelper::InsertMission);
        store("text", DataHelper::InsertText);
        DaoSession s = reloaded();

        // Fixture ids in this table start at 1, so id 6 is record index 5. The same id-minus-one
        // pairing holds for map, equipment, goods, mission and text below.
        Monster wolfKing = s.getMonsterDao().load(6L);
        assertEquals("狼王", wolfKing.getName());
        assertEquals(Unit.GetMD5(rec("monster", 5).toString()), wolfKing.getMd5());
        assertEquals(data("monster", 5, "att"), wolfKing.getAttrs());
        assertEquals(data("monster", 5, "drop"), wolfKing.getDrop());
        assertEquals(data("monster", 5, "skill"), wolfKing.getSkill());
        // The level range is kept as an array of strings, not numbers.
        assertEquals(JsonParser.parseString("[\"6\",\"8\"]"), wolfKing.getLv());
        assertEquals(4, wolfKing.getMax());
        assertTrue(wolfKing.getIsBoss());
        assertFalse(s.getMonsterDao().load(1L).getIsBoss());
        assertEquals(data("monster", 5, "pla"), wolfKing.getPlaneAt());
        // Row count equals record count, so no record was dropped or merged.
        assertEquals(tables.getAsJsonArray("monster").size(), s.getMonsterDao().count());

        MapInfo mine = s.getMapInfoDao().load(3L);
        assertEquals("灵石矿洞", mine.getName());
        assertEquals(data("map", 2, "mo"), mine.getMonster());
        assertEquals(data("map", 2, "co"), mine.getCondition());
        assertEquals(data("map", 2, "mi"), mine.getMission());
        // Gather comes back as a floating value, compared with a delta of 0.
        assertEquals(300, mine.getGather(), 0);
        assertEquals(99, mine.getMissionLimitLevel());
        assertEquals(1, mine.getType());
        assertEquals(data("map", 2, "tm"), mine.getDayCount());
        assertEquals("限时十分钟，可获得大量灵石", mine.getExplain());

        Equipment armour = s.getEquipmentDao().load(7L);
        assertEquals("玄铁甲", armour.getName());
        assertEquals("玄铁·玄铁甲", armour.getSuitName());
        assertEquals(data("equipment", 6, "ba"), armour.getBase());
        assertEquals(2L, (long) armour.getSuitId());
        // Short keys in data map onto named columns: ba to base, co to condition, rec to recover,
        // add to addAttrs.
        assertEquals(data("equipment", 6, "co"), armour.getCondition());
        assertEquals(1, armour.getType());
        assertEquals(data("equipment", 6, "rec"), armour.getRecover());
        assertEquals(data("equipment", 6, "add"), armour.getAddAttrs());

        Goods gift = s.getGoodsDao().load(1L);
        assertEquals("新手礼包", gift.getName());
        assertEquals(6, gift.getType());
        assertEquals(data("goods", 0, "data"), gift.getData());
        assertEquals(data("goods", 2, "co"), s.getGoodsDao().load(3L).getCondition());
        // Explain is stored as plain text, so it is compared with the member's string value, not
        // the JSON element.
        assertEquals(data("goods", 0, "ex").getAsString(), gift.getExplain());

        assertEquals(data("suit", 0, "data"), s.getSuitDao().load(1L).getData());
        assertEquals("护盾", s.getEffectDao().load(2L).getAlias());
        assertEquals("获得吸收伤害的护盾", s.getEffectDao().load(2L).getExplain());

        Skill strike = s.getSkillDao().load(2L);
        assertEquals("斩击", strike.getName());
        // The skill's hex color is stored as the int that Color.parseColor gives.
        assertEquals(Color.parseColor("#FF5050"), strike.getColor());
        // The skill's data list becomes one object per level. Index 1 is the second level, and its
        // condition keeps "5" as a string.
        assertEquals(2, strike.getData().size());
        assertEquals("3倍物攻，附加500伤害，最多2个目标", strike.getData().get(1).getExplain());
        assertEquals(3, strike.getData().get(1).getCooling(), 0);
        assertEquals(JsonParser.parseString("[[36,\"5\"],[25,100]]"), strike.getData().get(1).getCondition());

        Mission patrol = s.getMissionDao().load(4L);
        assertEquals("森林巡逻", patrol.getName());
        assertEquals(data("mission", 3, "map"), patrol.getMap());
        assertEquals(data("mission", 3, "co"), patrol.getCondition());
        assertEquals(data("mission", 3, "rew"), patrol.getReap());

        assertEquals("开幕", s.getTextDao().load(2L).getName());
        // getText looks a text up by its name and returns its cn member.
        assertEquals(data("text", 1, "cn").getAsString(), DataHelper.getText("开幕"));
    }

    // Rule: records whose "data" is a list of positional arrays (plane_at, appa, environment, vm,
    // body, slot) keep each field in its place.
    @Test
    public void positionalRecordsLoadBack() throws Exception {
        store("plane_at", DataHelper::InsertPlaneAt);
        store("appa", DataHelper::InsertAppa);
        store("environment", DataHelper::InsertEnvironment);
        store("vm", DataHelper::InsertVendingMachine);
        store("body", DataHelper::InsertBody);
        store("slot", DataHelper::InsertSlot);
        DaoSession s = reloaded();

        // plane_at ids start at 0, so id 0 is the first record.
        PlaneAt mortal = s.getPlaneAtDao().load(0L);
        // The third positional row of the first realm. Its places 1, 2 and 3 become upAttrs,
        // lvAttrs and condition.
        JsonArray stage = rec("plane_at", 0).getAsJsonArray("data").get(2).getAsJsonArray();
        assertEquals(4, mortal.getData().size());
        assertEquals("炼气二层", mortal.getData().get(2).getName());
        assertEquals(stage.get(1), mortal.getData().get(2).getUpAttrs());
        assertEquals(stage.get(2), mortal.getData().get(2).getLvAttrs());
        assertEquals(stage.get(3), mortal.getData().get(2).getCondition());
        assertEquals(3000, mortal.getData().get(2).getLimit(), 0);
        assertEquals(8000, mortal.getData().get(2).getPro());

        Appa treadmill = s.getAppaDao().load(2L);
        // Second level row of appa id 2 (record index 1). Places 0, 1 and 2 map to attrs,
        // condition and create.
        JsonArray level = rec("appa", 1).getAsJsonArray("data").get(1).getAsJsonArray();
        assertEquals("跑步机", treadmill.getName());
        assertEquals(level.get(0), treadmill.getData().get(1).getAttrs());
        assertEquals(level.get(1), treadmill.getData().get(1).getCondition());
        assertEquals(level.get(2), treadmill.getData().get(1).getCreate());
        assertEquals(10, treadmill.getData().get(1).getMax());

        Environment room = s.getEnvironmentDao().load(2L);
        assertEquals("扩建场地", room.getName());
        assertEquals(rec("environment", 1).getAsJsonArray("data").get(1).getAsJsonArray().get(1), room.getData().get(1).getCondition());

        VendingMachine snacks = s.getVendingMachineDao().load(2L);
        // First level row of vending machine id 2 (record index 1). Places 0 and 1 become attrs
        // and condition.
        JsonArray vm = rec("vm", 1).getAsJsonArray("data").get(0).getAsJsonArray();
        assertEquals("零食机", snacks.getName());
        assertEquals(vm.get(0), snacks.getData().get(0).getAttrs());
        assertEquals(vm.get(1), snacks.getData().get(0).getCondition());
        assertEquals("出售零食，带来少量收入", snacks.getData().get(0).getExplain());

        BodyData gym = s.getBodyDataDao().load(2L);
        // Body ids match record indexes, so id 2 is record 2. Its data array's places 0 and 1 hold
        // attrs and condition.
        assertEquals(rec("body", 2).getAsJsonArray("data").get(0), gym.getAttrs());
        assertEquals(rec("body", 2).getAsJsonArray("data").get(1), gym.getCondition());

        // A slot is keyed by its name's place in EquipmentType; its rows split into four columns.
        Slot ring = s.getSlotDao().load((long) Arrays.asList(AttrsUnit.EquipmentType).indexOf("戒指"));
        // Each column holds one entry per slot row. The ring has three rows, so every array here
        // has three members.
        assertEquals(JsonParser.parseString("[[[1,0.05]],[[1,0.1]],[[1,0.2]]]"), ring.getBase());
        assertEquals(JsonParser.parseString("[[[1,0.02]],[[1,0.05]],[[1,0.1]]]"), ring.getAdd());
        assertEquals(JsonParser.parseString("[[[25,50],[28,2,1]],[[25,150],[28,2,2]],[[25,500],[28,2,4]]]"), ring.getCondition());
        assertEquals(JsonParser.parseString("[10000,7000,4000]"), ring.getPro());
        // One slot row per fixture record, none merged.
        assertEquals(tables.getAsJsonArray("slot").size(), s.getSlotDao().count());
    }

    // Rule: the flat and whole-table records (shop, syn, color, sign, attr_convert with its level
    // rows, and the version reply for App) load back; sign keeps this month's ticks.
    @Test
    public void flatRecordsLoadBack() throws Exception {
        store("shop", DataHelper::InsertShop);
        store("syn", DataHelper::InsertSyn);
        store("color", DataHelper::InsertAttrsColor);
        store("attr_convert", DataHelper::InsertAttrsConvert);
        store("sign", DataHelper::InsertSign);
        // A version reply built in the test. Each table name in DataHelper.Tables gets "<name>_v"
        // = "v" plus its index, so a value stored under the wrong column is caught.
        JsonObject reply = new JsonObject();
        reply.addProperty("time", System.currentTimeMillis());
        reply.addProperty("app_v", "6");
        for (int i = 0; i < DataHelper.Tables.length; i++) reply.addProperty(DataHelper.Tables[i] + "_v", "v" + i);
        DataHelper.InsertApp(reply.toString());
        DaoSession s = reloaded();

        Shop skillBook = s.getShopDao().load(10L);
        // price, oth and num are kept as JSON elements. gid, type and pro become ints.
        assertEquals(rec("shop", 9).get("price"), skillBook.getPrice());
        assertEquals(rec("shop", 9).get("oth"), skillBook.getAttrs());
        assertEquals(1, skillBook.getGid());
        assertEquals(31, skillBook.getType());
        assertEquals(100, skillBook.getPro());
        assertEquals(rec("shop", 9).get("num"), skillBook.getNum());

        Synthesis stone = s.getSynthesisDao().load(23L);
        assertEquals(JsonParser.parseString("[[28,2,3],[25,20]]"), stone.getCondition());
        assertEquals(0, stone.getType());

        assertEquals(tables.getAsJsonArray("color").size(), s.getAttrsColorDao().count());
        // Attribute colors are read back by name from the stored color table, both as text and as
        // a parsed int.
        assertEquals("#FFD700", AttrsUnit.GetAttrsColor("金币"));
        assertEquals(Color.parseColor("#FFD700"), AttrsUnit.GetAttrsColorInt("金币"));

        // 升级经验 (id 82) becomes one Level row per level: exp and monster strength by level - 1.
        assertEquals(rec("attr_convert", 14).getAsJsonArray("data").get(0).getAsJsonArray().size(), s.getLevelDao().count());
        // Level 1 takes the first entries: exp 100 and monster strength 10. Level 20 takes index
        // 19, giving 142.
        assertEquals(100, s.getLevelDao().load(1L).getExp(), 0);
        assertEquals(10, s.getLevelDao().load(1L).getMonster(), 0);
        assertEquals(142, s.getLevelDao().load(20L).getMonster(), 0);
        // The levels record keeps no data of its own once it has been split into Level rows. Other
        // records, such as id 67 (index 8), keep theirs.
        assertNull(s.getAttrsConvertDao().load(82L).getData());
        assertEquals(rec("attr_convert", 8).get("data"), s.getAttrsConvertDao().load(67L).getData());

        App app = s.getAppDao().loadAll().get(0);
        assertEquals("6", app.getApp_v());
        for (int i = 0; i < DataHelper.Tables.length; i++) {
            String t = DataHelper.Tables[i];
            // Builds each getter name from the table name, for example "goods" to getGoods_v. A
            // name in Tables without such a getter throws NoSuchMethodException and fails the
            // test.
            assertEquals(t, "v" + i, App.class.getMethod("get" + t.substring(0, 1).toUpperCase() + t.substring(1) + "_v").invoke(app));
        }

        // Sign: one row per day, unticked; a player who signed this month keeps the ticks when
        // the table comes again (a day added within the month starts unticked), one who last
        // signed in another month starts afresh.
        JsonArray days = tables.getAsJsonArray("sign").get(0).getAsJsonArray();
        assertEquals(days.size(), s.getSignDao().count());
        assertEquals(days.get(6), s.getSignDao().load(6L).getData());
        assertFalse(s.getSignDao().load(0L).getHas());
        Sign first = s.getSignDao().load(0L);
        // Tick day 0 and save it, so the next insert can show whether the tick survives.
        first.setHas(true);
        s.getSignDao().update(first);
        PlayerData player = new PlayerData();
        player.setId(0L);
        // A sign time of now puts the player's last sign in the current month.
        player.setSign(System.currentTimeMillis());
        s.getPlayerDataDao().insertOrReplace(player);
        // Appends a copy of day 0 to the fixture. records() reads the fixture afresh, so the
        // re-sent table has one day more.
        days.add(days.get(0).deepCopy());
        store("sign", DataHelper::InsertSign);
        assertTrue(reloaded().getSignDao().load(0L).getHas());
        // s is the same MyApp.daoSession that reloaded() just cleared, so this load also reads
        // from the database.
        assertFalse(s.getSignDao().load((long) days.size() - 1).getHas());
        // 40 days is longer than any month, so the sign falls in another month. The 40L keeps the
        // product long: 40*24*3600*1000 = 3,456,000,000, which would overflow an int.
        player.setSign(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        s.getPlayerDataDao().insertOrReplace(player);
        store("sign", DataHelper::InsertSign);
        assertFalse(reloaded().getSignDao().load(0L).getHas());
    }

    /** A player with a value in each converted column. Needs the tables its parts read. */
    private PlayerData player() throws Exception {
        // The facility, realm and skill tables are stored first, because the player's parts read
        // them when built or indexed below.
        store("appa", DataHelper::InsertAppa);
        store("environment", DataHelper::InsertEnvironment);
        store("vm", DataHelper::InsertVendingMachine);
        store("plane_at", DataHelper::InsertPlaneAt);
        store("skill", DataHelper::InsertSkill);
        PlayerData pd = new PlayerData();
        pd.setId(0L);
        pd.setName("数据存档");
        pd.setGold(12345.5);
        pd.setLevel(7);
        pd.setPla(MyApp.gson.fromJson("[0,2]", JsonArray.class));
        PackItem pills = new PackItem();
        pills.setData(18L, 3, 5, null);
        EquipmentData forged = new EquipmentData();
        forged.setData(2, MyApp.gson.fromJson("[[0,\"3\"],[26,\"1\"]]", JsonArray.class), 3, 1, MyApp.gson.fromJson("[0,1]", JsonArray.class), 0.25);
        PackItem sword = new PackItem();
        sword.setData(1L, 5, 1, forged);
        sword.setLock(true);
        pd.getPack().add(pills);
        pd.getPack().add(sword);
        MissionData mission = new MissionData();
        mission.setData(2L, MyApp.gson.fromJson("[3]", JsonArray.class), null);
        pd.getMission().add(mission);
        SkillSaveData strike = new SkillSaveData(2L);
        strike.setProgress("12.5");
        strike.setLv(1);
        pd.getSkill().add(strike);
        // Facility levels and counts are lists indexed by facility. These calls replace entries in
        // place, so the lists must already reach those indexes.
        pd.getAppa().getLevel().set(1, MyApp.gson.toJsonTree(1));
        pd.getAppa().getNum().set(1, MyApp.gson.toJsonTree(3));
        pd.getEnvironment().getLevel().set(0, MyApp.gson.toJsonTree(0));
        pd.getVm().getLevel().set(1, MyApp.gson.toJsonTree(1));
        pd.getPlayerBody().setLevel(2);
        pd.getPlayerBody().setPower(3.5);
        pd.getAutoSetting().setAutoLevel(false);
        pd.getAutoSetting().setMonsters(12);
        pd.getAutoSetting().setHealthRecover(18L);
        pd.getRecoverSetting().addProperty("health", 60);
        pd.getOnHookSetting().addProperty("map", 2);
        // Statistics are filled through their Add methods, so the values the column stores are the
        // ones these methods produce.
        pd.getPlayerStatistics().AddGold(500);
        pd.getPlayerStatistics().AddMonsterKill(1);
        pd.getPlayerStatistics().AddEquipmentGet(3);
        pd.getPlayerStatistics().AddKillSpeed(1500);
        return pd;
    }

    // Rule: a PlayerData row with its converted columns (pack, missions, skills, facilities,
    // settings, statistics) comes back from PlayerDataDao with the same values.
    @Test
    public void playerDataRoundTrips() throws Exception {
        PlayerData pd = player();
        // Snapshot taken before the save. The comparison is then against in-memory values,
        // independent of how the DAO converts them.
        JsonElement saved = MyApp.gson.toJsonTree(pd);
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(pd);
        PlayerData loaded = reloaded().getPlayerDataDao().load(0L);
        JsonObject back = MyApp.gson.toJsonTree(loaded).getAsJsonObject();
        // One assertion per converted column names the column that differs. The whole-object
        // compare after it also covers the plain columns.
        for (String column : new String[]{"pack", "mission", "skill", "appa", "environment", "vm", "playerBody",
                "autoSetting", "recoverSetting", "onHookSetting", "playerStatistics"})
            assertEquals(column, saved.getAsJsonObject().get(column), back.get(column));
        assertEquals(saved, back);
    }

    // Rule: MyDaoMaster's upgrade (MigrationHelper) keeps the rows of an older database: a table
    // in the current form keeps every value, an older table form keeps its columns and a new
    // NOT NULL column gets 0; tables the old database lacks are created.
    @Test
    public void upgradeKeepsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayerData pd = player();
        JsonElement saved = MyApp.gson.toJsonTree(pd);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
        // GOODS in an older form, with only id, name and md5, and one row in it.
        old.execSQL("CREATE TABLE \"GOODS\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"MD5\" TEXT)");
        old.execSQL("INSERT INTO \"GOODS\" VALUES (2,'强化石','m2')");
        // PlayerData is created in its current form from the generated DAO, then filled through an
        // old-schema DaoMaster.
        PlayerDataDao.createTable(new StandardDatabase(old), false);
        new DaoMaster(new StandardDatabase(old)).newSession().getPlayerDataDao().insert(pd);
        // Stamps the file one version below the schema, so opening it through MyDaoMaster counts
        // as an upgrade.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        // Closed so that MyDaoMaster can open the file itself.
        old.close();

        Database db = new MyDaoMaster(context, "old.db").getWritableDb();
        DaoSession s = new DaoMaster(db).newSession();
        Goods stone = s.getGoodsDao().load(2L);
        assertEquals("强化石", stone.getName());
        assertEquals("m2", stone.getMd5());
        // TYPE is absent in the old GOODS, so the migrated row gets 0.
        assertEquals(0, stone.getType());
        assertEquals(saved, MyApp.gson.toJsonTree(s.getPlayerDataDao().load(0L)));
        // The old file had no App table. It is created during the upgrade and starts empty.
        assertEquals(0, s.getAppDao().count());
        db.close();
    }
}
